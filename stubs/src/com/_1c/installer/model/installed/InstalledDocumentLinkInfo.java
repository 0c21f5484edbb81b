// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

import java.nio.file.Path;

public final class InstalledDocumentLinkInfo extends InstalledLinkInfo {

	private final Path path;

	public InstalledDocumentLinkInfo(String displayName, Path path) {
		super(displayName);
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
