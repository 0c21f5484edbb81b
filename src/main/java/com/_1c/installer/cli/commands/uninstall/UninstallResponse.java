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

    private final List<ProductKey> uninstalled;
    private final List<CommandException> exceptions;

    public UninstallResponse(List<ProductKey> uninstalled, List<CommandException> exceptions) {
        this.uninstalled = ImmutableList.copyOf(uninstalled);
        this.exceptions = ImmutableList.copyOf(exceptions);
    }

    @Nonnull
    public List<ProductKey> getUninstalled() {
        return uninstalled;
    }

    @Nonnull
    @Override
    public List<CommandException> getExceptions() {
        return exceptions;
    }
}
