// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.installer;

import java.util.Optional;

/** The installer installed on this host, which may be newer than the one running. */
public interface IInstalledInstallersService {

	/** @return empty when no installer is recorded as installed */
	Optional<InstalledInstallerInfo> getInstallerInfo();
}
