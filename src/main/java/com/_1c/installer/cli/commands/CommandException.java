package com._1c.installer.cli.commands;

/**
 * A command failed; the message is shown to the user.
 */
public class CommandException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so commands may throw it without declaring it.
	 */
	public CommandException(String message) {
		super(message);
	}

	public CommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
