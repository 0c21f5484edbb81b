// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/** What one installation does: products to uninstall, then products to install, and how. */
public final class InstallationActionRequest {

	private final List<ProductInstallationParams> productsToInstall = new ArrayList<>();
	private final List<ProductUninstallationParams> productsToUninstall = new ArrayList<>();
	private Path productsHome;
	private Set<Path> confirmedDeletion = Collections.emptySet();
	private boolean ignoreSignatureWarnings;
	private boolean ignoreHardwareChecks;
	private boolean tryStopServices;

	public static Builder builder() {
		return new Builder();
	}

	public List<ProductInstallationParams> getProductsToInstall() {
		return productsToInstall;
	}

	public List<ProductUninstallationParams> getProductsToUninstall() {
		return productsToUninstall;
	}

	/** @return null for the host's default products home */
	@Nullable
	public Path getProductsHome() {
		return productsHome;
	}

	/** Existing product folders the user allowed to delete. */
	public Set<Path> getConfirmedDeletion() {
		return confirmedDeletion;
	}

	public boolean isIgnoreSignatureWarnings() {
		return ignoreSignatureWarnings;
	}

	public boolean isIgnoreHardwareChecks() {
		return ignoreHardwareChecks;
	}

	public boolean isTryStopServices() {
		return tryStopServices;
	}

	public static class Builder {

		private final InstallationActionRequest result = new InstallationActionRequest();

		public Builder requestInstall(ProductInstallationParams params) {
			result.productsToInstall.add(params);
			return this;
		}

		public Builder requestUninstall(ProductUninstallationParams params) {
			result.productsToUninstall.add(params);
			return this;
		}

		public Builder changeProductsHome(Path productsHome) {
			result.productsHome = productsHome;
			return this;
		}

		public Builder confirmDirectoriesDeletion(Set<Path> paths) {
			result.confirmedDeletion = paths;
			return this;
		}

		public Builder setIgnoreSignatureWarnings(boolean ignore) {
			result.ignoreSignatureWarnings = ignore;
			return this;
		}

		public Builder setIgnoreHardwareChecks(boolean ignore) {
			result.ignoreHardwareChecks = ignore;
			return this;
		}

		public Builder setTryStopServices(boolean tryStop) {
			result.tryStopServices = tryStop;
			return this;
		}

		public InstallationActionRequest build() {
			return result;
		}
	}
}
