package com._1c.installer.cli.app;

import static com._1c.installer.cli.app.IMessagesList.Messages;

import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com._1c.installer.cli.commands.InstallationTracker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * On Ctrl+C cancels the running command and waits for it to end, then exits with the command's code. While the
 * installation cannot be interrupted it tells the user so and waits for the command to end.
 */
@Singleton
public class ShutdownHookInitializer implements ILifeCycle<RuntimeException> {

	@Inject
	private CliInstaller cliInstaller;

	@Inject
	private InstallationTracker tracker;

	@Inject
	private IOutput output;

	@Override
	public void initialize() {
		// Runs on Ctrl+C and also on CliInstaller's own System.exit; in that case awaitEnd finds
		// the run ended and returns empty.
		Runtime.getRuntime().addShutdownHook(new Thread(this::onShutdown, "installer-shutdown"));
	}

	private void onShutdown() {
		// Read once, so the message and the choice not to cancel agree.
		boolean uninterruptible = tracker.isInstallationUninterruptible();
		if (uninterruptible) {
			output.println(Messages.exitImpossibleText());
		}
		try {
			// a JVM that is shutting down ends with the signal's code unless halted with the command's own
			cliInstaller.awaitEnd(!uninterruptible).ifPresent(code -> Runtime.getRuntime().halt(code.getCode()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void release() {
		// the hook stays: it does nothing once the command has ended
	}
}
