package com._1c.installer.cli.app;

import javax.inject.Singleton;

/**
 * Runs the installer engine's installations.
 */
@Singleton
public class InstallerLogicPool extends ExecutorPool {

	public InstallerLogicPool() {
		// Two threads, so two engine tasks may run at once.
		super("installer-logic", 2);
	}
}
