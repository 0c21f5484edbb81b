package com._1c.installer.cli.app;

/**
 * The running application.
 */
public interface IApplication {

	/**
	 * Stops the application: releases every service it started.
	 */
	void exit();
}
