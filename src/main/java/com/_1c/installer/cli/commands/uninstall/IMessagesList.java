/*
 * Declares the texts of the uninstall command; each {n} placeholder takes the argument at position
 * n. Calls go through the Messages instance built by LocalizableFactory.
 */
package com._1c.installer.cli.commands.uninstall;

import com._1c.installer.cli.commands.uninstall.entities.UninstallComponent;
import com._1c.packaging.model.shared.ProductKey;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * Localizable messages of the uninstall command.
 */
@Localizable
public interface IMessagesList {

    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Uninstallation has been interrupted.")
    String installationIsInterrupted();

    @DefaultString("Product \"{0}\" {1} was installed by a newer installer and cannot be uninstalled by this one.")
    String cannotUninstallProduct(String displayName, ProductKey productKey);

    /**
     * The component is shown through its toString, so the message repeats it as the user wrote it,
     * "ID" or "ID@VERSION".
     */
    @DefaultString("Product {0} has no installed component \"{1}\".")
    String noCorrespondenceToComponent(ProductKey productKey, UninstallComponent component);

    /**
     * The four not-installed texts cover each combination of a given version and a given
     * architecture, from both down to neither.
     */
    @DefaultString("Product \"{0}\" of version {1} and architecture {2} is not installed.")
    String notFoundInstalledProductVersionArch(String productId, String version, String arch);

    @DefaultString("Product \"{0}\" of version {1} is not installed.")
    String notFoundInstalledProductVersion(String productId, String version);

    @DefaultString("Product \"{0}\" of architecture {1} is not installed.")
    String notFoundInstalledProductArch(String productId, String arch);

    @DefaultString("Product \"{0}\" is not installed.")
    String notFoundInstalledProduct(String productId);
}
