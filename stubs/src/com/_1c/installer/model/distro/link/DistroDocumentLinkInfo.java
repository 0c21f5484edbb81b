// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.link;

import com._1c.packaging.model.shared.ProductKey;

/** A document, by its path in the product's folder. */
public final class DistroDocumentLinkInfo extends DistroLinkInfo {

	private final String path;

	public DistroDocumentLinkInfo(ProductKey productKey, String displayName, String path) {
		super(productKey, displayName);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
