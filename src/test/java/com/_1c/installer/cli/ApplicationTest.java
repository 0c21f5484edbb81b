/*
 * Runs InstallerCliApp in a separate java process with the test's own class path and a temporary
 * data directory. It then checks the exit code, the merged output and the log files written under
 * that directory. Each test gets a fresh directory through @TempDir, so logs and the
 * installed-installer file never carry over between tests.
 */
package com._1c.installer.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.installer.cli.app.InstallerCliApp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the application as a user does, in a JVM of its own.
 */
class ApplicationTest {

	/**
	 * The java executable of the running JVM, so the child process runs on the same runtime.
	 */
	private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

	@TempDir
	Path data;

	private String main(int expectedCode, String... args) throws Exception {
		// The data directory goes in as the installer.data system property; these tests look for
		// the logs and for installed-installer.yml under it.
		List<String> command = new ArrayList<>(List.of(JAVA, "-Dinstaller.data=" + data, "-cp",
				System.getProperty("java.class.path"), InstallerCliApp.class.getName()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe while the
		// test waits for it to exit.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output doubles as the failure message, showing what the application printed whenever
		// the exit code differs.
		assertEquals(expectedCode, process.waitFor(), output);
		return output;
	}

	private String logs() throws IOException {
		try (Stream<Path> files = Files.list(data.resolve("logs"))) {
			return files.map(file -> {
				try {
					// readString throws a checked exception, which a lambda inside map cannot pass
					// on, so it is wrapped.
					return Files.readString(file);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).collect(Collectors.joining());
		}
	}

	@Test
	void startsAndRejectsAMissingOrUnknownCommand() throws Exception {
		// Both bad invocations end with code 2 and a single line of output.
		assertEquals("Command is not specified.\n", main(2));
		assertEquals("Unknown command \"frobnicate\".\n", main(2, "frobnicate"));
		assertTrue(logs().contains("INFO com._1c.installer.cli.app.InstallerCliApp$ApplicationRestarter"
				+ " - 1C:Enterprise Installer version 1.0.0 started."), logs());
		// At the default level no DEBUG line is logged; the next test turns it on with "--verbose
		// debug".
		assertTrue(!logs().contains("DEBUG"), logs());
	}

	@Test
	void verboseSetsTheLogLevel() throws Exception {
		// The data directory holds no distro, so the install stops with code 2, but only after
		// command execution has started, which is enough to log the debug line.
		assertEquals("Directory " + data + " is not a distro directory.\n",
				main(2, "--verbose", "debug", "install", "--source", data.toString()));
		assertTrue(logs().contains("DEBUG com._1c.installer.cli.app.CliInstaller - Command execution started"), logs());
	}

	@Test
	void restartsIntoTheNewerInstalledInstaller() throws Exception {
		// The launcher list starts this same class on the same class path, so the restarted
		// process answers exactly as the first one would.
		Files.writeString(data.resolve("installed-installer.yml"), "version: 2.0.0\nlauncher: [\"" + JAVA + "\", -cp, \""
				+ System.getProperty("java.class.path") + "\", " + InstallerCliApp.class.getName() + "]\n");

		assertEquals("Unknown command \"frobnicate\".\n", main(2, "frobnicate"));
		assertTrue(logs().contains("Started 1C:Enterprise Installer version 1.0.0. The newer version 2.0.0 is available."),
				logs());
		assertTrue(logs().contains("1C:Enterprise Installer version 2.0.0 restarted."), logs());
	}
}
