// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import com._1c.installer.logic.installer.IInstalledInstallersService;
import com._1c.installer.logic.installer.InstalledInstallersService;
import com._1c.installer.logic.session.IInstallationManager;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

/**
 * Binds the engine. The program hands it two executors: {@link #LOGIC_EXECUTOR} runs installations and
 * {@link #NOTIFIER_EXECUTOR}, one thread, calls the listeners.
 */
public final class InstallerLogicModule extends AbstractModule {

	public static final String LOGIC_EXECUTOR = "installer.logic.executor";
	public static final String NOTIFIER_EXECUTOR = "installer.logic.notifier";

	@Override
	protected void configure() {
		bind(IInstallationManager.class).to(InstallationManager.class).in(Singleton.class);
		bind(IInstalledInstallersService.class).to(InstalledInstallersService.class);
	}
}
