/*
 * Guice module for the CLI layer: it binds the application handle given by the caller, the console
 * output, the engine's executors and the parser and command maps that CliInstaller looks up by
 * CommandType. The engine's logic and notifier executors resolve to the lifecycle-managed pools,
 * so engine work runs on threads those pools own. The install and uninstall commands and the
 * tracker are singletons, so each injecting class shares one instance.
 */
package com._1c.installer.cli.app;

import com._1c.installer.cli.commands.CliInstallationOutput;
import com._1c.installer.cli.commands.CommandType;
import com._1c.installer.cli.commands.IInstallationCommand;
import com._1c.installer.cli.commands.IInstallationOutput;
import com._1c.installer.cli.commands.IRequestParser;
import com._1c.installer.cli.commands.InstallationTracker;
import com._1c.installer.cli.commands.install.InstallCommand;
import com._1c.installer.cli.commands.install.InstallRequestParser;
import com._1c.installer.cli.commands.uninstall.UninstallCommand;
import com._1c.installer.cli.commands.uninstall.UninstallRequestParser;
import com._1c.installer.logic.impl.InstallerLogicModule;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.name.Names;

import java.util.concurrent.Executor;

/**
 * Binds the CLI: the console, the pools, the parsers and commands by their command words.
 */
public class CliModule extends AbstractModule {

	private final IApplication application;

	public CliModule(IApplication application) {
		this.application = application;
	}

	@Override
	protected void configure() {
		bind(IApplication.class).toInstance(application);
		bind(IOutput.class).to(ConsoleOutput.class);
		bind(IInstallationOutput.class).to(CliInstallationOutput.class);
		// One tracker is shared by the commands, their listeners and the shutdown hook, which
		// reads from it whether the installation is uninterruptible.
		bind(InstallationTracker.class).in(Singleton.class);

		// the engine runs on the pools the lifecycle starts
		bind(Executor.class).annotatedWith(Names.named(InstallerLogicModule.LOGIC_EXECUTOR))
				.to(InstallerLogicPool.class);
		bind(Executor.class).annotatedWith(Names.named(InstallerLogicModule.NOTIFIER_EXECUTOR))
				.to(InstallerLogicNotifierPool.class);

		MapBinder<CommandType, IRequestParser> parsers = MapBinder.newMapBinder(binder(), CommandType.class,
				IRequestParser.class);
		parsers.addBinding(CommandType.INSTALL).to(InstallRequestParser.class);
		parsers.addBinding(CommandType.UNINSTALL).to(UninstallRequestParser.class);

		// TypeLiterals are needed because a Class object cannot express the wildcard type
		// IInstallationCommand<?, ?>.
		MapBinder<CommandType, IInstallationCommand<?, ?>> commands = MapBinder.newMapBinder(binder(),
				new TypeLiteral<CommandType>() {
				}, new TypeLiteral<IInstallationCommand<?, ?>>() {
				});
		commands.addBinding(CommandType.INSTALL).to(InstallCommand.class);
		commands.addBinding(CommandType.UNINSTALL).to(UninstallCommand.class);
		// one command of each kind per run, as the tracker and the cache it records in
		bind(InstallCommand.class).in(Singleton.class);
		bind(UninstallCommand.class).in(Singleton.class);
	}
}
