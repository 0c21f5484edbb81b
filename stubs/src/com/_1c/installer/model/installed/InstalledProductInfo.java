// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.ProductKey;

import java.nio.file.Path;

/** A product installed on this host. */
public final class InstalledProductInfo {

	private final ProductKey key;
	private final String displayName;
	private final SemanticVersion installerVersion;
	private final Path home;

	public InstalledProductInfo(ProductKey key, String displayName, SemanticVersion installerVersion, Path home) {
		this.key = key;
		this.displayName = displayName;
		this.installerVersion = installerVersion;
		this.home = home;
	}

	public ProductKey getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The lowest installer version that may change this product. */
	public SemanticVersion getInstallerVersion() {
		return installerVersion;
	}

	/** The folder the product's files are in. */
	public Path getHome() {
		return home;
	}
}
