/*
 * Describes one product to install: its id, an optional version and architecture, the components
 * to install, an optional OS user, and optional deployment settings. The constructor enforces the
 * only required parts (id and component list). Afterwards, the component list, user and
 * architecture can still be replaced through setters, while the other values stay fixed.
 */
package com._1c.installer.cli.commands.install.entities;

import com._1c.packaging.model.shared.Architecture;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class InstallProduct {

    private String id;

    private String version;

    private List<InstallComponent> components;

    private InstallOsUser user;


    /**
     * When true, the user step is skipped; it is kept separately from the user field, so a user
     * may be present and still be skipped.
     */
    private boolean skipUser;

    private Architecture arch;

    private InstallDeploymentSettings deploymentSettings;

    public InstallProduct(String id, @Nullable String version, @Nullable Architecture arch,
            List<InstallComponent> components, @Nullable InstallOsUser user,
            @Nullable InstallDeploymentSettings deploymentSettings, boolean skipUser) {
        // Only id and components are validated; every other argument may be null, and skipUser is
        // a plain flag.
        Preconditions.checkArgument(id != null, "id must be not null");
        Preconditions.checkArgument(components != null, "components must be not null");
        this.id = id;
        this.version = version;
        // Guava's copyOf takes a snapshot, so later changes to the caller's list do not reach this
        // object, and a null element fails here with NullPointerException.
        this.components = ImmutableList.copyOf(components);
        this.user = user;
        this.skipUser = skipUser;
        this.arch = arch;
        this.deploymentSettings = deploymentSettings;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public InstallDeploymentSettings getDeploymentSettings() {
        return deploymentSettings;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    @Nonnull
    public List<InstallComponent> getComponents() {
        // The list returned is immutable; callers that want different components must go through
        // setComponents.
        return components;
    }

    @Nullable
    public InstallOsUser getUser() {
        return user;
    }

    public boolean isSkipUser() {
        return skipUser;
    }

    /**
     * Replacing the components keeps the same rules as the constructor: null is rejected and an
     * immutable copy is stored.
     */
    public void setComponents(List<InstallComponent> components) {
        Preconditions.checkArgument(components != null, "components must be not null");
        this.components = ImmutableList.copyOf(components);
    }

    public void setUser(@Nullable InstallOsUser user) {
        this.user = user;
    }

    @Nullable
    public Architecture getArch() {
        return arch;
    }

    public void setArch(@Nullable Architecture arch) {
        this.arch = arch;
    }
}
