// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.link;

import com._1c.packaging.model.shared.ProductKey;

/** A link a product or component offers once installed. */
public abstract class DistroLinkInfo {

	private final ProductKey productKey;
	private final String displayName;

	protected DistroLinkInfo(ProductKey productKey, String displayName) {
		this.productKey = productKey;
		this.displayName = displayName;
	}

	public ProductKey getProductKey() {
		return productKey;
	}

	public String getDisplayName() {
		return displayName;
	}
}
