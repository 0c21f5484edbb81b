/*
 * Single-thread pool named installer-cli on which CliInstaller runs the command.
 */
package com._1c.installer.cli.app;

import javax.inject.Singleton;

/**
 * Runs the command.
 */
@Singleton
public class InstallerCliPool extends ExecutorPool {

	public InstallerCliPool() {
		super("installer-cli", 1);
	}
}
