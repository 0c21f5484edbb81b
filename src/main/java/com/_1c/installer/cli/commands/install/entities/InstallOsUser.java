/*
 * Holds the OS user details read from the installation file for one product. The values are set
 * once in the constructor and only read afterwards.
 */
package com._1c.installer.cli.commands.install.entities;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The OS user a product is to run as, as the installation file gives it.
 */
public class InstallOsUser {

    private final String username;

    private final String password;

    private final String description;

    private final String primaryGroup;

    /**
     * Only username is meant to be present; password, description and primary group may each be
     * null when the file leaves them out.
     */
    public InstallOsUser(String username, @Nullable String password, @Nullable String description,
            @Nullable String primaryGroup, @Nullable List<String> additionalGroups) {
        this.username = username;
        this.password = password;
        this.description = description;
        this.primaryGroup = primaryGroup;
    }

    public String getUsername() {
        return username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getPrimaryGroup() {
        return primaryGroup;
    }
}
