// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.IInstallationSession;
import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.InstallationActionRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The engine stand-in. A session reads the distro from "distro.yml" in the source folder; the host is the
 * registry "registry.yml" in the installer data folder (system property "installer.data"); products go to
 * {@code <products home>/<id>/<version>}. Installations run as tasks on the logic executor and every listener
 * call goes through the notifier executor; failed installs leave reports in {@code <installer data>/failures}.
 */
public final class InstallationManager implements IInstallationManager {

	private final Executor logic;
	private final Executor notifier;
	private final IInstallerInfoService installer;
	private final InstallerEnv env = new InstallerEnv();
	private volatile Session session;
	private volatile Installation running;

	private record Session(DistroService distro, TargetHostService target, TargetHostService user)
			implements IInstallationSession {
	}

	@Inject
	public InstallationManager(@Named(InstallerLogicModule.LOGIC_EXECUTOR) Executor logic,
			@Named(InstallerLogicModule.NOTIFIER_EXECUTOR) Executor notifier, IInstallerInfoService installer) {
		this.logic = logic;
		this.notifier = notifier;
		this.installer = installer;
	}

	@Override
	public IInstallationSession openSession(@Nullable Path source) {
		TargetHostService host = new TargetHostService(env.getInstallerData(), installer);
		Session opened = new Session(DistroService.read(source), host, host);
		session = opened;
		return opened;
	}

	@Override
	public IInstallationSession currentSession() {
		Session current = session;
		if (current == null) {
			throw new IllegalStateException("No installation session is open");
		}
		return current;
	}

	@Override
	public void startInstallation(InstallationActionRequest request, IInstallationListener listener) {
		Session current = session;
		Path home = request.getProductsHome() != null ? request.getProductsHome() : env.getDefaultProductsHome();
		Installation run = new Installation(request, listener,
				current != null ? current.distro() : DistroService.read(null), env.getInstallerData(),
				home.toAbsolutePath().normalize(), logic, notifier);
		running = run;
		run.start();
	}

	@Override
	public void cancelInstallation() {
		Installation run = running;
		if (run != null) {
			run.cancel();
		}
	}

	@Override
	public List<Path> getFailureReports() throws IOException {
		Path folder = env.getInstallerData().resolve("failures");
		if (Files.notExists(folder)) {
			return Collections.emptyList();
		}
		try (Stream<Path> files = Files.list(folder)) {
			return files.sorted(Comparator.comparing(p -> p.getFileName().toString())).collect(Collectors.toList());
		}
	}
}
