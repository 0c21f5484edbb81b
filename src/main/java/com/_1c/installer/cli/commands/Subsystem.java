package com._1c.installer.cli.commands;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * A group of commands and nested subsystems, as the help shows them.
 */
public final class Subsystem {

	private final String name;
	private final List<Subsystem> subsystems;
	private final List<String> commands;

	/**
	 * Creates the top-level subsystem, shown under the name "installer".
	 */
	public Subsystem(List<Subsystem> subsystems, List<String> commands) {
		this.name = "installer";
		// The lists are copied, so later changes to the caller's lists are not seen; null elements
		// are rejected by the copy.
		this.subsystems = ImmutableList.copyOf(subsystems);
		this.commands = ImmutableList.copyOf(commands);
	}

	@Nonnull
	public String getName() {
		return name;
	}

	@Nonnull
	public List<Subsystem> getSubsystems() {
		return subsystems;
	}

	@Nonnull
	public List<String> getCommands() {
		return commands;
	}

	@Nonnull
	public Optional<Subsystem> getSubsystem(String name) {
		// When two nested subsystems share a name, the first one wins.
		return subsystems.stream().filter(subsystem -> subsystem.name.equals(name)).findFirst();
	}

	public boolean hasCommand(String command) {
		return commands.contains(command);
	}
}
