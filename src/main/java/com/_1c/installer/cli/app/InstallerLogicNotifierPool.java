package com._1c.installer.cli.app;

import javax.inject.Singleton;

/**
 * Calls the installation listeners, one call after another.
 */
@Singleton
public class InstallerLogicNotifierPool extends ExecutorPool {

	public InstallerLogicNotifierPool() {
		// One thread, so listener calls arrive in the engine's order.
		super("installer-notifier", 1);
	}
}
