// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.link;

import com._1c.packaging.model.shared.ProductKey;

import java.util.List;

/** A program to start, by its path in the product's folder, with its arguments. */
public final class DistroApplicationLinkInfo extends DistroLinkInfo {

	private final String path;
	private final List<String> args;

	public DistroApplicationLinkInfo(ProductKey productKey, String displayName, String path, List<String> args) {
		super(productKey, displayName);
		this.path = path;
		this.args = args;
	}

	public String getPath() {
		return path;
	}

	public List<String> getArgs() {
		return args;
	}
}
