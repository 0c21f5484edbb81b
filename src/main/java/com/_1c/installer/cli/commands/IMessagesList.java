/*
 * Holds the user-facing texts of the command-line installer as a localizable interface. Each
 * method's @DefaultString gives the English fallback text, with numbered placeholders for its
 * parameters. Callers never implement the interface. They call methods on the shared Messages
 * instance, which LocalizableFactory builds from the annotations. The texts cover cancellation and
 * rollback, argument and source-directory validation, reading standard input, help output, and
 * progress and summaries of installing and uninstalling products.
 */
package com._1c.installer.cli.commands;

import com._1c.chassis.gears.versions.SemanticVersion;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.nio.file.Path;

/**
 * Локализуемые сообщения CLI.
 */
@Localizable
public interface IMessagesList {

	/**
	 * Single shared instance built by LocalizableFactory from this interface's annotations; code
	 * elsewhere calls IMessagesList.Messages.someMessage() instead of creating its own.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * Has the same default text as installationInterrupted below, but as a separate method it can
	 * be localized on its own.
	 */
	@DefaultString ("Installation has been cancelled.")
	String installationInterruptedWithCancel();

	@DefaultString ("Installation has been cancelled.")
	String installationInterrupted();

	@DefaultString ("Following operations have completed:")
	String completedOperations();

	@DefaultString ("Following operations have not been started:")
	String notStartedOperations();

	@DefaultString ("Installed:")
	String installedProductsSubTitle();

	@DefaultString ("Uninstalled:")
	String uninstalledProductsSubTitle();

	@DefaultString ("Failed to install:")
	String notInstalledProductsSubTitle();

	@DefaultString ("Failed to uninstall:")
	String notUninstalledProductsSubTitle();

	/**
	 * Short form used for a failed cancellation, next to the longer
	 * errorOnInterruptingInstallation text that also says the installer can be closed.
	 */
	@DefaultString ("Rollback has failed.")
	String errorOnInterruptingInstallationWithCancel();

	@DefaultString ("Error while cancelling installation. The 1C:Enterprise Installer application can be closed.")
	String errorOnInterruptingInstallation();

	/**
	 * The caller's description of the running step fills {0}, and a request to wait is appended
	 * after it.
	 */
	@DefaultString ("{0} Please await completion.")
	String uninterruptibleStep(String params);

	@DefaultString ("The installation has completed despite the cancellation. Close the 1C:Enterprise Installer.")
	String installationCompletedBeforeInterruption();

	@DefaultString ("Installation error: \"{0}\".")
	String installationError(String params);

	@DefaultString ("The installation has been cancelled before the beginning. Close the 1C:Enterprise Installer.")
	String installationInterruptionBeforeStart();

	@DefaultString ("Cancellation request is started to process.")
	String cancellationStarted();

	@DefaultString ("Products to uninstall are not specified.")
	String noProductToUninstall();

	@DefaultString ("Parameter \"{0}\" is unknown.")
	String unknownParameter(String params);

	@DefaultString ("Product ID is not specified")
	String notSpecifiedProductId();

	@DefaultString ("Component ID is not specified")
	String notSpecifiedComponentId();

	/**
	 * The text names x86 and x86_64 as the only accepted values, so it must change if another
	 * architecture is accepted.
	 */
	@DefaultString ("Value \"{0}\" does not correspond to any supported architecture. Possible values: x86, x86_64.")
	String incorrectArch(String params);

	@DefaultString ("Installation file does not exist, path: {0}.")
	String installationFileNotExist(String params);

	/**
	 * These three "--source" messages take a Path rather than a String, so the path itself is
	 * placed into {0}.
	 */
	@DefaultString ("Parameter \"--source\" indicates to unexisted directory, path: {0}.")
	String sourceNotExist(Path params);

	@DefaultString ("Parameter \"--source\" does not indicate to a directory, path: {0}.")
	String sourceIsNotDirectory(Path params);

	@DefaultString ("Cannot read from distro directory {0} specified by parameter \"--source\".")
	String sourceCannotRead(Path params);

	@DefaultString ("Parameter \"--source\" is not set.")
	String sourceIsNotSet();

	@DefaultString ("Path is not correct: {0}.")
	String incorrectPath(String params);

	@DefaultString ("Incorrect value: \"{0}\"")
	String incorrectValue(String params);

	@DefaultString ("Unknown command \"{0}\".")
	String unknownCommand(String params);

	/**
	 * The default ends with a newline, so the next output starts on a fresh line; the same holds
	 * for finishedReadingStdin.
	 */
	@DefaultString("Reading from a standard input stream...\n")
	String startReadingStdin();

	@DefaultString("Standard input stream reading finished.\n")
	String finishedReadingStdin();

	@DefaultString("Cannot load command help.")
	String cannotLoadHelp();

	@DefaultString("Installation has been cancelled before the beginning.")
	String installationIsInterruptedBeforeStart();

	@DefaultString("Cannot cancel command.")
	String cannotCancel();

	@DefaultString("1C:Enterprise Installer has unprocessed previous failures.")
	String unprocessedPreviousFailuresFound();

	@DefaultString("Cannot list failed reports.")
	String cannotListFailedReports();

	@DefaultString("A list of commands in subsystem \"{0}\":")
	String subsystemHelpTop(String params);

	@DefaultString("A list of subsystems in subsystem \"{0}\":")
	String subsystemHelpBottom(String params);

	@DefaultString("Product installation started:")
	String productInstallationStarted();

	/**
	 * Two placeholders: {0} is the product name and {1} the version, giving text such as "Name
	 * (version)".
	 */
	@DefaultString("{0} ({1})")
	String productVersion(String name, SemanticVersion version);

	@DefaultString("Product installation is completed.")
	String productInstallationCompleted();

	/**
	 * The error details passed in are put on a new line after the fixed sentence; the two
	 * uninstallation error messages below follow the same layout.
	 */
	@DefaultString("Product installation is failed.\n{0}")
	String productInstallationError(String params);

	@DefaultString("Installation is started.")
	String installationStarted();

	@DefaultString("Deletion is started.")
	String deletionStarted();

	@DefaultString("Product uninstallation started:")
	String productUninstallationStarted();

	@DefaultString("Product's components uninstallation started:")
	String componentsUninstallationStarted();

	@DefaultString("Product uninstallation error detected.\n{0}")
	String productUninstallationError(String params);

	@DefaultString("Product components uninstallation error detected.\n{0}")
	String componentsUninstallationError(String params);

	@DefaultString("Product uninstallation is completed.")
	String productUninstallationCompleted();

	@DefaultString("Product components uninstallation is completed.")
	String componentsUninstallationCompleted();

	@DefaultString("Installation is completed.")
	String installationCompleted();

	@DefaultString("The following products were not installed owing to error:")
	String partialInstallationCompleted();

	@DefaultString("The following products were not uninstalled owing to error:")
	String partialUninstallationCompleted();

	@DefaultString("Deletion is completed.")
	String deletionCompleted();

	/**
	 * The cancel-detail messages come in three shapes: NoCompleted leaves out the completed list,
	 * NoNotStarted leaves out the not-started list, and All carries completed, stopped and
	 * not-started text in that placeholder order. Each shape has a plain and a "Failure" variant.
	 */
	@DefaultString("{0}\n\nFollowing operations have not been started {1}.")
	String installationInterruptedWithCancelDetailsNoCompleted(String stopped, String result);

	@DefaultString("{0}\n\nFollowing operations have not started {1}.")
	String installationInterruptedFailureWithCancelDetailsNoCompleted(String stopped, String result);

	@DefaultString("Following operations have completed: {0}.\n\n{1}")
	String installationInterruptedWithCancelDetailsNoNotStarted(String stopped, String result);

	@DefaultString("Following operations have completed: {0}.\n\n{1}")
	String installationInterruptedFailureWithCancelDetailsNoNotStarted(String stopped, String result);

	@DefaultString("Following operations have completed: {0}.\n\n{1}\n\nFollowing operations have not started {2}.")
	String installationInterruptedWithCancelDetailsAll(String completed, String stopped, String result);

	@DefaultString("Following operations have completed: {0}.\n\n{1}\n\nFollowing operations have not started {2}.")
	String installationInterruptedFailureWithCancelDetailsAll(String completed, String stopped, String result);

	/**
	 * Without "WithCancel" the message carries no stopped-step text; NoCompleted lists only
	 * operations not started.
	 */
	@DefaultString("Following operations have not been started {0}.")
	String installationInterruptedDetailsNoCompleted(String result);

	/**
	 * Completed operations go into {0} and the not-started ones into {1}, with a blank line
	 * between the two sentences.
	 */
	@DefaultString("Following operations have completed: {0}.\n\nFollowing operations have not been started {1}.")
	String installationInterruptedDetailsNoUncompleted(String completed, String result);

	@DefaultString("Preconditions check failure.")
	String preconditionsFailed();

	@DefaultString("\n")
	String copyright();
}
