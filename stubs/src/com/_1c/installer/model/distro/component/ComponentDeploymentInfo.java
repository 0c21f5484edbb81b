// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.component;

/** Where a component's service listens unless the user says otherwise. */
public final class ComponentDeploymentInfo {

	private final String defaultHost;
	private final int defaultPort;

	public ComponentDeploymentInfo(String defaultHost, int defaultPort) {
		this.defaultHost = defaultHost;
		this.defaultPort = defaultPort;
	}

	public String getDefaultHost() {
		return defaultHost;
	}

	public int getDefaultPort() {
		return defaultPort;
	}
}
