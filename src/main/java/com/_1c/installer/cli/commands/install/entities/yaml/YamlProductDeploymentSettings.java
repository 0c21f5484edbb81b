/*
 * Mutable holder for the deployment section of a product description: host and port maps plus an
 * optional flag that turns off service creation. Every value may be null to mean that it was not
 * given.
 */
package com._1c.installer.cli.commands.install.entities.yaml;

import java.util.Map;

import javax.annotation.Nullable;

public class YamlProductDeploymentSettings {

    private Map<String, Integer> ports;

    private Map<String, String> hosts;

    /**
     * Boxed so that three states can be told apart: null (not given), true and false.
     */
    private Boolean disableServiceCreation;

    public YamlProductDeploymentSettings() {
    }

    /**
     * Argument order is hosts, ports, flag, which differs from the field order.
     */
    public YamlProductDeploymentSettings(@Nullable Map<String, String> hosts,
            @Nullable Map<String, Integer> ports, Boolean disableServiceCreation) {
        this.hosts = hosts;
        this.ports = ports;
        this.disableServiceCreation = disableServiceCreation;
    }

    @Nullable
    public Map<String, Integer> getPorts() {
        return ports;
    }

    @Nullable
    public Map<String, String> getHosts() {
        return hosts;
    }

    /**
     * Returns null when the flag was never set, so callers must handle null before unboxing.
     */
    @Nullable
    public Boolean disableServiceCreation() {
        return disableServiceCreation;
    }

    public void setDisableServiceCreation(@Nullable Boolean disableServiceCreation) {
        this.disableServiceCreation = disableServiceCreation;
    }

    public void setHosts(@Nullable Map<String, String> hosts) {
        this.hosts = hosts;
    }

    public void setPorts(@Nullable Map<String, Integer> ports) {
        this.ports = ports;
    }
}
