/*
 * Immutable holder for a product's deployment options: host and port maps keyed by name, plus a
 * flag that turns off service creation.
 */
package com._1c.installer.cli.commands.install.entities;

import java.util.Map;

import javax.annotation.Nonnull;

public class InstallDeploymentSettings {

    private final Map<String, Integer> ports;
    private final Map<String, String> hosts;
    private final boolean isServiceCreationDisabled;

    /**
     * Hosts come before ports here, the reverse of the field order; both maps are stored as
     * passed, without copying.
     */
    public InstallDeploymentSettings(Map<String, String> hosts, Map<String, Integer> ports,
            boolean isServiceCreationDisabled) {
        this.ports = ports;
        this.hosts = hosts;
        this.isServiceCreationDisabled = isServiceCreationDisabled;
    }

    @Nonnull
    public Map<String, String> getHosts() {
        return hosts;
    }

    @Nonnull
    public Map<String, Integer> getPorts() {
        return ports;
    }

    public boolean isServiceCreationDisabled() {
        return isServiceCreationDisabled;
    }
}
