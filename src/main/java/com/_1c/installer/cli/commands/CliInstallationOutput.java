package com._1c.installer.cli.commands;

import com._1c.installer.cli.app.IOutput;

import javax.inject.Inject;

/**
 * Shows an installation's progress on the console.
 */
public class CliInstallationOutput implements IInstallationOutput {

	@Inject
	private IOutput output;

	@Override
	public void generalMessage(String message) {
		// Goes through IOutput, so progress lines keep their order among all console lines.
		output.println(message);
	}
}
