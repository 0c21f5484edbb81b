/*
 * Holds what the install command reports back. Only the errors are kept and exposed through
 * getExceptions.
 */
package com._1c.installer.cli.commands.install;

import com._1c.installer.cli.commands.CommandException;
import com._1c.installer.cli.commands.ICommandResponse;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Result of the install command: the installed components by product, and the errors.
 */
public final class InstallResponse implements ICommandResponse {

    private final List<CommandException> exceptions;

    public InstallResponse(Map<ProductKey, Set<ComponentKey>> installed, List<CommandException> exceptions) {
        // The errors are copied into an immutable list, so later changes to the caller's list do
        // not show here; Guava's copyOf rejects null elements.
        this.exceptions = ImmutableList.copyOf(exceptions);
    }

    @Nonnull
    @Override
    public List<CommandException> getExceptions() {
        return exceptions;
    }
}
