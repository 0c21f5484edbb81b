/*
 * Installs from the sample distro and then uninstalls through CliRun, in a fresh data folder per
 * test. The first test shows that a component with a running service is refused until
 * "--stop-running-services" is given, and then removes whole products selected by a version and
 * arch filter. The second checks that the "not installed" messages name only the filters the user
 * gave.
 */
package com._1c.installer.cli;

import static com._1c.installer.cli.CliRun.DISTRO;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.installer.cli.app.ExitCode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UninstallTest {

	@TempDir
	Path data;

	/**
	 * Runs any command line, asserts its exit code and returns the captured output for further
	 * checks.
	 */
	private String uninstall(ExitCode code, String... args) {
		CliRun run = CliRun.run(data, args);
		assertEquals(code, run.code, run.toString());
		return run.output.toString();
	}

	@Test
	void uninstallsARunningComponentWithTheFlagThenTwoProducts() throws Exception {
		assertEquals(ExitCode.SUCCESS, CliRun.run(data, "install", "--source", DISTRO).code);

		// Removing the web component fails because its service runs, and the message names the
		// service's address.
		String output = uninstall(ExitCode.OPERATION_PREPARATION_FAILED, "uninstall", "server", "--components", "web");
		assertTrue(output.contains("Components to be uninstalled have services that are not stopped:\n- Web server "
				+ "extension (web 1.2.3) of Sample Server (1.2.3) runs a service at localhost:8080."), output);
		assertTrue(output.contains("if parameter \"--stop-running-services\" is set."), output);

		// The version-qualified component plus the flag succeeds, and only the web payload folder
		// disappears.
		output = uninstall(ExitCode.SUCCESS, "uninstall", "server", "--components", "web@1.2.3",
				"--stop-running-services");
		assertTrue(output.contains("Product's components uninstallation started:\n- Sample Server (1.2.3)\n"
				+ "Product components uninstallation is completed.\nDeletion is completed."), output);
		assertFalse(Files.exists(data.resolve("products/server/1.2.3/payload/server/web")));

		// "--arch" applies to both products of the comma group, so both are removed together with
		// their folders.
		output = uninstall(ExitCode.SUCCESS, "uninstall", "server@1.2.3,client", "--arch", "x86_64");
		assertTrue(output.contains("Product uninstallation started:\n- Sample Server (1.2.3)\n"
				+ "Product uninstallation is completed.\nProduct uninstallation started:\n- Sample Client "
				+ "(1.2.3)\nProduct uninstallation is completed."), output);
		assertFalse(Files.exists(data.resolve("products/server")));
		assertFalse(Files.exists(data.resolve("products/client")));
	}

	@Test
	void namesOnlyTheFiltersGivenWhenNothingMatches() {
		assertEquals(ExitCode.SUCCESS, CliRun.run(data, "install", "client", "--source", DISTRO).code);
		// The whole output is compared: with version and arch given, both appear in the message;
		// with only arch, only arch appears.
		assertEquals("Product \"client\" of version 9 and architecture x86 is not installed.\n",
				uninstall(ExitCode.OPERATION_PREPARATION_FAILED, "uninstall", "client@9", "--arch", "x86"));
		assertEquals("Product \"client\" of architecture x86 is not installed.\n",
				uninstall(ExitCode.OPERATION_PREPARATION_FAILED, "uninstall", "client", "--arch", "x86"));
		// The expected message shows that the default install of client leaves thick out.
		assertEquals("Product client@1.2.3 (x86_64) has no installed component \"thick\".\n",
				uninstall(ExitCode.OPERATION_PREPARATION_FAILED, "uninstall", "client", "--components", "thick"));
	}
}
