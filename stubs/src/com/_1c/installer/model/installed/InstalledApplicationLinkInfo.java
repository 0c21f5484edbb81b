// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

import java.nio.file.Path;
import java.util.List;

public final class InstalledApplicationLinkInfo extends InstalledLinkInfo {

	private final Path path;
	private final List<String> args;

	public InstalledApplicationLinkInfo(String displayName, Path path, List<String> args) {
		super(displayName);
		this.path = path;
		this.args = args;
	}

	public Path getPath() {
		return path;
	}

	public List<String> getArgs() {
		return args;
	}
}
