// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.installed;

public final class InstalledWebLinkInfo extends InstalledLinkInfo {

	private final String url;

	public InstalledWebLinkInfo(String displayName, String url) {
		super(displayName);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
