/*
 * Checks help output through full runs. Both root forms, "--help" and "/?", must print only the
 * command list, even after "--verbose" and "info". "install --help" must print its usage line and
 * options, and "uninstall -h" must mention "--arch ARCH".
 */
package com._1c.installer.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.installer.cli.app.ExitCode;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpTest {

	@TempDir
	Path data;

	@Test
	void printsRootAndCommandHelp() {
		for (String root : new String[] {"--help", "/?"}) {
			CliRun run = CliRun.run(data, "--verbose", "info", root);
			assertEquals(ExitCode.SUCCESS, run.code);
			// The whole output is compared, so no other text may appear.
			assertEquals("A list of commands in subsystem \"installer\":\n- install\n- uninstall\n", run.output.toString());
		}
		CliRun install = CliRun.run(data, "install", "--help");
		assertEquals(ExitCode.SUCCESS, install.code);
		assertTrue(install.output.toString().startsWith("install [default|all] [OPTIONS]"), install.toString());
		assertTrue(install.output.toString().contains("--disable-service-creation"), install.toString());
		assertTrue(CliRun.run(data, "uninstall", "-h").output.toString().contains("--arch ARCH"));
	}
}
