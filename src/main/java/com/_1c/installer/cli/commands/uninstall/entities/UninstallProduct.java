/*
 * Describes one product to uninstall as parsed from the command line. The id is required, version
 * and architecture are null when not given, and the component list is fixed at construction.
 */
package com._1c.installer.cli.commands.uninstall.entities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A product to uninstall: its id, the version and architecture when given, and the components to uninstall
 * (empty for the whole product).
 */
public class UninstallProduct {

    private final String id;

    private final String version;

    private final String arch;

    private final List<UninstallComponent> components;

    public UninstallProduct(String id, @Nullable String version, @Nullable String arch,
            List<UninstallComponent> components) {
        Preconditions.checkArgument(id != null, "id must be not null");
        // A null list is rejected; "no components" must be passed as an empty list, which stands
        // for the whole product.
        Preconditions.checkArgument(components != null, "components must be not null");
        this.id = id;
        this.version = version;
        // The parser has already checked a non-null arch against Architecture.fromString; this
        // class stores any text it is given.
        this.arch = arch;
        // The copy lets the parser hand the same component list to every product of a group
        // without the products sharing a mutable list.
        this.components = ImmutableList.copyOf(components);
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    @Nullable
    public String getArch() {
        return arch;
    }

    @Nonnull
    public List<UninstallComponent> getComponents() {
        return components;
    }
}
