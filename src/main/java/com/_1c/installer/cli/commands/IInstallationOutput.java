package com._1c.installer.cli.commands;

/**
 * Where an installation's progress is shown.
 */
public interface IInstallationOutput {

	/**
	 * Called with each general progress message of an installation.
	 */
	void generalMessage(String message);
}
