// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session;

import com._1c.installer.logic.session.distro.IDistroService;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.user.IUserService;

/** One session: the distro it reads from, the host it installs to and the host's users. */
public interface IInstallationSession {

	IDistroService distro();

	ITargetHostService target();

	IUserService user();
}
