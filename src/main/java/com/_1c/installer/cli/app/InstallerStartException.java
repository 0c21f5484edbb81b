package com._1c.installer.cli.app;

/**
 * A check at start-up failed.
 */
public class InstallerStartException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller must handle a failed start-up check.
	 */
	public InstallerStartException(String message) {
		super(message);
	}
}
