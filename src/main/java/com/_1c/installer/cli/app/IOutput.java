package com._1c.installer.cli.app;

/**
 * The console the user reads.
 */
public interface IOutput {

	/**
	 * May return before the text is printed; ConsoleOutput queues it.
	 */
	void println(String text);
}
