/*
 * Declares the texts of the install command as methods whose @DefaultString gives the default
 * wording. Each {n} stands for the argument at position n, counting from zero. Calls go through
 * the shared Messages instance, which LocalizableFactory builds from this interface.
 */
package com._1c.installer.cli.commands.install;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.ProductKey;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.nio.file.Path;

/**
 * Localizable messages of the install command.
 */
@Localizable
public interface IMessagesList {

    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("All products and components are already installed.")
    String allProductsAndComponentsInstalled();

    @DefaultString("Cannot read installation data from the standard input stream.")
    String cannotReadInstallationDataFromStdin();

    @DefaultString("Cannot read installation file, path: {0}.")
    String cannotReadInstallationFile(String path);

    /**
     * Shows a component as its id followed by its version in parentheses; the version object
     * itself is passed in, not a preformatted string.
     */
    @DefaultString("{0} ({1})")
    String component(String id, SemanticVersion version);

    /**
     * The ...Id and ...IdVersion pairs differ only by the extra version placeholder, so the one to
     * use depends on whether the user gave a version.
     */
    @DefaultString("Product \"{0}\" has no component \"{1}\".")
    String componentNotFoundId(String productId, String componentId);

    @DefaultString("Product \"{0}\" has no component \"{1}\" of version {2}.")
    String componentNotFoundIdVersion(String productId, String componentId, String componentVersion);

    @DefaultString("Distro architecture {0} differs from architecture {1} of product \"{2}\".")
    String distroArchDifferProduct(String distroArch, String productArch, String productId);

    @DefaultString("Component ID is not specified.")
    String emptyComponentId();

    @DefaultString("Product ID is not specified.")
    String emptyProductId();

    /**
     * Both syntax messages quote the text as the user wrote it and name the two accepted forms, ID
     * and ID@VERSION.
     */
    @DefaultString("Invalid component syntax \"{0}\", expected ID or ID@VERSION.")
    String incorrectComponentInstallSyntax(String component);

    @DefaultString("Invalid product syntax \"{0}\", expected ID or ID@VERSION.")
    String incorrectProductInstallSyntax(String product);

    @DefaultString("Installation file has no username for the user of product \"{0}\".")
    String installationFileHasNoUsername(String productId);

    @DefaultString("Installation has been interrupted.")
    String installationIsInterrupted();

    @DefaultString("Installed products links:")
    String installedProductLinks();

    /**
     * The components arrive as one string that the caller has already joined, not as a list.
     */
    @DefaultString("Product {0} needs components that will be installed too: {1}")
    String missingComponents(ProductKey productKey, String components);

    @DefaultString("Directory {0} is not a distro directory.")
    String notDistroDirectory(Path source);

    @DefaultString("Product \"{0}\" is not found in the distro.")
    String productNotFoundId(String productId);

    @DefaultString("Product \"{0}\" of version {1} is not found in the distro.")
    String productNotFoundIdVersion(String productId, String productVersion);

    @DefaultString("Products to install are not selected.")
    String productsToInstallNotSelected();

    @DefaultString("Distro directory is not set.")
    String sourceDirectoryIsNotSet();

    /**
     * Takes the whole ProductKey, so the text shows the key's own text form rather than the
     * product's display name.
     */
    @DefaultString("A user is specified for product {0}, which does not manage its user.")
    String specifiedUserForSkip(ProductKey productKey);

    /**
     * The placeholders are out of argument order: {3}, the running installer's version, appears in
     * the text before {2}, the needed version, while the parameters list the needed version first.
     * Reordering the parameters means renumbering the placeholders too.
     */
    @DefaultString("Product \"{0}\" {1} cannot be installed by this installer of version {3}: it needs an installer of "
            + "version {2} or later for the architecture of the product.")
    String wrongInstallerVersion(String displayName, ProductKey productKey, SemanticVersion neededVersion,
            SemanticVersion installerVersion);
}
