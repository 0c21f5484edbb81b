// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.component;

import javax.annotation.Nullable;

/** The service a component runs as, when it has one. */
public final class ComponentChassisApp {

	private final ComponentDeploymentInfo deploymentInfo;

	public ComponentChassisApp(@Nullable ComponentDeploymentInfo deploymentInfo) {
		this.deploymentInfo = deploymentInfo;
	}

	@Nullable
	public ComponentDeploymentInfo getDeploymentInfo() {
		return deploymentInfo;
	}
}
