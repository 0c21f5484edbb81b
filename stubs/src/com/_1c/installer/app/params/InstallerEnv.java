// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.app.params;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The settings of this run, from Java system properties: "installer.data" (the host's state, default
 * "installer-data" in the working folder), "installer.source" (the folder the installer was launched from) and
 * "installer.restart" (set for a restarted process).
 */
public final class InstallerEnv {

	private final ZonedDateTime launch = ZonedDateTime.now();

	/** The folder of the host's state: installed registry, installer record, failure reports and logs. */
	public Path getInstallerData() {
		return Paths.get(System.getProperty("installer.data", "installer-data")).toAbsolutePath();
	}

	public Path getInstallerLogs() {
		return getInstallerData().resolve("logs");
	}

	/** The products home used unless a request names another. */
	public Path getDefaultProductsHome() {
		return getInstallerData().resolve("products");
	}

	@Nullable
	public Path getInstallerSource() {
		return Optional.ofNullable(System.getProperty("installer.source")).map(Paths::get).orElse(null);
	}

	public LocalDateTime getLaunchDateTime() {
		return launch.toLocalDateTime();
	}

	public ZonedDateTime getLaunchZonedDateTime() {
		return launch;
	}

	public boolean isRestart() {
		return Boolean.getBoolean("installer.restart");
	}
}
