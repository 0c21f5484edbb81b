package com._1c.installer.cli.commands;

/**
 * Hears when a command starts and ends its execution.
 */
public interface ICommandExecutionListener {

	/**
	 * CliInstaller sets itself as this listener before each execution.
	 */
	void commandExecutionStarted();

	void commandExecutionFinished();
}
