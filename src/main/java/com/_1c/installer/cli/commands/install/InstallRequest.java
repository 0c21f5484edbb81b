package com._1c.installer.cli.commands.install;

import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.install.entities.InstallProduct;
import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Request with the list of products to install. The list may be empty, it means that default set of products must be installed.
 *
 */
public final class InstallRequest implements ICommandRequest
{
    /**
     * Whether this installation is "overwriting" or "normal".
     **/
    private final boolean overwrite;

    /**
     * Indicates whether to ignore signature warnings. <b>This is unsafe</b>.
     */
    private final boolean ignoreSignatureWarnings;

    /**
     * Indicates whether to ignore hardware checks.
     */
    private final boolean ignoreHardwareChecks;

    /**
     * Indicates whether to stop services if they are running during installation.
     */
    private final boolean tryStopServices;

    /**
     * Installation mode.
     */
    private final Mode mode;

    /**
     * The exact list of products to install as requested by user.
     */
    private final List<InstallProduct> installProducts;

    /**
     * Path to the directory where app distributables are located.
     */
    private final Path source;

    /**
     * Path to the directory where products should be installed.
     */
    private final Path productsHome;

    /** Products services should not be created by installer during installation process. */
    private final boolean serviceCreationDisabled;

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Mode describes which set of products is installed.
     *
     */
    public enum Mode
    {
        /**
         * Default set of products.
         */
        DEFAULT,
        /**
         * All products.
         */
        ALL
    }

    private InstallRequest(boolean ignoreSignatureWarnings,
                           boolean ignoreHardwareChecks,
                           boolean overwrite,
                           boolean tryStopServices,
                           @Nonnull List<InstallProduct> productsToInstall,
                           @Nullable Mode mode,
                           @Nullable Path source,
                           @Nullable Path productsHome,
                           boolean serviceCreationDisabled)
    {
        // Only the list reference is checked; its elements are not, and the list is stored as
        // given, so later changes to it show through getInstallProducts().
        Preconditions.checkArgument(productsToInstall != null, "Products to install must be not null");

        this.ignoreSignatureWarnings = ignoreSignatureWarnings;
        this.ignoreHardwareChecks = ignoreHardwareChecks;
        this.overwrite = overwrite;
        this.tryStopServices = tryStopServices;
        this.installProducts = productsToInstall;
        // Mode may stay null when built by hand; the parser always sets it to DEFAULT or ALL
        // unless a --file is given without a mode word.
        this.mode = mode;
        this.source = source;
        this.productsHome = productsHome;
        this.serviceCreationDisabled = serviceCreationDisabled;
    }

    /**
     * @return whether the installation is overwriting
     */
    public boolean isOverwrite()
    {
        return overwrite;
    }

    /**
     * @return whether signature warnings (if any) must be ignored
     */
    public boolean isIgnoreSignatureWarnings()
    {
        return ignoreSignatureWarnings;
    }

    /**
     * @return whether hardware checks should be ignored
     */
    public boolean isIgnoreHardwareChecks()
    {
        return ignoreHardwareChecks;
    }

    /**
     * @return whether running services must be stopped
     */
    public boolean isTryStopServices()
    {
        return tryStopServices;
    }

    @Nullable
    public Mode getMode()
    {
        return mode;
    }

    /**
     * Marked non-null but returns whatever the builder got, which may be null if setSource was
     * never called.
     */
    @Nonnull
    public Path getSourceDirectory()
    {
        return source;
    }

    @Nullable
    public Path getProductsHome()
    {
        return productsHome;
    }

    /**
     * Returns the exact list of products to install as requested by user.
     *
     * @return the list of products to install (may be empty)
     */
    @Nonnull
    public List<InstallProduct> getInstallProducts()
    {
        return installProducts;
    }

    public boolean isServiceCreationDisabled()
    {
        return serviceCreationDisabled;
    }

    /**
     * Mutable, single-use builder. Each build() hands the same internal product list to the
     * request, so products added after build() also appear in requests already built.
     */
    public static class Builder
    {
        private final List<InstallProduct> productsToInstall = new ArrayList<>();
        private boolean ignoreSignatureWarnings;
        private boolean ignoreHardwareChecks;
        private boolean overwrite;
        private boolean tryStopServices;
        private Mode mode;
        private Path source;
        private Path productsHome;
        private boolean isServiceCreationDisabled;

        /**
         * Appends rather than replaces: two calls with [a] and [b] give [a, b]. Duplicates are
         * kept.
         */
        public Builder addProductsToInstall(List<InstallProduct> installProducts)
        {
            Preconditions.checkArgument(installProducts != null, "installProducts must be not null");
            productsToInstall.addAll(installProducts);
            return this;
        }

        public Builder setIgnoreSignatureWarnings(boolean ignoreSignatureWarnings)
        {
            this.ignoreSignatureWarnings = ignoreSignatureWarnings;
            return this;
        }

        public Builder setIgnoreHardwareChecks(boolean ignoreHardwareChecks)
        {
            this.ignoreHardwareChecks = ignoreHardwareChecks;
            return this;
        }

        public Builder setOverwrite(boolean overwrite)
        {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setTryStopServices(boolean tryStopServices)
        {
            this.tryStopServices = tryStopServices;
            return this;
        }

        public Builder setMode(@Nullable Mode mode)
        {
            this.mode = mode;
            return this;
        }

        public Builder setSource(@Nullable Path source)
        {
            this.source = source;
            return this;
        }

        public Builder setProductsHome(@Nullable Path productsHome)
        {
            this.productsHome = productsHome;
            return this;
        }

        /**
         * All boolean flags default to false and paths and mode to null when their setters were
         * not called.
         */
        public InstallRequest build()
        {
            return new InstallRequest(ignoreSignatureWarnings,
                                      ignoreHardwareChecks,
                                      overwrite,
                                      tryStopServices,
                                      productsToInstall,
                                      mode,
                                      source,
                                      productsHome,
                                      isServiceCreationDisabled);
        }

        /**
         * Unlike the other setters this returns void, so it cannot be chained and must be called
         * as a separate statement.
         */
        public void setServiceCreationDisabled(boolean serviceCreationDisabled)
        {
            isServiceCreationDisabled = serviceCreationDisabled;
        }
    }
}
