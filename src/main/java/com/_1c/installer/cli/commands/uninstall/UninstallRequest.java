/*
 * Immutable uninstall request: the products to remove and whether running services should be
 * stopped. It is built through a Builder that collects products over several calls and then takes
 * an immutable snapshot in build.
 */
package com._1c.installer.cli.commands.uninstall;

import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.uninstall.entities.UninstallProduct;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The constructor is private, so the Builder is the only way to create an instance.
 */
public final class UninstallRequest implements ICommandRequest {

    private final List<UninstallProduct> productsToUninstall;

    private final boolean stopRunningServices;

    public static Builder builder() {
        return new Builder();
    }

    private UninstallRequest(List<UninstallProduct> productsToUninstall, boolean stopRunningServices) {
        // The null check guards direct construction; copyOf also rejects null products inside the
        // list.
        Preconditions.checkArgument(productsToUninstall != null, "products to uninstall must be not null");
        this.productsToUninstall = ImmutableList.copyOf(productsToUninstall);
        this.stopRunningServices = stopRunningServices;
    }

    @Nonnull
    public List<UninstallProduct> getProductsToUninstall() {
        return productsToUninstall;
    }

    public boolean isStopRunningServices() {
        return stopRunningServices;
    }

    public static class Builder {

        /**
         * Collects products from each addProductsToUninstall call in order, and keeps duplicates.
         */
        private List<UninstallProduct> productsToUninstall = new ArrayList<>();

        /**
         * Defaults to false when not set.
         */
        private boolean stopRunningServices;

        public Builder addProductsToUninstall(List<UninstallProduct> uninstallProducts) {
            Preconditions.checkArgument(uninstallProducts != null, "uninstallProducts must be not null");
            this.productsToUninstall.addAll(uninstallProducts);
            return this;
        }

        public Builder setStopRunningServices(boolean stopRunningServices) {
            this.stopRunningServices = stopRunningServices;
            return this;
        }

        /**
         * Each build copies the list collected so far, so products added to the builder later do
         * not change requests that were already built.
         */
        public UninstallRequest build() {
            return new UninstallRequest(productsToUninstall, stopRunningServices);
        }
    }
}
