package com._1c.installer.cli.commands;

import javax.annotation.Nonnull;

/**
 * Turns a command's arguments into its request.
 */
public interface IRequestParser {

	/**
	 * @param cmdArgs the arguments from the command word on
	 * @return the command's request, or a help request
	 * @throws ParseException when the arguments break the command's syntax
	 */
	@Nonnull
	ICommandRequest parse(String[] cmdArgs) throws ParseException;
}
