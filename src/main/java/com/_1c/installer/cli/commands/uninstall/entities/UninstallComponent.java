package com._1c.installer.cli.commands.uninstall.entities;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A component to uninstall: its id, and its version when given.
 */
public class UninstallComponent {

    private final String id;

    private final String version;

    public UninstallComponent(String id, @Nullable String version) {
        // A null id fails at once with IllegalArgumentException.
        Preconditions.checkArgument(id != null, "id must be not null");
        this.id = id;
        this.version = version;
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
     * The component as the user wrote it: "ID" or "ID@VERSION".
     */
    @Override
    public String toString() {
        return version == null ? id : id + "@" + version;
    }
}
