/*
 * Thrown when the user's cancel stopped the installation; CliInstaller catches it before
 * CommandException, its superclass, and exits with OPERATION_CANCELLED, code 4.
 */
package com._1c.installer.cli.commands;

/**
 * The command was cancelled by the user.
 */
public class CommandCancellationException extends CommandException {

	private static final long serialVersionUID = 1L;

	public CommandCancellationException(String message) {
		super(message);
	}

	public CommandCancellationException(String message, Throwable cause) {
		super(message, cause);
	}
}
