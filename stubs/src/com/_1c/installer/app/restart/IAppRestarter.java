// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.app.restart;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Nullable;

/** Hands the run over to a newer installer installed on this host. */
public interface IAppRestarter {

	/** True when the installed installer is newer than the running one. */
	boolean haveToRestart();

	/** Runs the installed installer with the same arguments; with exit, this process then ends with its code. */
	void restart(@Nullable Path source, LocalDateTime launchDateTime, List<String> args, boolean exit)
			throws Exception;
}
