// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.app.restart;

import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallersService;
import com._1c.installer.logic.installer.InstalledInstallerInfo;
import com.google.inject.AbstractModule;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Binds the restarter, which runs the launcher command of the installed-installer record. */
public final class AppRestartModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IAppRestarter.class).to(AppRestarter.class);
	}

	static final class AppRestarter implements IAppRestarter {

		@Inject
		private IInstalledInstallersService installed;

		@Inject
		private IInstallerInfoService current;

		@Override
		public boolean haveToRestart() {
			return installed.getInstallerInfo()
					.map(info -> info.getInstalledInstallerVersion().compareTo(current.getVersion()) > 0).orElse(false);
		}

		@Override
		public void restart(Path source, LocalDateTime launchDateTime, List<String> args, boolean exit)
				throws Exception {
			InstalledInstallerInfo info = installed.getInstallerInfo().orElseThrow();
			List<String> command = new ArrayList<>(info.getLauncher().subList(0, 1));
			// the started installer is the recorded version and works on the same host state
			command.add("-Dinstaller.restart=true");
			command.add("-Dinstaller.version=" + info.getInstalledInstallerVersion());
			System.getProperties().stringPropertyNames().stream()
					.filter(p -> p.startsWith("installer.") && !p.equals("installer.version")
							&& !p.equals("installer.restart") && !p.equals("installer.source"))
					.forEach(p -> command.add("-D" + p + "=" + System.getProperty(p)));
			if (source != null) {
				command.add("-Dinstaller.source=" + source);
			}
			command.addAll(info.getLauncher().subList(1, info.getLauncher().size()));
			command.addAll(args);
			int code = new ProcessBuilder(command).inheritIO().start().waitFor();
			if (exit) {
				System.exit(code);
			}
		}
	}
}
