package com._1c.installer.cli.commands;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Asks for the help of a subsystem, or of one of its commands.
 */
public interface IHelpCommandRequest extends ICommandRequest {

	/**
	 * When a parser returns one, CliInstaller prints help and exits with 0.
	 */
	@Nonnull
	Subsystem getSubsystem();

	/**
	 * @return the command whose help is asked for, or {@code null} for the subsystem's own help
	 */
	@Nullable
	String getCommand();
}
