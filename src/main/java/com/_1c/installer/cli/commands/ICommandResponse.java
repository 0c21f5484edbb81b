package com._1c.installer.cli.commands;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The result of a command.
 */
public interface ICommandResponse {

	/**
	 * @return the errors of the execution; empty when it succeeded
	 */
	@Nonnull
	List<CommandException> getExceptions();
}
