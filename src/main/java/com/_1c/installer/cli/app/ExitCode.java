package com._1c.installer.cli.app;

/**
 * Exit codes of the application.
 */
public enum ExitCode {

	/**
	 * getCode is the status passed to System.exit and Runtime.halt, so changing a number changes
	 * what callers of the process see.
	 */
	SUCCESS(0),
	/**
	 * An unexpected error of the program.
	 */
	PROGRAM_FAILED(1),
	/**
	 * Bad command syntax or a failed check before the operation: nothing was changed.
	 */
	OPERATION_PREPARATION_FAILED(2),
	/**
	 * The operation ran, and some of it failed.
	 */
	OPERATION_FAILED(3),
	/**
	 * The user cancelled the operation.
	 */
	OPERATION_CANCELLED(4);

	private final int code;

	ExitCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
