/*
 * Starts the command-line installer. main reads the verbosity flag straight from the raw
 * arguments, configures logging from it and from the launch environment, then creates and
 * initializes a Guice-based lifecycle that combines the application's modules and names the
 * services it controls. Any throwable raised during start-up is printed as a readable message,
 * logged at debug level, and turned into a process exit code. ApplicationRestarter, the first
 * controlled service listed, logs the running version and relaunches the installer when a restart
 * is needed, passing on the original source directory, launch time and arguments.
 */
package com._1c.installer.cli.app;

import static com._1c.installer.cli.app.IMessagesList.Messages;
import static com._1c.installer.exceptions.Exceptions.generatePrettyMessage;

import com._1c.chassis.gears.guice.GuicyLifeCycle;
import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.app.params.ParametersUtils;
import com._1c.installer.app.restart.AppRestartModule;
import com._1c.installer.app.restart.IAppRestarter;
import com._1c.installer.chassis.app.support.ChassisAppSupportModule;
import com._1c.installer.distro.impl.DistroModule;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.info.InstallerInfoModule;
import com._1c.installer.logging.LoggingConfigurator;
import com._1c.installer.logic.impl.InstallerLogicModule;
import com._1c.installer.logic.installer.IInstalledInstallersService;
import com._1c.installer.os.impl.OsModule;
import com._1c.installer.ring.support.RingSupportModule;
import com._1c.installer.sign.SignatureModule;
import com.google.common.collect.ImmutableList;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

/**
 * Entry point for Installer CLI application
 */
public final class InstallerCliApp {

	/**
	 * The flag is looked up directly in the raw arguments because logging is configured before the
	 * dependency-injection container exists.
	 */
	private static final String VERBOSE_PARAM = "--verbose";
	/**
	 * This field is set once by start; the lifecycle's exit method releases that same object.
	 */
	private InstallerCliAppLifeCycle app;

	/**
	 * Entry point for Installer CLI application
	 *
	 * @param args
	 *            Command line arguments
	 */
	public static void main(String[] args) {
		// infer verbosity from command line args to re-initialize logger with proper
		// configuration as soon as possible
		// Note: this code duplicates code that processes command line arguments to
		// work before Guice initialization
		String verbosityString = ParametersUtils.getParameter(args, VERBOSE_PARAM);
		// Everything from logging setup through start sits inside this try, so even an Error ends
		// in a printed message and an exit code rather than escaping main.
		try {

			// configure permanent Slf4j
			InstallerEnv env = new InstallerEnv();
			// Logging is configured with the environment's launch time and log location before the
			// application is created, so later log output uses this configuration.
			LoggingConfigurator.getInstance().configure(verbosityString, env.getLaunchZonedDateTime(),
					env.getInstallerLogs());

			InstallerCliApp app = new InstallerCliApp();
			// InstallerParams bundles the raw arguments with the source directory, launch time and
			// restart flag from the environment; ApplicationRestarter reads them back through
			// injection.
			app.start(new InstallerParams(args, env.getInstallerSource(), env.getLaunchDateTime(), env.isRestart()));

		} catch (Throwable ex) {
			// catch everything, including Errors
			String message = generatePrettyMessage(Messages.cannotStartInstaller(), ex);
			// The message goes to standard output, and the stack trace goes only to the debug log.
			System.out.println(message);
			LoggerFactory.getLogger(InstallerCliApp.class).debug(ex.getMessage(), ex);

			// InstallerStartException maps to the preparation-failure exit code; every other
			// throwable, including Errors, maps to the general failure code.
			if (ex instanceof InstallerStartException) {
				System.exit(ExitCode.OPERATION_PREPARATION_FAILED.getCode());
			} else {
				System.exit(ExitCode.PROGRAM_FAILED.getCode());
			}
		}
	}

	/**
	 * The constructor is private, so only main creates an instance.
	 */
	private InstallerCliApp() {
	}

	/**
	 * Exceptions thrown while initializing propagate to the catch block in main.
	 */
	private void start(InstallerParams params) throws Exception {
		app = new InstallerCliAppLifeCycle(params);
		app.initialize();
	}

	/**
	 * A lifetime controller of the installer cli application. When initialized:
	 * starts the application. When exited: stops the application.
	 *
	 */
	private final class InstallerCliAppLifeCycle extends GuicyLifeCycle implements IApplication {

		/**
		 * The same params are handed to InfrastructureModule when the module is built.
		 */
		private final InstallerParams params;

		InstallerCliAppLifeCycle(InstallerParams params) {
			this.params = params;
		}

		@Override
		public void exit() {
			// Exiting the application means releasing this lifecycle.
			release();
		}

		@Override
		protected Optional<Module> createModule() {
			// CliModule is given this object as the IApplication.
			return Optional.of(Modules.combine(new InfrastructureModule(params), new InstallerInfoModule(),
					new DistroModule(), new OsModule(), new SignatureModule(), new RingSupportModule(),
					new ChassisAppSupportModule(), new InstallerLogicModule(), new CliModule(this),
					new AppRestartModule()));
		}

		@Override
		protected List<Class<? extends ILifeCycle<?>>> getControlledServices() {
			// ApplicationRestarter comes first here, ahead of the logic and CLI pools and
			// CliInstaller; its release does nothing.
			return ImmutableList.of(ApplicationRestarter.class, ShutdownHookInitializer.class,
					InstallerLogicPool.class, InstallerLogicNotifierPool.class, InstallerCliPool.class,
					InstallerCliOutputPool.class, CliInstaller.class);
		}
	}

	/**
	 * All four fields are filled by field injection, so the class is usable only when created by
	 * the container.
	 */
	private static class ApplicationRestarter implements ILifeCycle<Exception> {

		@Inject
		private InstallerParams params;

		@Inject
		private IAppRestarter restarter;

		@Inject
		private IInstalledInstallersService installedInstaller;

		@Inject
		private IInstallerInfoService currentInstaller;

		@Override
		public void initialize() throws Exception {
			SemanticVersion currentInstallerVersion = currentInstaller.getVersion();
			// When a restart is needed, an installed newer installer must be present; if it is
			// absent, an IllegalStateException aborts initialization.
			if (restarter.haveToRestart()) {
				SemanticVersion installedInstallerVersion = installedInstaller.getInstallerInfo()
						.orElseThrow(() -> new IllegalStateException(
								"Developer error: restart is necessary but a newer installer version is not available."))
						.getInstalledInstallerVersion();
				// The restart flag from the environment decides only the wording of the log
				// message, not whether a restart happens.
				if (params.isRestart()) {
					LoggerFactory.getLogger(ApplicationRestarter.class).info(Messages.restartedRestartIsNecessary(
							currentInstallerVersion, installedInstallerVersion));
				} else {
					LoggerFactory.getLogger(ApplicationRestarter.class).info(
							Messages.startedRestartIsNecessary(currentInstallerVersion, installedInstallerVersion));
				}
				// The original arguments and launch time are passed on to the relaunch; an empty
				// source directory becomes null.
				restarter.restart(params.getSourceDirectory().orElse(null), params.getLaunchDateTime(),
						Arrays.asList(params.getStartupParams()), true);
			} else {
				if (params.isRestart()) {
					LoggerFactory.getLogger(ApplicationRestarter.class)
							.info(Messages.restartedRestartIsNotNecessary(currentInstallerVersion));
				} else {
					LoggerFactory.getLogger(ApplicationRestarter.class)
							.info(Messages.startedRestartIsNotNecessary(currentInstallerVersion));
				}
			}
		}

		/**
		 * Initialization leaves nothing to undo.
		 */
		@Override
		public void release() {
			// nothing to do
		}

	}
}
