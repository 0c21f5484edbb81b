/*
 * Names one component to install by its id, with its version when one was given. Null stands for
 * no version.
 */
package com._1c.installer.cli.commands.install.entities;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A component to install: its id, and its version when given.
 */
public class InstallComponent {

    private final String id;

    private final String version;

    public InstallComponent(String id, @Nullable String version) {
        // A null id fails at once with IllegalArgumentException instead of surfacing later as a
        // missing component.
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
}
