// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ComponentKey;

import java.util.Map;
import java.util.Set;

/** Hosts and ports of a product's services, the user's over the distro's defaults. */
public final class UserConfiguredDeploymentParameters {

	private final Map<ComponentKey, String> defaultHosts;
	private final Map<ComponentKey, Integer> defaultPorts;
	private final Map<ComponentKey, String> hosts;
	private final Map<ComponentKey, Integer> ports;
	private final Set<ComponentKey> serviceCreationDisabled;

	public UserConfiguredDeploymentParameters(Map<ComponentKey, String> defaultHosts,
			Map<ComponentKey, Integer> defaultPorts, Map<ComponentKey, String> hosts, Map<ComponentKey, Integer> ports,
			Set<ComponentKey> serviceCreationDisabled) {
		this.defaultHosts = defaultHosts;
		this.defaultPorts = defaultPorts;
		this.hosts = hosts;
		this.ports = ports;
		this.serviceCreationDisabled = serviceCreationDisabled;
	}

	public String getHost(ComponentKey component) {
		return hosts.getOrDefault(component, defaultHosts.get(component));
	}

	public Integer getPort(ComponentKey component) {
		return ports.getOrDefault(component, defaultPorts.get(component));
	}

	public boolean isServiceCreationDisabled(ComponentKey component) {
		return serviceCreationDisabled.contains(component);
	}
}
