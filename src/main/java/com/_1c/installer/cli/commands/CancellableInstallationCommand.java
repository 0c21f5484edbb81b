package com._1c.installer.cli.commands;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.installer.cli.app.IOutput;
import com._1c.installer.logic.session.IInstallationManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the commands that run an installation and can be cancelled while they run.
 *
 * @param <Req> the command's request
 * @param <Resp> the command's response
 */
public abstract class CancellableInstallationCommand<Req extends ICommandRequest, Resp extends ICommandResponse> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CancellableInstallationCommand.class);

	/**
	 * Guards {@link #started} and {@link #cancelled} together.
	 */
	protected final Object lock = new Object();

	protected boolean started;

	protected volatile boolean cancelled;

	/**
	 * What the command throws when the installation ended by a cancel; set by {@link #cancel()}.
	 */
	protected volatile CommandCancellationException cancellationException;

	@Inject
	protected IInstallationManager installationManager;

	@Inject
	protected IInstallationOutput installationLayout;

	@Inject
	protected IOutput output;

	@Inject
	protected IEnvironment env;

	@Inject
	protected InstallationTracker tracker;

	@Inject
	protected ProductsInfoCache cache;

	protected final CountDownLatch installationStartedLatch = new CountDownLatch(1);

	protected final CountDownLatch installationFinishedLatch = new CountDownLatch(1);

	protected final CountDownLatch cancellationLatch = new CountDownLatch(1);

	/**
	 * Hears the running installation; set just before it starts.
	 */
	protected volatile BaseInstallationListener installationListener;

	/**
	 * Before the start only marks the command cancelled, so it will not run. After the start asks the engine to
	 * stop before its next product and waits until the installation has ended.
	 */
	public void cancel() {
		// Checked under the lock so a start and a cancel cannot cross: either the start sees
		// cancelled or this sees started.
		synchronized (lock) {
			cancelled = true;
			if (!started) {
				return;
			}
		}
		output.println(IMessagesList.Messages.cancellationStarted());
		// Set before the engine is asked to stop, so it is ready when the installation ends.
		cancellationException = new CommandCancellationException(
				IMessagesList.Messages.installationInterruptedWithCancel());
		try {
			installationManager.cancelInstallation();
		} catch (RuntimeException e) {
			LOGGER.error(IMessagesList.Messages.cannotCancel(), e);
			output.println(IMessagesList.Messages.cannotCancel());
			// No wait on failure: the installation may never end by the cancel.
			return;
		}
		// Null before any installation has started, so there is nothing to wait for.
		if (installationListener != null) {
			try {
				// Counted down by the listener's finish, whichever way the installation ends.
				cancellationLatch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Tells the user when failed installations of earlier runs left reports behind.
	 */
	protected void getAndOutputInfoAboutFailureReportsIfPresent() {
		try {
			if (!installationManager.getFailureReports().isEmpty()) {
				output.println(IMessagesList.Messages.unprocessedPreviousFailuresFound());
			}
		} catch (IOException e) {
			LOGGER.debug(IMessagesList.Messages.cannotListFailedReports(), e);
			output.println(IMessagesList.Messages.cannotListFailedReports());
		}
	}
}
