// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session;

import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.InstallationActionRequest;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nullable;

/** The installer engine: sessions on a distro folder and the installations run in them. */
public interface IInstallationManager {

	/** Opens the session the later calls work in; the distro is read from the source folder, if given. */
	IInstallationSession openSession(@Nullable Path source);

	/** @throws IllegalStateException when no session is open */
	IInstallationSession currentSession();

	/**
	 * Checks the request's preconditions, then installs and uninstalls in the background; every step is
	 * reported to the listener, in order, on another thread.
	 */
	void startInstallation(InstallationActionRequest request, IInstallationListener listener);

	/** Asks the running installation to stop before its next product. */
	void cancelInstallation();

	/** The reports that failed product installations left, oldest first. */
	List<Path> getFailureReports() throws IOException;
}
