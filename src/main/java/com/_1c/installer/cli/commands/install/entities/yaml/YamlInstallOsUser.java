/*
 * A mutable bean that YamlPersister fills from the "user" block of a product entry. It needs the
 * implicit no-argument constructor and a setter per key, because SnakeYAML creates the object and
 * then sets each property. YamlPersister turns kebab-case keys into camelCase names, so
 * "primary-group" reaches setPrimaryGroup.
 */
package com._1c.installer.cli.commands.install.entities.yaml;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Mutable bean mirroring the "user" block of a product entry of the YAML input.
 */
public class YamlInstallOsUser {

    /**
     * Null when the block has no username key; the bean itself does not check that the key is
     * present.
     */
    private String username;

    private String password;

    private String description;

    private String primaryGroup;

    /**
     * Written in YAML as "additional-groups", a list of group names; null, not empty, when the key
     * is absent.
     */
    private List<String> additionalGroups;

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable String username) {
        this.username = username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getPrimaryGroup() {
        return primaryGroup;
    }

    public void setPrimaryGroup(@Nullable String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    @Nullable
    public List<String> getAdditionalGroups() {
        return additionalGroups;
    }

    public void setAdditionalGroups(@Nullable List<String> additionalGroups) {
        this.additionalGroups = additionalGroups;
    }
}
