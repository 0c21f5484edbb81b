/*
 * Declares the user-facing texts of the command-line application as an interface in which each
 * method returns one message. The shared Messages instance, created from this interface by
 * LocalizableFactory, is what callers use: InstallerCliApp uses it when start-up fails, and
 * ApplicationRestarter uses it to log the version it started or restarted.
 */
package com._1c.installer.cli.app;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
public interface IMessagesList {

	/**
	 * This is the single shared instance through which every message is obtained, and callers
	 * import it statically.
	 */
	public static final IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	@DefaultString("Uncaught exception in thread \"{0}\".")
	String uncaughtException(Thread thread);

	@DefaultString("Unknown command \"{0}\".")
	String unknownCommand(String command);

	@DefaultString("Cannot create session.")
	String cannotCreateSession();

	@DefaultString("Cannot execute command.")
	String cannotExecuteCommand();

	/**
	 * The placeholders are numbered by parameter position, so the command name, which is the
	 * second parameter, appears before the details in the text.
	 */
	@DefaultString("Invalid command syntax, type \"{1} --help\". Details: {0}")
	String badCommand(String details, String commandName);

	@DefaultString("Path is not correct: {0}.")
	String incorrectPath(String path);

	@DefaultString("Command is not specified.")
	String notSpecifyCommand();

	/**
	 * This takes three values: the version, the architecture from the packaging model, and a
	 * product name placed on the line after them.
	 */
	@DefaultString("1C:Enterprise Installer {0} ({1}).\n{2}")
	String versionHelp(SemanticVersion version, Architecture architecture, String productName);

	@DefaultString("Exit is impossible right now please wait until the completion.")
	String exitImpossibleText();

	@DefaultString("Cannot start 1C:Enterprise Installer.")
	String cannotStartInstaller();

	/**
	 * ApplicationRestarter uses this wording, rather than the one for a fresh start below, when
	 * the current process is itself a restart.
	 */
	@DefaultString("Restarted 1C:Enterprise Installer version {0}. The newer version {1} is available. Restart will be fullfiled.")
	String restartedRestartIsNecessary(SemanticVersion currentVersion, SemanticVersion newVersion);

	@DefaultString("Started 1C:Enterprise Installer version {0}. The newer version {1} is available. Restart will be fullfiled.")
	String startedRestartIsNecessary(SemanticVersion currentVersion, SemanticVersion newVersion);

	@DefaultString("1C:Enterprise Installer version {0} restarted.")
	String restartedRestartIsNotNecessary(SemanticVersion version);

	@DefaultString("1C:Enterprise Installer version {0} started.")
	String startedRestartIsNotNecessary(SemanticVersion version);

	@DefaultString("Architecture for 1C:Enterprise Installer is not specified.")
	String archNotSpecified();

	@DefaultString("Specified architecture for 1C:Enterprise Installer is not supported, {0}.")
	String incorrectArch(String arch);

	/**
	 * The parameters use the environment Architecture type, written out in full because the
	 * packaging model's Architecture is already imported under the same simple name.
	 */
	@DefaultString("1C:Enterprise Installer is for architecture {0} but JVM architecture is {1}.")
	String inconsistentArch(com._1c.chassis.gears.env.Architecture installerArch,
			com._1c.chassis.gears.env.Architecture jvmArch);
}
