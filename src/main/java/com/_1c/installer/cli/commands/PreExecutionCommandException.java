package com._1c.installer.cli.commands;

/**
 * A check before the installation failed: nothing was changed.
 */
public class PreExecutionCommandException extends CommandException {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; no cause is kept.
	 */
	public PreExecutionCommandException(String message) {
		super(message);
	}
}
