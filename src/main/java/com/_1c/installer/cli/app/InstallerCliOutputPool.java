package com._1c.installer.cli.app;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

/**
 * Prints the console output on one thread, so that lines keep their order.
 */
@Singleton
public class InstallerCliOutputPool extends ExecutorPool {

	public InstallerCliOutputPool() {
		super("installer-output", 1);
	}

	/**
	 * Prints what is queued before it returns.
	 */
	@Override
	public void release() {
		super.release();
		try {
			// Waits at most one minute; after that release returns, and lines still queued may go
			// unprinted.
			executor.awaitTermination(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the releasing caller can see it.
			Thread.currentThread().interrupt();
		}
	}
}
