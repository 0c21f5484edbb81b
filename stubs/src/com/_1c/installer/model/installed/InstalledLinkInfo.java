// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

/** A link of an installed product, resolved for this host. */
public abstract class InstalledLinkInfo {

	private final String displayName;

	protected InstalledLinkInfo(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
