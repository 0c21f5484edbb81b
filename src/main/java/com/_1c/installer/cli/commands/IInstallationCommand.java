package com._1c.installer.cli.commands;

import javax.annotation.Nonnull;

/**
 * A command that changes what is installed.
 *
 * @param <Req> its request
 * @param <Resp> its response
 */
public interface IInstallationCommand<Req extends ICommandRequest, Resp extends ICommandResponse> {

	/**
	 * @return {@code true} when an installation session must be open before {@link #execute}
	 */
	boolean isSessionRequired();

	/**
	 * Sets who hears the start and the end of the execution; not after it started.
	 */
	void setExecutionListener(ICommandExecutionListener listener);

	/**
	 * Errors come back in the response or as a thrown CommandException; CliInstaller maps both to
	 * exit codes.
	 */
	@Nonnull
	Resp execute(@Nonnull Req request) throws CommandException;

	/**
	 * Cancels the command: before its start it will not run, after it the installation stops as soon as it can.
	 */
	void cancel();
}
