/*
 * Builds one Guice injector from the application's modules per instance, redirecting the console
 * into a StringBuffer and letting a caller-supplied module replace bindings. run() initializes the
 * four executor pools, runs CliInstaller, keeps its exit code and releases the pools even when the
 * run throws. The static run does the same with an empty override module. The host data folder is
 * passed through the JVM-wide "installer.data" property, so each construction points it at its own
 * folder.
 */
package com._1c.installer.cli;

import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.app.restart.AppRestartModule;
import com._1c.installer.chassis.app.support.ChassisAppSupportModule;
import com._1c.installer.cli.app.CliInstaller;
import com._1c.installer.cli.app.CliModule;
import com._1c.installer.cli.app.ExecutorPool;
import com._1c.installer.cli.app.ExitCode;
import com._1c.installer.cli.app.IOutput;
import com._1c.installer.cli.app.InfrastructureModule;
import com._1c.installer.cli.app.InstallerCliOutputPool;
import com._1c.installer.cli.app.InstallerCliPool;
import com._1c.installer.cli.app.InstallerLogicNotifierPool;
import com._1c.installer.cli.app.InstallerLogicPool;
import com._1c.installer.distro.impl.DistroModule;
import com._1c.installer.info.InstallerInfoModule;
import com._1c.installer.logic.impl.InstallerLogicModule;
import com._1c.installer.os.impl.OsModule;
import com._1c.installer.ring.support.RingSupportModule;
import com._1c.installer.sign.SignatureModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs one command line in this JVM, joined as InstallerCliApp joins it, with the host's state in a temporary
 * folder and the console captured.
 */
public final class CliRun {

	/**
	 * Resolved against the working directory when the class loads, so tests must start where the
	 * sample distro folder lies.
	 */
	public static final String DISTRO = Path.of("stubs/sample-distro").toAbsolutePath().toString();

	/**
	 * Each printed text is appended with a trailing '\n'. StringBuffer is synchronized, which
	 * matters because tests read it from other threads while the command writes.
	 */
	public final StringBuffer output = new StringBuffer();
	/**
	 * Public so tests can fetch objects such as InstallCommand from the same object graph the run
	 * uses.
	 */
	public final Injector injector;
	/**
	 * Stays null until run() returns; it remains null if the command throws.
	 */
	public ExitCode code;

	public CliRun(Path data, Module override, String... args) {
		System.setProperty("installer.data", data.toString());
		// The installer source is null, so the source directory comes only from a "--source"
		// argument. The run is not marked as a restart.
		InstallerParams params = new InstallerParams(args, null, LocalDateTime.now(), false);
		Module console = binder -> binder.bind(IOutput.class).toInstance(text -> output.append(text).append('\n'));
		// Bindings in console and override replace the same keys of the combined modules, and
		// override takes effect last. CliModule receives a no-op Runnable.
		injector = Guice.createInjector(Modules.override(Modules.combine(new InfrastructureModule(params),
				new InstallerInfoModule(), new DistroModule(), new OsModule(), new SignatureModule(),
				new RingSupportModule(), new ChassisAppSupportModule(), new InstallerLogicModule(),
				new CliModule(() -> {
				}), new AppRestartModule())).with(console, override));
	}

	/**
	 * Runs the command with the pools started, as the application does.
	 */
	public CliRun run() {
		// The pools are initialized in list order and released in that same order.
		List<ExecutorPool> pools = Stream.of(InstallerLogicPool.class, InstallerLogicNotifierPool.class,
				InstallerCliPool.class, InstallerCliOutputPool.class).map(injector::getInstance)
				.collect(Collectors.toList());
		pools.forEach(ExecutorPool::initialize);
		try {
			code = injector.getInstance(CliInstaller.class).run();
		} finally {
			pools.forEach(ExecutorPool::release);
		}
		return this;
	}

	public static CliRun run(Path data, String... args) {
		return new CliRun(data, binder -> {
		}, args).run();
	}

	@Override
	public String toString() {
		return code + "\n" + output;
	}
}
