// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

import com._1c.packaging.model.shared.ComponentKey;

/** A component installed on this host. */
public final class InstalledComponentInfo {

	private final ComponentKey key;

	public InstalledComponentInfo(ComponentKey key) {
		this.key = key;
	}

	public ComponentKey getKey() {
		return key;
	}
}
