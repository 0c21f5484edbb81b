// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro;

import com._1c.packaging.model.shared.Architecture;

/** What a distro says of itself. */
public final class DistroInfo {

	private final Architecture architecture;

	public DistroInfo(Architecture architecture) {
		this.architecture = architecture;
	}

	public Architecture getArchitecture() {
		return architecture;
	}
}
