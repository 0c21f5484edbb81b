/*
 * Drives the install command end to end through CliRun in two scenarios. In the first, the logic
 * executor is replaced by a queue, so each engine step runs only when the test takes it, and a
 * cancel lands between the first and second product. In the second, a distro names a file that is
 * never written, so installation fails; the next run in the same data folder must report the
 * leftover failure, and a plain file in place of the failures folder must yield a listing error.
 * awaitOrFail bounds every wait to ten seconds.
 */
package com._1c.installer.cli;

import static com._1c.installer.cli.CliRun.DISTRO;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.installer.cli.app.ExitCode;
import com._1c.installer.cli.commands.install.InstallCommand;
import com._1c.installer.logic.impl.InstallerLogicModule;
import com.google.inject.name.Names;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CancelAndFailureReportsTest {

	@TempDir
	Path data;

	@Test
	void cancelStopsBeforeTheNextProduct() throws Exception {
		// the engine's steps run when the test takes them, so the cancel lands between two products
		BlockingQueue<Runnable> steps = new LinkedBlockingQueue<>();
		// Every task the logic submits to the named executor is only appended to the queue, so
		// nothing advances until the test runs it. This binding replaces InstallerLogicModule's
		// because CliRun applies the override module on top of the combined modules.
		CliRun cli = new CliRun(data, binder -> binder.bind(Executor.class)
				.annotatedWith(Names.named(InstallerLogicModule.LOGIC_EXECUTOR)).toInstance(steps::add),
				"install", "--source", DISTRO);
		// cli.run blocks until the command finishes, so it needs its own thread while this thread
		// feeds it steps.
		Thread run = new Thread(cli::run);
		run.start();
		steps.take().run(); // checks
		steps.take().run(); // the first product
		// Waiting for the completion line makes sure the first product is fully reported before
		// cancel is asked. Reading output here is safe to do while the run thread appends, because
		// output is a StringBuffer.
		awaitOrFail(() -> cli.output.toString().endsWith("Product installation is completed.\n"));

		// cancel runs on a separate thread because the test expects it to block until the command
		// reacts; a WAITING state shows it has reached that wait.
		Thread cancel = new Thread(cli.injector.getInstance(InstallCommand.class)::cancel);
		cancel.start();
		awaitOrFail(() -> cancel.getState() == Thread.State.WAITING);
		// Any steps queued after the cancel still have to be run by hand, or the run thread would
		// wait forever. The loop ends once that thread has exited.
		awaitOrFail(() -> {
			Runnable step = steps.poll();
			if (step != null) {
				step.run();
			}
			return !run.isAlive();
		});
		// The join is bounded at ten seconds, and the assertion after it shows that cancel
		// returned once the run had ended.
		cancel.join(TimeUnit.SECONDS.toMillis(10));
		assertFalse(cancel.isAlive());

		assertEquals(ExitCode.OPERATION_CANCELLED, cli.code, cli.toString());
		assertTrue(cli.output.toString().endsWith("Cancellation request is started to process.\n"
				+ "Following operations have completed: Sample Server (1.2.3).\n\n"
				+ "Following operations have not been started Sample Client (1.2.3).\n"
				+ "Installation has been cancelled.\n"), cli.toString());
		// Only the first product's folder exists, so the cancel stopped before the client was
		// touched.
		assertTrue(Files.exists(data.resolve("products/server")));
		assertFalse(Files.exists(data.resolve("products/client")));
	}

	/**
	 * Polls every millisecond and fails with "timed out" after ten seconds, measured with
	 * nanoTime, which is not affected by changes to the wall clock. The condition is checked
	 * before any sleep, so one that is already true returns at once.
	 */
	private static void awaitOrFail(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!condition.getAsBoolean()) {
			assertTrue(System.nanoTime() < deadline, "timed out");
			Thread.sleep(1);
		}
	}

	@Test
	void aFailedInstallLeavesAReportTheNextRunTellsOf() throws Exception {
		Path distro = data.resolve("distro");
		Files.createDirectories(distro);
		// The only component lists missing.txt, which is never created in the distro folder, so
		// installation of P fails.
		Files.writeString(distro.resolve("distro.yml"), "arch: x86_64\nproducts:\n  - {id: p, version: 1.0, name: P, "
				+ "default: true, components: [{id: c, name: C, default: true, files: [missing.txt]}]}\n");

		CliRun failed = CliRun.run(data, "install", "--source", distro.toString());
		assertEquals(ExitCode.OPERATION_FAILED, failed.code, failed.toString());
		assertTrue(failed.output.toString().contains("The following products were not installed owing to error:\n- P (1.0)"),
				failed.toString());
		// No report existed before this first run, so it must not print the unprocessed-failures
		// notice.
		assertFalse(failed.output.toString().contains("unprocessed previous failures"), failed.toString());

		// The second run uses the same data folder, finds the report the first run left under
		// "failures", and opens its output with the notice.
		assertTrue(CliRun.run(data, "install", "--source", distro.toString()).output.toString()
				.startsWith("1C:Enterprise Installer has unprocessed previous failures.\n"));

		// The reports are deleted first because Files.delete refuses a non-empty folder. The cast
		// of reports::iterator lets for-each walk the stream, and try-with-resources closes it.
		try (var reports = Files.list(data.resolve("failures"))) {
			for (Path report : (Iterable<Path>) reports::iterator) {
				Files.delete(report);
			}
		}
		Files.delete(data.resolve("failures"));
		// A regular file named "failures" makes listing the reports fail on the next run.
		Files.writeString(data.resolve("failures"), "not a folder");
		assertTrue(CliRun.run(data, "install", "--source", distro.toString()).output.toString()
				.startsWith("Cannot list failed reports.\n"));
	}
}
