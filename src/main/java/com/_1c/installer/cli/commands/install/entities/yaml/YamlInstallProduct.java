/*
 * Mutable, string-based form of a product to install, close to the raw configuration text.
 * Instances can be built empty and filled through setters, or built in one step through the full
 * constructor. Version, architecture, user and deployment settings may be absent. A missing
 * component list reads back as empty, and a missing skip flag reads back as false.
 */
package com._1c.installer.cli.commands.install.entities.yaml;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class YamlInstallProduct {

    private String id;

    private String version;

    /**
     * Component ids as plain strings; null until set, which getComponents turns into an empty
     * list.
     */
    private List<String> components;

    private YamlInstallOsUser user;

    private YamlProductDeploymentSettings deploymentSettings;

    private boolean skipUser;

    /**
     * Architecture kept as an unparsed string, or null when not given.
     */
    private String arch;

    /**
     * No-argument constructor so an instance can start empty and be filled field by field through
     * the setters.
     */
    public YamlInstallProduct() {
    }

    public YamlInstallProduct(String id, @Nullable String version, @Nullable String arch,
            @Nullable List<String> components, @Nullable YamlProductDeploymentSettings deploymentSettings,
            @Nullable YamlInstallOsUser user, boolean skipUser) {
        this.id = id;
        this.version = version;
        this.components = components;
        this.user = user;
        this.skipUser = skipUser;
        this.arch = arch;
        this.deploymentSettings = deploymentSettings;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    /**
     * Lazily replaces a null list with an immutable empty list and stores it, so callers never see
     * null; adding to the returned list in that case throws UnsupportedOperationException.
     */
    @Nonnull
    public List<String> getComponents() {
        if (components == null) {
            components = Collections.emptyList();
        }
        return components;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    public void setVersion(@Nullable String version) {
        this.version = version;
    }

    /**
     * Passing null is allowed; the next getComponents call turns it into an empty list.
     */
    public void setComponents(@Nullable List<String> components) {
        this.components = components;
    }


    public void setUser(@Nullable YamlInstallOsUser user) {
        this.user = user;
    }

    @Nullable
    public YamlProductDeploymentSettings getDeploymentSettings() {
        return deploymentSettings;
    }

    public void setDeploymentSettings(@Nullable YamlProductDeploymentSettings deploymentSettings) {
        this.deploymentSettings = deploymentSettings;
    }

    @Nullable
    public YamlInstallOsUser getUser() {
        return user;
    }

    public boolean isSkipUser() {
        return skipUser;
    }

    /**
     * A primitive flag, so if it is never set it stays false.
     */
    public void setSkipUser(boolean skipUser) {
        this.skipUser = skipUser;
    }

    @Nullable
    public String getArch() {
        return arch;
    }

    public void setArch(@Nullable String arch) {
        this.arch = arch;
    }
}
