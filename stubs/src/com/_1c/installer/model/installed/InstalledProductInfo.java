// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

import com._1c.packaging.model.shared.ProductKey;

/** A product installed on this host. */
public final class InstalledProductInfo {

	private final ProductKey key;
	private final String displayName;

	public InstalledProductInfo(ProductKey key, String displayName) {
		this.key = key;
		this.displayName = displayName;
	}

	public ProductKey getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}
}
