/*
 * Maps each CLI command to the word that selects it on the command line; the root help list is
 * built from these words.
 */
package com._1c.installer.cli.commands;

import java.util.Arrays;
import java.util.Optional;

/**
 * The commands of the CLI, by their command words.
 */
public enum CommandType {

	INSTALL("install"),
	UNINSTALL("uninstall");

	private final String value;

	CommandType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match, so "Install" gives empty.
	 */
	public static Optional<CommandType> fromValue(String value) {
		return Arrays.stream(values()).filter(type -> type.value.equals(value)).findFirst();
	}
}
