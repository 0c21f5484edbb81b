/*
 * Immutable help request: the subsystem whose help is shown and, optionally, one command of it; a
 * null command selects the subsystem's own listing.
 */
package com._1c.installer.cli.commands;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HelpCommandRequest implements IHelpCommandRequest {

	private final Subsystem subsystem;
	private final String command;

	public HelpCommandRequest(Subsystem subsystem, @Nullable String command) {
		// A null subsystem throws IllegalArgumentException at construction, which lets
		// getSubsystem promise a non-null value.
		Preconditions.checkArgument(subsystem != null, "subsystem must be not null");
		this.subsystem = subsystem;
		this.command = command;
	}

	@Nonnull
	@Override
	public Subsystem getSubsystem() {
		return subsystem;
	}

	@Nullable
	@Override
	public String getCommand() {
		return command;
	}
}
