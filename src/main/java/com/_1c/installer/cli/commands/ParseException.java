package com._1c.installer.cli.commands;

/**
 * Bad command syntax; the message is shown to the user.
 */
public class ParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so parsers can throw it from lambdas and helpers without declaring it.
	 */
	public ParseException(String message) {
		super(message);
	}
}
