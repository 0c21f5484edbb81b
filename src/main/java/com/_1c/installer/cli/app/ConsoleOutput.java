package com._1c.installer.cli.app;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Prints on the output pool's one thread, so that lines keep their order whichever thread prints them.
 */
@Singleton
public class ConsoleOutput implements IOutput {

	@Inject
	private InstallerCliOutputPool pool;

	@Override
	public void println(String text) {
		// Returns at once; the line is printed later on the pool's thread.
		pool.execute(() -> System.out.println(text));
	}
}
