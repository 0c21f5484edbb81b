// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.product;

import com._1c.installer.model.distro.component.ComponentChassisApp;
import com._1c.installer.model.distro.component.ComponentInfo;
import com._1c.installer.model.distro.link.DistroLinkInfo;
import com._1c.packaging.model.shared.ComponentKey;

import java.util.List;

import javax.annotation.Nullable;

/** A component as the distro describes it. */
public final class DistroComponentInfo extends ComponentInfo {

	private final boolean installedByDefault;
	private final boolean mandatory;
	private final List<String> requires;
	private final List<String> files;
	private final ComponentChassisApp chassisApp;
	private final List<DistroLinkInfo> links;

	public DistroComponentInfo(ComponentKey key, String displayName, boolean installedByDefault, boolean mandatory,
			List<String> requires, List<String> files, @Nullable ComponentChassisApp chassisApp,
			List<DistroLinkInfo> links) {
		super(key, displayName);
		this.installedByDefault = installedByDefault;
		this.mandatory = mandatory;
		this.requires = requires;
		this.files = files;
		this.chassisApp = chassisApp;
		this.links = links;
	}

	public boolean isInstalledByDefault() {
		return installedByDefault;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/** Ids of the components of the same product this one needs. */
	public List<String> getRequires() {
		return requires;
	}

	/** Payload paths, relative to the distro folder. */
	public List<String> getFiles() {
		return files;
	}

	@Nullable
	public ComponentChassisApp getChassisApp() {
		return chassisApp;
	}

	public List<DistroLinkInfo> getLinks() {
		return links;
	}
}
