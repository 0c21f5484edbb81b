// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.app.params;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Optional;

import javax.annotation.Nullable;

/** The command line and launch facts of this run. */
public final class InstallerParams {

	private final String[] startupParams;
	private final Path installerSource;
	private final LocalDateTime launchDateTime;
	private final boolean restart;

	public InstallerParams(String[] startupParams, @Nullable Path installerSource, LocalDateTime launchDateTime,
			boolean restart) {
		this.startupParams = startupParams.clone();
		this.installerSource = installerSource;
		this.launchDateTime = launchDateTime;
		this.restart = restart;
	}

	public String[] getStartupParams() {
		return startupParams.clone();
	}

	/** The "--source" value of the command line, else the folder the installer was launched from. */
	public Optional<Path> getSourceDirectory() {
		String source = ParametersUtils.getParameter(startupParams, "--source");
		return source != null ? Optional.of(Paths.get(source)) : Optional.ofNullable(installerSource);
	}

	public LocalDateTime getLaunchDateTime() {
		return launchDateTime;
	}

	public boolean isRestart() {
		return restart;
	}
}
