/*
 * Extends the base installation listener with automatic retry for four kinds of precondition
 * failure: a non-empty products home, signature warnings, failed hardware checks and running
 * component services. For each kind, it prints the failure through the installation output. If the
 * matching command-line option was requested, it builds a new request from the command request,
 * sets that override and starts installation again with itself as listener; otherwise it calls
 * onInstallationErrorInner. Overrides already granted and the paths approved for deletion are kept
 * in fields, so each retry carries forward what earlier retries allowed. Subclasses supply how the
 * request is copied and which products are installed.
 */
package com._1c.installer.cli.commands;

import static com._1c.installer.cli.commands.AbstractCommandInstallationListener.IMessagesList.Messages;
import static com.google.common.base.Preconditions.checkArgument;
import static java.lang.System.lineSeparator;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.install.IComponentServiceValidationFailure;
import com._1c.installer.logic.session.install.IHardwareValidationFailure;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.logic.session.install.IProductsHomeNotEmptyFailure;
import com._1c.installer.logic.session.install.ISignatureValidationFailure;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.google.common.collect.Sets;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

public abstract class AbstractCommandInstallationListener extends BaseInstallationListener {

	/**
	 * These options are fixed at construction and decide whether each kind of failure is retried
	 * or ends in an error.
	 */
	private final boolean requestedIgnoreSignatureWarnings;
	private final boolean requestedIgnoreHardwareChecks;
	private final boolean requestedOverwrite;

	private final boolean requestedTryStopServices;

	/**
	 * Each flag becomes true once a retry with that override has been started, and is then OR-ed
	 * into every later request.
	 */
	private boolean ignoreSignatureWarningsConfirmed;
	private boolean ignoreHardwareChecksConfirmed;
	private boolean stopServicesConfirmed;

	/**
	 * This stays empty until a non-empty home is accepted with overwrite; after that, every retry
	 * passes these paths again so the deletion approval is not lost.
	 */
	private Set<Path> existingPaths = Collections.emptySet();

	public AbstractCommandInstallationListener(ICommandRequest request, IInstallationManager installationManager,
			IInstallationOutput installationLayout, CountDownLatch installationStartedLatch,
			CountDownLatch installationFinishedLatch, boolean requestedIgnoreSignatureWarnings,
			boolean requestedIgnoreHardwareChecks, boolean requestedOverwrite, boolean requestedTryStopServices,
			InstallationTracker tracker, ProductsInfoCache cache, CountDownLatch cancellationLatch) {
		super(request, installationManager, installationLayout, installationStartedLatch, installationFinishedLatch,
				tracker, cache, cancellationLatch);
		// A null request, manager, start latch, finish latch or tracker is rejected with
		// IllegalArgumentException; the output, cache and cancellation latch are not checked here.
		checkArgument(request != null, "request must be not null");
		checkArgument(installationManager != null, "installationManager must be not null");
		checkArgument(installationStartedLatch != null, "installationStartedLatch must be not null");
		checkArgument(installationFinishedLatch != null, "installationFinishedLatch must be not null");
		checkArgument(tracker != null, "tracker must be not null");

		this.requestedIgnoreSignatureWarnings = requestedIgnoreSignatureWarnings;
		this.requestedIgnoreHardwareChecks = requestedIgnoreHardwareChecks;
		this.requestedOverwrite = requestedOverwrite;
		this.requestedTryStopServices = requestedTryStopServices;
	}

	/**
	 * Each retry calls this on a fresh builder before applying the deletion paths and override
	 * flags.
	 */
	protected abstract void copyRequestToBuilder(ICommandRequest request, InstallationActionRequest.Builder builder);

	/**
	 * Perform installation according with an error details.
	 */
	@Override
	public void onPreconditionsFailed(IPreconditionFailure failure) {
		// For example, with overwrite and hardware-check options both requested, a non-empty home
		// triggers a retry that confirms deletion of the listed paths. If that retry then fails
		// the hardware checks, the next request reuses existingPaths, sets ignoreHardwareChecks
		// and marks the hardware override as confirmed.
		if (failure instanceof IProductsHomeNotEmptyFailure) {
			if (requestedOverwrite) {
				outputProductsHomeNotEmptyFailure((IProductsHomeNotEmptyFailure) failure, true);
				InstallationActionRequest.Builder builder = InstallationActionRequest.builder();
				copyRequestToBuilder(request, builder);
				// The paths are stored before the builder uses them, so later retries for other
				// failures include the same deletions.
				existingPaths = ((IProductsHomeNotEmptyFailure) failure).getExistingPaths();
				builder.confirmDirectoriesDeletion(existingPaths); // pass directories confirmed to remove
				// An override granted by an earlier retry, or requested on the command line, stays
				// on in this request.
				builder.setIgnoreSignatureWarnings(ignoreSignatureWarningsConfirmed || requestedIgnoreSignatureWarnings);
				builder.setIgnoreHardwareChecks(ignoreHardwareChecksConfirmed || requestedIgnoreHardwareChecks);
				builder.setTryStopServices(stopServicesConfirmed || requestedTryStopServices);
				installationManager.startInstallation(builder.build(), this);
			} else {
				outputProductsHomeNotEmptyFailure((IProductsHomeNotEmptyFailure) failure, false);
				// Without overwrite, the existing paths are listed with a hint about the option,
				// and onInstallationErrorInner is called instead of a retry.
				onInstallationErrorInner();
			}
		} else if (failure instanceof ISignatureValidationFailure) {
			// The warning text is produced in both branches because it is printed whether or not
			// the warnings are ignored. The products to install are passed as a set, so duplicates
			// collapse, and the second set passed is empty.
			List<ProductInstallationParams> toInstall = gatherProductInstallationParams();
			SignatureWarningsTextGenerator generator = new SignatureWarningsTextGenerator();
			installationManager.currentSession().distro().signatureValidationDetails(Sets.newHashSet(toInstall),
					Collections.emptySet(), generator);
			if (requestedIgnoreSignatureWarnings) {
				outputSignatureValidationFailure(generator);
				InstallationActionRequest.Builder builder = InstallationActionRequest.builder();
				copyRequestToBuilder(request, builder);
				builder.setIgnoreSignatureWarnings(true);
				builder.confirmDirectoriesDeletion(existingPaths); // pass directories confirmed to remove
				builder.setIgnoreHardwareChecks(ignoreHardwareChecksConfirmed || requestedIgnoreHardwareChecks);
				builder.setTryStopServices(stopServicesConfirmed || requestedTryStopServices);
				// Marking this flag keeps signature warnings ignored in any retry started later
				// for another failure.
				ignoreSignatureWarningsConfirmed = true;
				installationManager.startInstallation(builder.build(), this);
			} else {
				outputSignatureValidationFailure(generator);
				onInstallationErrorInner();
			}
		} else if (failure instanceof IHardwareValidationFailure) {
			if (requestedIgnoreHardwareChecks) {
				outputHardwareCheckFailure((IHardwareValidationFailure) failure);
				InstallationActionRequest.Builder builder = InstallationActionRequest.builder();
				copyRequestToBuilder(request, builder);
				builder.setIgnoreHardwareChecks(true);
				builder.confirmDirectoriesDeletion(existingPaths); // pass directories confirmed to remove
				builder.setIgnoreSignatureWarnings(ignoreSignatureWarningsConfirmed || requestedIgnoreSignatureWarnings);
				builder.setTryStopServices(stopServicesConfirmed || requestedTryStopServices);
				// This keeps hardware checks ignored in later retries triggered by other failures.
				ignoreHardwareChecksConfirmed = true;
				installationManager.startInstallation(builder.build(), this);
			} else {
				outputHardwareCheckFailure((IHardwareValidationFailure) failure);
				onInstallationErrorInner();
			}
		} else if (failure instanceof IComponentServiceValidationFailure) {
			if (requestedTryStopServices) {
				outputRunningServicesCheckFailure((IComponentServiceValidationFailure) failure);
				InstallationActionRequest.Builder builder = InstallationActionRequest.builder();
				copyRequestToBuilder(request, builder);
				builder.setIgnoreHardwareChecks(ignoreHardwareChecksConfirmed || requestedIgnoreHardwareChecks);
				builder.confirmDirectoriesDeletion(existingPaths); // pass directories confirmed to remove
				builder.setIgnoreSignatureWarnings(ignoreSignatureWarningsConfirmed || requestedIgnoreSignatureWarnings);
				builder.setTryStopServices(true);
				// This keeps the stop-services request on in later retries triggered by other
				// failures.
				stopServicesConfirmed = true;
				installationManager.startInstallation(builder.build(), this);
			} else {
				outputRunningServicesCheckFailure((IComponentServiceValidationFailure) failure);
				onInstallationErrorInner();
			}
		} else {
			// Any other failure type is left to the base listener's handling.
			super.onPreconditionsFailed(failure);
		}
	}

	private void outputHardwareCheckFailure(IHardwareValidationFailure failure) {
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.hasHardwareWarnings()).append(lineSeparator());
		// Each error becomes one item line, and the hint about the option is appended whether or
		// not the option was given.
		failure.getErrors().forEach(m -> sb.append(PrettyOutputRenderer.startItem(m)).append(lineSeparator()));
		sb.append(lineSeparator()).append(Messages.ignoreHardwareChecksParamNote()).append(lineSeparator());
		installationLayout.generalMessage(sb.toString());
	}

	private void outputRunningServicesCheckFailure(IComponentServiceValidationFailure failure) {
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.hasRunningServices()).append(lineSeparator());
		failure.getErrors().forEach(m -> sb.append(PrettyOutputRenderer.startItem(m)).append(lineSeparator()));
		sb.append(lineSeparator()).append(Messages.stopServicesParamNote()).append(lineSeparator());
		installationLayout.generalMessage(sb.toString());
	}

	private void outputProductsHomeNotEmptyFailure(IProductsHomeNotEmptyFailure failure, boolean withDeletion) {
		StringBuilder sb = new StringBuilder();
		// When deletion applies, the heading says the paths will be removed and the overwrite hint
		// is left out.
		sb.append(withDeletion ? Messages.productsHomeContainsFilesDelete()
				: Messages.productsHomeContainsFilesNoDelete()).append(lineSeparator());
		failure.getExistingPaths()
				.forEach(path -> sb.append(PrettyOutputRenderer.startItem(path)).append(lineSeparator()));
		if (!withDeletion) {
			sb.append(lineSeparator()).append(Messages.overwriteParamNote()).append(lineSeparator());
		}
		installationLayout.generalMessage(sb.toString());
	}

	private void outputSignatureValidationFailure(SignatureWarningsTextGenerator generator) {
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.hasSignatureWarnings()).append(lineSeparator());
		sb.append(generator.getText()).append(lineSeparator());
		sb.append(lineSeparator());
		// Unlike the hardware and services output, the closing line here depends on the option: a
		// confirmation note when it was requested, and the hint about the option otherwise.
		if (requestedIgnoreSignatureWarnings) {
			sb.append(Messages.logUserConfirmation());
		} else {
			sb.append(Messages.ignoreSignatureWarningsParamNote());
		}
		sb.append(lineSeparator());
		installationLayout.generalMessage(sb.toString());
	}

	/**
	 * This nested interface is separate from the application-level message list; the static import
	 * at the top of the file refers to this one.
	 */
	@Localizable
	interface IMessagesList {
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("These files or directories exists:")
		String productsHomeContainsFilesNoDelete();

		@DefaultString("These files or directories exists and will be removed during installation:")
		String productsHomeContainsFilesDelete();

		@DefaultString("To delete existing files and directories use parameter \"--overwrite\".")
		String overwriteParamNote();

		@DefaultString("There are signature warnings:")
		String hasSignatureWarnings();

		@DefaultString("Signature warnings will be ignored if parameter \"--ignore-signature-warnings\" is set.")
		String ignoreSignatureWarningsParamNote();

		@DefaultString("User confirmed installation regardless of the signature validation warnings.")
		String logUserConfirmation();

		@DefaultString("Your computer does not meet minimum hardware requirements:")
		String hasHardwareWarnings();

		@DefaultString("Hardware checks will be ignored if parameter \"--ignore-hardware-checks\" is set.")
		String ignoreHardwareChecksParamNote();

		@DefaultString("Components to be uninstalled have services that are not stopped:")
		String hasRunningServices();

		@DefaultString("1C:Installer will try to stop services for uninstalling components if parameter \"--stop-running-services\" is set.")
		String stopServicesParamNote();
	}

	/**
	 * This is called only when handling signature warnings, and it must not return null.
	 */
	@Nonnull
	protected abstract List<ProductInstallationParams> gatherProductInstallationParams();
}
