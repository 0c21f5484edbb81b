/*
 * Engine callbacks move the command's state forward: each product event updates the tracker and
 * prints a message through the installation output. A completed product has its key recorded, and
 * a failed one adds a CommandException. Every ending path (preconditions failed, completed,
 * cancelled) goes through finish, which stops the tracker when it runs and counts all three
 * latches down, releasing whoever waits on start, end or cancellation. The command's thread reads
 * the collected exceptions and keys through getters that return copies. Subclasses choose install
 * or uninstall and may mark partial component uninstalls.
 */
package com._1c.installer.cli.commands;

import static com._1c.installer.cli.commands.IMessagesList.Messages;
import static java.lang.System.lineSeparator;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.install.IComponentServiceValidationFailure;
import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.packaging.model.shared.ProductKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows each step of an installation or uninstallation, records it in the {@link InstallationTracker} and
 * counts the command's latches down when the installation has ended. The engine calls it on one thread.
 */
public abstract class BaseInstallationListener implements IInstallationListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseInstallationListener.class);

	private static final AbstractCommandInstallationListener.IMessagesList ServiceMessages =
			AbstractCommandInstallationListener.IMessagesList.Messages;

	/**
	 * Whether an installation installs or uninstalls products.
	 */
	public enum InstallationType {
		INSTALL,
		UNINSTALL
	}

	protected final ICommandRequest request;
	protected final IInstallationManager installationManager;
	protected final IInstallationOutput installationLayout;

	/**
	 * Given by the caller, which waits on them; a CountDownLatch is never reset, so these serve
	 * one installation.
	 */
	private final CountDownLatch installationStartedLatch;
	private final CountDownLatch installationFinishedLatch;
	private final CountDownLatch cancellationLatch;
	private final InstallationTracker tracker;
	private final ProductsInfoCache cache;

	/**
	 * Synchronized because the engine's thread adds while another thread may read; the getters
	 * hand out copies.
	 */
	private final List<CommandException> installationExceptions = Collections.synchronizedList(new ArrayList<>());
	private final List<ProductKey> installedProductKeys = Collections.synchronizedList(new ArrayList<>());
	private final List<ProductKey> uninstalledProductKeys = Collections.synchronizedList(new ArrayList<>());

	public BaseInstallationListener(ICommandRequest request, IInstallationManager installationManager,
			IInstallationOutput installationLayout, CountDownLatch installationStartedLatch,
			CountDownLatch installationFinishedLatch, InstallationTracker tracker, ProductsInfoCache cache,
			CountDownLatch cancellationLatch) {
		this.request = request;
		this.installationManager = installationManager;
		this.installationLayout = installationLayout;
		this.installationStartedLatch = installationStartedLatch;
		this.installationFinishedLatch = installationFinishedLatch;
		this.tracker = tracker;
		this.cache = cache;
		this.cancellationLatch = cancellationLatch;
	}

	@Nonnull
	protected abstract InstallationType getInstallationType();

	/**
	 * @return {@code true} when only some components of the product are uninstalled
	 */
	protected boolean uninstallComponentsOnly(ProductKey productKey) {
		// Default for full uninstalls; only the uninstall messages consult it.
		return false;
	}

	/**
	 * A failure no retry accepts ends the installation with an error; running services are listed with the
	 * flag that stops them.
	 */
	@Override
	public void onPreconditionsFailed(IPreconditionFailure failure) {
		LOGGER.debug("Precondition failure {}", failure);
		// Only a running-services failure has its details printed; every precondition failure then
		// ends as a preparation failure.
		if (failure instanceof IComponentServiceValidationFailure) {
			StringBuilder sb = new StringBuilder(ServiceMessages.hasRunningServices()).append(lineSeparator());
			((IComponentServiceValidationFailure) failure).getErrors()
					.forEach(m -> sb.append(PrettyOutputRenderer.startItem(m)).append(lineSeparator()));
			sb.append(lineSeparator()).append(ServiceMessages.stopServicesParamNote()).append(lineSeparator());
			installationLayout.generalMessage(sb.toString());
		}
		onInstallationErrorInner();
	}

	/**
	 * Ends an installation that stopped on its preconditions: nothing was changed.
	 */
	protected void onInstallationErrorInner() {
		installationLayout.generalMessage(Messages.preconditionsFailed());
		// Recorded as PreExecutionCommandException, so a response with only this error maps to
		// exit code 2 in CliInstaller.
		installationExceptions.add(new PreExecutionCommandException(Messages.preconditionsFailed()));
		finish();
	}

	@Override
	public void onInstallationStarted() {
		// The tracker is started before the start latch is released, so a thread woken by the
		// latch sees the installation in progress.
		tracker.startInstallation();
		installationLayout.generalMessage(isInstall() ? Messages.installationStarted() : Messages.deletionStarted());
		installationStartedLatch.countDown();
	}

	@Override
	public void onProductStarted(ProductKey key) {
		String title;
		// For uninstalls the title depends on uninstallComponentsOnly, so a partial uninstall
		// reads as components being removed.
		if (isInstall()) {
			title = Messages.productInstallationStarted();
		} else {
			title = uninstallComponentsOnly(key) ? Messages.componentsUninstallationStarted()
					: Messages.productUninstallationStarted();
		}
		installationLayout.generalMessage(title + lineSeparator() + PrettyOutputRenderer.startItem(productText(key)));
	}

	@Override
	public void onProductCompleted(ProductKey key) {
		if (isInstall()) {
			tracker.markProductInstalled(key);
			installedProductKeys.add(key);
			installationLayout.generalMessage(Messages.productInstallationCompleted());
		} else {
			tracker.markProductUninstalled(key);
			uninstalledProductKeys.add(key);
			installationLayout.generalMessage(uninstallComponentsOnly(key)
					? Messages.componentsUninstallationCompleted() : Messages.productUninstallationCompleted());
		}
	}

	@Override
	public void onProductFailed(ProductKey key, String error) {
		// Each product failure adds a plain CommandException, which makes CliInstaller exit with
		// code 3 even when the other errors are precondition ones.
		LOGGER.error("{}: {}", key, error);
		installationExceptions.add(new CommandException(error));
		if (isInstall()) {
			// These error marks feed the failed-products text that onInstallationCompleted reads.
			tracker.markProductInstallationError(key, error);
			installationLayout.generalMessage(Messages.productInstallationError(error));
		} else {
			tracker.markProductUninstallationError(key, error);
			installationLayout.generalMessage(uninstallComponentsOnly(key)
					? Messages.componentsUninstallationError(error) : Messages.productUninstallationError(error));
		}
	}

	@Override
	public void onUninterruptibleStepStarted() {
		// Once this is marked, the shutdown hook stops cancelling on Ctrl+C and only waits for the
		// command to end.
		tracker.markInstallationUninterruptible();
	}

	@Override
	public void onInstallationCompleted() {
		String failed = isInstall() ? tracker.getFailedToInstallProducts() : tracker.getFailedToUninstallProducts();
		// An empty text means no product failed; otherwise it is appended to the
		// partial-completion message.
		if (failed.isEmpty()) {
			installationLayout.generalMessage(
					isInstall() ? Messages.installationCompleted() : Messages.deletionCompleted());
		} else {
			installationLayout.generalMessage((isInstall() ? Messages.partialInstallationCompleted()
					: Messages.partialUninstallationCompleted()) + failed);
		}
		finish();
	}

	@Override
	public void onInstallationCancelled(List<ProductKey> completed, List<ProductKey> notStarted) {
		// Three cases: nothing left unstarted means all finished before the cancel took effect;
		// nothing completed lists only the unstarted products; otherwise both lists are shown.
		if (notStarted.isEmpty()) {
			installationLayout.generalMessage(Messages.installationCompletedBeforeInterruption());
		} else if (completed.isEmpty()) {
			installationLayout.generalMessage(Messages.installationInterruptedDetailsNoCompleted(
					productsText(notStarted)));
		} else {
			installationLayout.generalMessage(Messages.installationInterruptedDetailsNoUncompleted(
					productsText(completed), productsText(notStarted)));
		}
		finish();
	}

	@Nonnull
	public List<CommandException> getInstallationExceptions() {
		// The copy is taken under the list's lock, so callers may iterate it while the engine
		// still adds.
		return new ArrayList<>(installationExceptions);
	}

	@Nonnull
	public List<ProductKey> getInstalledProductKeys() {
		return new ArrayList<>(installedProductKeys);
	}

	@Nonnull
	public List<ProductKey> getUninstalledProductKeys() {
		return new ArrayList<>(uninstalledProductKeys);
	}

	private boolean isInstall() {
		return getInstallationType() == InstallationType.INSTALL;
	}

	private String productText(ProductKey key) {
		// Installs take the display name from the distribution's product info, uninstalls from the
		// installed product info.
		String name = isInstall() ? cache.getDistroProductInfo(key).getDisplayName()
				: cache.getInstalledProductInfo(key).getDisplayName();
		return Messages.productVersion(name, key.getVersion());
	}

	private String productsText(List<ProductKey> keys) {
		// Two keys give their two product texts joined by a comma and a space.
		return keys.stream().map(this::productText).collect(Collectors.joining(", "));
	}

	private void finish() {
		// A precondition failure ends before onInstallationStarted, so the tracker may not be in
		// progress here.
		if (tracker.isInstallationInProgress()) {
			tracker.stopInstallation();
		}
		// All three latches are released on every ending path; counting down a latch already at
		// zero does nothing, so the start latch counted earlier is harmless to count again.
		installationStartedLatch.countDown();
		installationFinishedLatch.countDown();
		cancellationLatch.countDown();
	}
}
