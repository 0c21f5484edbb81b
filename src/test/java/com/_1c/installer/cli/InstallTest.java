/*
 * Exercises the install command against the sample distro through CliRun, using a fresh temporary
 * data folder per test. The tests cover the default selection and a repeat run, YAML requests read
 * from a file and from standard input, and preconditions (existing files, running services,
 * hardware and signature checks) that fail until their flags are given. They also cover rejections
 * of unknown products, components and syntax, and of an installer version that is too old. Global
 * state that a test changes, such as System.in or a system property, is restored in finally.
 */
package com._1c.installer.cli;

import static com._1c.installer.cli.CliRun.DISTRO;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.installer.cli.app.ExitCode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallTest {

	@TempDir
	Path data;

	/**
	 * Checks the exit code first, then each part as a substring of the output. A failure message
	 * names the missing part followed by the whole run.
	 */
	private static void assertOutput(CliRun run, ExitCode code, String... parts) {
		assertEquals(code, run.code, run.toString());
		for (String part : parts) {
			assertTrue(run.output.toString().contains(part), part + "\n" + run);
		}
	}

	@Test
	void installsTheDefaultProductsThenFindsNothingLeft() {
		// With no product named, the default selection is installed. The expected link line comes
		// from the distro's defaults, localhost:8080.
		assertOutput(CliRun.run(data, "install", "--source", DISTRO), ExitCode.SUCCESS, "Installation is started.",
				"Product installation started:\n- Sample Server (1.2.3)\nProduct installation is completed.",
				"Installation is completed.", "Installed products links:",
				"        Web console: http://localhost:8080/console");
		// The default products home is "products" under the data folder, as InstallerEnv resolves
		// it.
		assertTrue(Files.isRegularFile(data.resolve("products/server/1.2.3/payload/server/web/index.html")));

		// A second run on the same data folder finds nothing to do and still exits with SUCCESS.
		assertOutput(CliRun.run(data, "install", "--source", DISTRO), ExitCode.SUCCESS,
				"All products and components are already installed.");
	}

	@Test
	void installsProductsOfYamlDocumentsFromAFileAndStandardInput() throws Exception {
		// Two YAML documents separated by "---". The first sets server's web component, a user and
		// the web host and port; the second gives client "user: skip" and the thick component.
		Path file = Files.writeString(data.resolve("products.yml"), "id: server\ncomponents: [web]\nuser:\n"
				+ "  username: web-admin\n  primary-group: www\ndeployment-settings:\n  hosts: {web: example.test}\n"
				+ "  ports: {web: 9090}\n---\nid: client\nuser: skip\ncomponents: [thick]\n");
		Path home = data.resolve("home");
		// the distro's default user exists, the file's user does not: web-admin is to be created
		Files.writeString(data.resolve("registry.yml"), "users: [{name: srvuser}]\n");
		// The console link takes the file's host and port (example.test:9090), and choosing thick
		// pulls in thin.
		assertOutput(CliRun.run(data, "install", "--file", file.toString(), "--source", DISTRO, "--products-home",
				home.toString()), ExitCode.SUCCESS, "Web console: http://example.test:9090/console",
				"Product client@1.2.3 (x86_64) needs components that will be installed too: thin (1.2.3)\n");
		// The payload lands under the "--products-home" folder rather than the default.
		assertTrue(Files.isRegularFile(home.resolve("client/1.2.3/payload/client/thick/client-full.sh")));

		InputStream stdin = System.in;
		// The value "-" makes the command read the request from System.in. The document asks for
		// x86 while the distro is x86_64, so preparation fails.
		System.setIn(new ByteArrayInputStream("id: server\narch: x86\n".getBytes(StandardCharsets.UTF_8)));
		try {
			assertOutput(CliRun.run(data, "install", "--file", "-", "--source", DISTRO),
					ExitCode.OPERATION_PREPARATION_FAILED, "Reading from a standard input stream...",
					"Distro architecture x86_64 differs from architecture x86 of product \"server\".");
		} finally {
			// System.in is JVM-wide, so it is put back even if the assertion fails.
			System.setIn(stdin);
		}
	}

	@Test
	void preconditionFailuresStopUnlessTheirFlagsAreGiven() throws Exception {
		// A file already present in the target version folder blocks installation until
		// "--overwrite" is given; with the flag, the file is removed.
		Files.createDirectories(data.resolve("products/server/1.2.3"));
		Files.writeString(data.resolve("products/server/1.2.3/old.txt"), "old");
		assertOutput(CliRun.run(data, "install", "server", "--source", DISTRO),
				ExitCode.OPERATION_PREPARATION_FAILED, "These files or directories exists:",
				"To delete existing files and directories use parameter \"--overwrite\".",
				"Preconditions check failure.");
		assertOutput(CliRun.run(data, "install", "server", "--overwrite", "--source", DISTRO), ExitCode.SUCCESS,
				"These files or directories exists and will be removed during installation:");
		assertFalse(Files.exists(data.resolve("products/server/1.2.3/old.txt")));

		// The server installed above has a web service on localhost:8080. Adding docs fails until
		// "--stop-running-services" is passed.
		assertOutput(CliRun.run(data, "install", "server", "--components", "docs", "--source", DISTRO),
				ExitCode.OPERATION_PREPARATION_FAILED, "runs a service at localhost:8080.",
				"if parameter \"--stop-running-services\" is set.");
		assertOutput(CliRun.run(data, "install", "server", "--components", "docs", "--stop-running-services",
				"--source", DISTRO), ExitCode.SUCCESS, "Administrator guide: ");

		// Ignoring signature warnings alone is not enough, because the hardware check still fails.
		// Flag order does not matter, as the second call shows.
		assertOutput(CliRun.run(data, "install", "extras", "--ignore-signature-warnings", "--source", DISTRO),
				ExitCode.OPERATION_PREPARATION_FAILED,
				"User confirmed installation regardless of the signature validation warnings.",
				"Your computer does not meet minimum hardware requirements:",
				"Hardware checks will be ignored if parameter \"--ignore-hardware-checks\" is set.");
		assertOutput(CliRun.run(data, "install", "extras", "--source", DISTRO, "--ignore-signature-warnings",
				"--ignore-hardware-checks"), ExitCode.SUCCESS, "- Sample Extras (1.0.0)");
	}

	@Test
	void rejectsWhatTheDistroOrTheInstallerCannotInstall() {
		assertOutput(CliRun.run(data, "install", "server", "--components", "web@9", "--source", DISTRO),
				ExitCode.OPERATION_PREPARATION_FAILED, "Product \"server\" has no component \"web\" of version 9.");
		assertOutput(CliRun.run(data, "install", "nope@1", "--source", DISTRO),
				ExitCode.OPERATION_PREPARATION_FAILED, "Product \"nope\" of version 1 is not found in the distro.");
		assertOutput(CliRun.run(data, "install", "a@1@2", "--source", DISTRO), ExitCode.OPERATION_PREPARATION_FAILED,
				"Invalid command syntax, type \"install --help\". Details: Invalid product syntax \"a@1@2\"");
		// The property makes the installer report version 0.9, below the 1.0.0 the distro needs.
		// It is cleared so that later tests see the default.
		System.setProperty("installer.version", "0.9");
		try {
			assertOutput(CliRun.run(data, "install", "--source", DISTRO), ExitCode.OPERATION_PREPARATION_FAILED,
					"cannot be installed by this installer of version 0.9: it needs an installer of version 1.0.0 or later");
		} finally {
			System.clearProperty("installer.version");
		}
	}
}
