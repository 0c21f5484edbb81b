// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.installer;

import com._1c.chassis.gears.versions.SemanticVersion;

import java.util.List;

/** The installed installer: its version and the command that starts it. */
public final class InstalledInstallerInfo {

	private final SemanticVersion version;
	private final List<String> launcher;

	public InstalledInstallerInfo(SemanticVersion version, List<String> launcher) {
		this.version = version;
		this.launcher = List.copyOf(launcher);
	}

	public SemanticVersion getInstalledInstallerVersion() {
		return version;
	}

	/** The program and its arguments, to which a restart adds the command line. */
	public List<String> getLauncher() {
		return launcher;
	}
}
