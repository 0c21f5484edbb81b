// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.host;

import com._1c.installer.logic.session.install.UserConfiguredDeploymentParameters;
import com._1c.installer.model.distro.link.DistroLinkInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledLinkInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.util.List;

import javax.annotation.Nullable;

/** What is installed on the host. */
public interface ITargetHostService {

	List<InstalledProductInfo> getInstalledProducts();

	List<InstalledComponentInfo> getInstalledComponents(ProductKey product);

	/** Installed products with the id, and the version and architecture where given. */
	List<InstalledProductInfo> findInstalledProducts(String id, @Nullable String version, @Nullable String arch);

	/** Installed components of the product with the id, and the version where given. */
	List<InstalledComponentInfo> findInstalledComponents(ProductKey product, String id, @Nullable String version);

	/** True when this installer is new enough to change the installed product. */
	boolean canBeUninstalled(ProductKey product);

	/** Where the link points on this host, with the product's hosts and ports. */
	InstalledLinkInfo resolveLink(DistroLinkInfo link, UserConfiguredDeploymentParameters parameters);
}
