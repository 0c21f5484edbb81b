/*
 * Uninstalls the products named in a request. First it resolves each requested product id, with
 * its optional version, architecture and components, against what the target host reports as
 * installed. Then it asks the host whether each match may be removed, and only then starts one
 * installation action that covers all matches. Execution marks the command as started under the
 * shared lock and blocks on the finished latch that the listener is given. It reports installation
 * errors first, then cancellation, and otherwise the uninstalled product keys. Any pre-check
 * failure throws before startInstallation, so nothing is removed.
 */
package com._1c.installer.cli.commands.uninstall;

import com._1c.installer.cli.commands.BaseInstallationListener;
import com._1c.installer.cli.commands.CancellableInstallationCommand;
import com._1c.installer.cli.commands.CommandCancellationException;
import com._1c.installer.cli.commands.CommandException;
import com._1c.installer.cli.commands.ICommandExecutionListener;
import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.IInstallationCommand;
import com._1c.installer.cli.commands.IInstallationOutput;
import com._1c.installer.cli.commands.PreExecutionCommandException;
import com._1c.installer.cli.commands.ProductsInfoCache;
import com._1c.installer.cli.commands.uninstall.entities.UninstallComponent;
import com._1c.installer.cli.commands.uninstall.entities.UninstallProduct;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductUninstallationParams;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UninstallCommand extends CancellableInstallationCommand<UninstallRequest, UninstallResponse> implements
        IInstallationCommand<UninstallRequest, UninstallResponse> {

    /**
     * Optional observer of command start and finish; it is fixed once execution begins.
     */
    private ICommandExecutionListener listener;

    @Override
    public boolean isSessionRequired() {
        return true;
    }

    @Override
    public void setExecutionListener(ICommandExecutionListener listener) {
        // Setting the listener after start is rejected, so execute can read the listener field
        // without the lock.
        Preconditions.checkArgument(!started, "Listener cannot be set for started command");
        this.listener = listener;
    }

    @Override
    @Nonnull
    public UninstallResponse execute(@Nonnull UninstallRequest request) throws CommandException {
        // Method should do check for cancellation, set started immediately.
        // listener cannot be set for started command.
        synchronized (lock) {
            // Checking cancellation and setting started in one synchronized block means a cancel
            // either comes before start and stops it here, or finds started already set.
            if (cancelled) {
                throw new CommandCancellationException(
                        com._1c.installer.cli.commands.IMessagesList.Messages.installationIsInterruptedBeforeStart());
            }
            started = true;
        }
        // listener is set here (before execution) and cannot be changed while execution, so it can be used
        // after execution start without sync
        if (listener != null) {
            // Paired with commandExecutionFinished in the finally block, so the listener gets a
            // finish call even when an exception leaves execute.
            listener.commandExecutionStarted();
        }
        try {
            getAndOutputInfoAboutFailureReportsIfPresent();

            InstallationActionRequest.Builder builder = InstallationActionRequest.builder();
            // Whether running services should be stopped is passed from the request straight into
            // the action request.
            builder.setTryStopServices(request.isStopRunningServices());

            List<ExtendedProductUninstallationParams> extendedParams = new ArrayList<>();
            // One requested product can resolve to several installed products; each group is
            // checked and added to the builder before the next request is resolved, so the first
            // failure aborts everything before startInstallation.
            for (UninstallProduct uninstallProduct : request.getProductsToUninstall()) {
                List<ExtendedProductUninstallationParams> params = generateParams(uninstallProduct);
                checkForMinInstallerVersion(params);
                extendedParams.addAll(params);
                params.stream().map(ExtendedProductUninstallationParams::getParams)
                        .forEach(builder::requestUninstall);
            }
            // the names are cached while the products are still installed: the listener asks for them later
            extendedParams.forEach(params -> cache.getInstalledProductInfo(params.getParams().getKey()));

            // The listener is built only after every product is resolved, so
            // uninstallComponentsOnly can find the params for any key the manager reports.
            installationListener = new UninstallCommandListener(request, installationManager,
                    installationLayout, installationStartedLatch, installationFinishedLatch, cache,
                    extendedParams, cancellationLatch);

            installationManager.startInstallation(builder.build(), installationListener);

            try {
                // Blocks until the finished latch reaches zero; an interrupt is turned into a
                // cancellation exception.
                waitInstallation();
            } catch (InterruptedException e) {
                throw new CommandCancellationException(
                        IMessagesList.Messages.installationIsInterrupted(), e);
            }
            List<CommandException> exceptions = installationListener.getInstallationExceptions();
            // Errors take precedence over cancellation, and in that case no product keys are
            // reported as uninstalled.
            if (!exceptions.isEmpty()) {
                return new UninstallResponse(Collections.emptyList(), exceptions);
            }

            if (cancelled) {
                // A stored cancellation exception is rethrown when present; otherwise a generic
                // interruption exception stands in for it.
                if (cancellationException == null) {
                    throw new CommandCancellationException(
                            IMessagesList.Messages.installationIsInterrupted());
                }
                throw cancellationException;
            }
            // Reached only when the exception list is empty, so the response carries the
            // uninstalled keys and no errors.
            return new UninstallResponse(installationListener.getUninstalledProductKeys(),
                    installationListener.getInstallationExceptions());
        } finally {
            if (listener != null) {
                listener.commandExecutionFinished();
            }
        }
    }

    /**
     * Waits with no timeout; it is protected so that a subclass can change how the wait happens.
     */
    protected void waitInstallation() throws InterruptedException {
        installationFinishedLatch.await();
    }

    /**
     * Asks the target host, per resolved product key, whether it can be uninstalled, and throws
     * PreExecutionCommandException for the first one that cannot, naming it by display name and
     * key.
     */
    private void checkForMinInstallerVersion(List<ExtendedProductUninstallationParams> params) {
        ITargetHostService targetHostService = installationManager.currentSession().target();
        for (ExtendedProductUninstallationParams param : params) {
            if (!targetHostService.canBeUninstalled(param.getParams().getKey())) {
                throw new PreExecutionCommandException(
                        IMessagesList.Messages.cannotUninstallProduct(param.getDisplayName(),
                                param.getParams().getKey()));
            }
        }
    }

    /**
     * Expands one requested product into params for every matching installed product, and throws
     * PreExecutionCommandException if none match or if a requested component has no installed
     * match.
     */
    private List<ExtendedProductUninstallationParams> generateParams(UninstallProduct uninstallProduct) {
        List<ExtendedProductUninstallationParams> result = new ArrayList<>();

        String version = uninstallProduct.getVersion();
        String arch = uninstallProduct.getArch();
        ITargetHostService targetHostService = installationManager.currentSession().target();
        List<InstalledProductInfo> productInfos = targetHostService.findInstalledProducts(
                uninstallProduct.getId(), version, arch);

        checkFoundInstalledProduct(uninstallProduct.getId(), uninstallProduct.getVersion(),
                uninstallProduct.getArch(), productInfos);

        for (InstalledProductInfo productInfo : productInfos) {
            List<InstalledComponentInfo> installedComponents =
                    installationManager.currentSession().target()
                            .getInstalledComponents(productInfo.getKey());

            Set<ComponentKey> componentsToUninstall;
            // An empty component list means every installed component of that product is selected.
            if (uninstallProduct.getComponents().isEmpty()) {
                componentsToUninstall = installedComponents.stream()
                        .map(InstalledComponentInfo::getKey).collect(Collectors.toSet());
            } else {
                // Each requested component must match at least one installed component; every
                // match found is selected, and the set removes duplicates.
                List<InstalledComponentInfo> compsToUninstall = uninstallProduct.getComponents().stream()
                        .flatMap(
                                uninstallComponent -> getInstalledComponentOrThrow(productInfo.getKey(),
                                        uninstallComponent).stream()).collect(Collectors.toList());
                componentsToUninstall = compsToUninstall.stream().map(InstalledComponentInfo::getKey)
                        .collect(Collectors.toSet());
            }

            ProductUninstallationParams params =
                    ProductUninstallationParams.builder().setKey(productInfo.getKey())
                            .setSelectedComponents(componentsToUninstall).build();
            // For example, with 3 installed components and 2 selected, 2 < 3 makes this true; with
            // no components requested, all 3 are selected and it is false.
            boolean componentsOnly = componentsToUninstall.size() < installedComponents.size();
            result.add(new ExtendedProductUninstallationParams(params, componentsOnly,
                    productInfo.getDisplayName()));
        }
        return result;
    }

    /**
     * Returns every installed component of the product that matches the requested id and version,
     * and never returns an empty list.
     */
    private List<InstalledComponentInfo> getInstalledComponentOrThrow(ProductKey productKey,
            UninstallComponent comp) {
        List<InstalledComponentInfo> found = installationManager.currentSession().target()
                .findInstalledComponents(productKey, comp.getId(), comp.getVersion());

        if (found.isEmpty()) {
            throw new PreExecutionCommandException(
                    IMessagesList.Messages.noCorrespondenceToComponent(productKey, comp));
        }
        return found;
    }

    private void checkFoundInstalledProduct(String productId, @Nullable String productVersion,
            @Nullable String arch, List<InstalledProductInfo> infos) {
        if (infos.isEmpty()) {
            throw new PreExecutionCommandException(
                    generateNotFoundInstalledProductMessage(productId, productVersion, arch));
        }
    }

    /**
     * The message is chosen by which qualifiers were given: for example, a version with a null
     * arch gives the version-only message, and both null give the plain not-found message.
     */
    private String generateNotFoundInstalledProductMessage(String productId, @Nullable String productVersion,
            @Nullable String arch) {
        if (productVersion != null && arch != null) {
            return IMessagesList.Messages.notFoundInstalledProductVersionArch(productId, productVersion, arch);
        }
        if (productVersion != null) {
            return IMessagesList.Messages.notFoundInstalledProductVersion(productId, productVersion);
        }
        if (arch != null) {
            return IMessagesList.Messages.notFoundInstalledProductArch(productId, arch);
        }
        return IMessagesList.Messages.notFoundInstalledProduct(productId);
    }

    /**
     * Pairs the manager's uninstall params with the components-only flag and the display name, for
     * error messages and for the listener.
     */
    private class ExtendedProductUninstallationParams {

        private ProductUninstallationParams params;
        private boolean componentsOnly;
        private String displayName;

        ExtendedProductUninstallationParams(ProductUninstallationParams params, boolean componentsOnly,
                String displayName) {
            this.params = params;
            this.componentsOnly = componentsOnly;
            this.displayName = displayName;
        }

        ProductUninstallationParams getParams() {
            return params;
        }

        boolean isComponentsOnly() {
            return componentsOnly;
        }

        String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Installation listener for this command: it reports the UNINSTALL type and answers per
     * product whether only components are being removed, using the params prepared in execute.
     */
    private class UninstallCommandListener extends BaseInstallationListener {

        private List<ExtendedProductUninstallationParams> extendedParams;

        UninstallCommandListener(ICommandRequest request, IInstallationManager installationManager,
                IInstallationOutput installationLayout, CountDownLatch installationStartedLatch,
                CountDownLatch installationFinishedLatch, ProductsInfoCache cache,
                List<ExtendedProductUninstallationParams> extendedParams, CountDownLatch cancellationLatch) {
            // Passes the outer command's tracker together with the latches and cache that execute
            // waits on.
            super(request, installationManager, installationLayout, installationStartedLatch,
                    installationFinishedLatch, UninstallCommand.this.tracker, cache, cancellationLatch);
            this.extendedParams = extendedParams;
        }

        @Nonnull
        @Override
        protected InstallationType getInstallationType() {
            return InstallationType.UNINSTALL;
        }

        @Override
        protected boolean uninstallComponentsOnly(ProductKey productKey) {
            // Linear search that uses the first entry with an equal key; a key missing from the
            // prepared params means an inconsistent state and raises IllegalStateException.
            ExtendedProductUninstallationParams productParams = extendedParams.stream()
                    .filter(params -> params.getParams().getKey().equals(productKey)).findFirst()
                    .orElseThrow(() -> new IllegalStateException(
                            "Not found product to uninstall, key: " + productKey));
            return productParams.isComponentsOnly();
        }
    }
}
