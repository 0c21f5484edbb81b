/*
 * Holds what the uninstall command reports back. Only the errors are kept and exposed through
 * getExceptions.
 */
package com._1c.installer.cli.commands.uninstall;

import com._1c.installer.cli.commands.CommandException;
import com._1c.installer.cli.commands.ICommandResponse;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Result of the uninstall command: the uninstalled products, and the errors.
 */
public final class UninstallResponse implements ICommandResponse {

    private final List<CommandException> exceptions;

    public UninstallResponse(List<ProductKey> uninstalled, List<CommandException> exceptions) {
        // Copied into an immutable list, so the caller's later changes do not show here; Guava's
        // copyOf rejects null elements.
        this.exceptions = ImmutableList.copyOf(exceptions);
    }

    @Nonnull
    @Override
    public List<CommandException> getExceptions() {
        return exceptions;
    }
}
