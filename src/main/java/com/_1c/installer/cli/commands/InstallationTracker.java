/*
 * Records the outcome of each product during an installer run and turns the outcomes into the
 * summary text shown to the user. Callers mark each product key as installed, uninstalled, failed
 * to install or failed to uninstall, and checkState rejects keys that already hold a conflicting
 * outcome. Two volatile flags record whether a run is in progress and whether it can still be
 * interrupted. startInstallation sets the first flag, markInstallationUninterruptible sets the
 * second, and stopInstallation clears both. The report methods resolve keys to display names
 * through the injected ProductsInfoCache, so every marked key must be known to the cache when a
 * report is built.
 */
package com._1c.installer.cli.commands;

import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Содержит информацию о состоянии установки.
 */
public class InstallationTracker {

	/**
	 * Injected by Guice; only used while building reports, to turn product keys into display names
	 * and versions.
	 */
	@Inject
	private ProductsInfoCache cache;

	// Итоги установки/удаления продуктов.
	private Set<ProductKey> uninstalledProducts = new LinkedHashSet<>();

	/**
	 * Linked collections keep insertion order, so reports list products in the order they were
	 * marked.
	 */
	private Set<ProductKey> installedProducts = new LinkedHashSet<>();

	/**
	 * Maps keep the error text for each key. A second mark for the same key replaces the text but
	 * keeps the key's first position in the order.
	 */
	private Map<ProductKey, String> productInstallationErrors = new LinkedHashMap<>();
	private Map<ProductKey, String> productUninstallationErrors = new LinkedHashMap<>();

	// Установка не может быть прервана.
	private volatile boolean installationUninterruptible;

	// Установка выполняется в текущий момент.
	private volatile boolean installationInProgress;

	/**
	 * Возвращает true, если процесс установки продуктов начался и не был завершен.
	 */
	public boolean isInstallationInProgress() {
		return installationInProgress;
	}

	/**
	 * Throws IllegalStateException if the key is already uninstalled or has an installation error;
	 * marking the same key installed twice leaves the set unchanged.
	 */
	public void markProductInstalled(ProductKey productKey) {
		Preconditions.checkState(!uninstalledProducts.contains(productKey), "uninstalled already");
		Preconditions.checkState(!productInstallationErrors.containsKey(productKey), "notInstalled already");
		installedProducts.add(productKey);
	}

	/**
	 * Throws IllegalStateException if the key is already installed or recorded in
	 * productInstallationErrors.
	 */
	public void markProductUninstalled(ProductKey productKey) {
		Preconditions.checkState(!installedProducts.contains(productKey), "installed already");
		Preconditions.checkState(!productInstallationErrors.containsKey(productKey), "notInstalled already");
		uninstalledProducts.add(productKey);
	}

	/**
	 * Refuses keys already marked installed or uninstalled; otherwise stores or replaces the error
	 * text.
	 */
	public void markProductInstallationError(ProductKey productKey, String errorText) {
		Preconditions.checkState(!installedProducts.contains(productKey), "installed already");
		Preconditions.checkState(!uninstalledProducts.contains(productKey), "uninstalled already");
		productInstallationErrors.put(productKey, errorText);
	}

	/**
	 * Refuses keys already marked uninstalled or installed before storing the uninstallation error
	 * text.
	 */
	public void markProductUninstallationError(ProductKey productKey, String errorText) {
		Preconditions.checkState(!uninstalledProducts.contains(productKey), "uninstalled already");
		Preconditions.checkState(!installedProducts.contains(productKey), "installed already");
		productUninstallationErrors.put(productKey, errorText);
	}

	/**
	 * No guard: calling it again while a run is in progress simply keeps the flag true.
	 */
	public void startInstallation() {
		installationInProgress = true;
	}

	/**
	 * Throws IllegalStateException unless startInstallation came first. Clearing the
	 * uninterruptible flag here lets markInstallationUninterruptible succeed again in the next
	 * run.
	 */
	public void stopInstallation() {
		// Если установка не в процессе выполнения,
		// то вызов метода в текущий момент неверный.
		Preconditions.checkState(installationInProgress,
				"Can not stop installation: installation is not in progress.");
		installationInProgress = false;
		// После того как выполнение прервано состояние снимается автоматически.
		installationUninterruptible = false;
	}

	/**
	 * Возвращает сообщение с подробностями об итогах установки продуктов.
	 */
	@Nonnull
	public String getInstallationResults() {
		// Sections are appended in a fixed order: installed, uninstalled, failed to install,
		// failed to uninstall. Empty groups are skipped, so with nothing marked the result is an
		// empty string.
		StringBuilder details = new StringBuilder();

		if (!installedProducts.isEmpty()) {
			details.append(IMessagesList.Messages.installedProductsSubTitle());
			for (ProductKey key : installedProducts) {
				// Installed products are resolved as distro products; a key unknown to the cache
				// raises IllegalStateException and no report is returned.
				DistroProductInfo p = cache.getDistroProductInfo(key);
				Preconditions.checkState(p != null, "no distro product info %s", key);
				details.append("\n")
						.append(getProductNameAsText(p));
			}
		}

		if (!uninstalledProducts.isEmpty()) {
			details.append(IMessagesList.Messages.uninstalledProductsSubTitle());

			for (ProductKey key : uninstalledProducts) {
				// Uninstalled products are resolved from the installed-product info instead of the
				// distro info.
				InstalledProductInfo p = cache.getInstalledProductInfo(key);
				Preconditions.checkState(p != null, "no installed product info %s", key);
				details.append("\n")
						.append(getProductNameAsText(p));
			}
		}

		if (!productInstallationErrors.isEmpty()) {
			details.append(IMessagesList.Messages.notInstalledProductsSubTitle());

			for (ProductKey key : productInstallationErrors.keySet()) {
				DistroProductInfo p = cache.getDistroProductInfo(key);
				Preconditions.checkState(p != null, "no distro product info %s", key);
				details.append("\n")
						.append(getProductNameAsText(p));
				// Each failed product's stored error text follows its name on a new line, wrapped
				// in the installationError message.
				details.append("\n").append(IMessagesList.Messages.installationError(productInstallationErrors.get(p
						.getProductKey())));
			}
		}

		if (!productUninstallationErrors.isEmpty()) {
			details.append(IMessagesList.Messages.notUninstalledProductsSubTitle());

			for (ProductKey key : productUninstallationErrors.keySet()) {
				InstalledProductInfo p = cache.getInstalledProductInfo(key);
				Preconditions.checkState(p != null, "no installed product info %s", key);
				details.append("\n")
						.append(getProductNameAsText(p));
				// Uninstallation failures are wrapped with the same installationError message,
				// looked up by the installed product's own key.
				details.append("\n").append(IMessagesList.Messages.installationError(productUninstallationErrors.get(p.getKey())));
			}
		}

		return details.toString();
	}

	@Nonnull
	public String getFailedToInstallProducts() {
		// Produces only the names of products that failed to install, with no heading, each
		// starting with "\n"; returns "" when none failed.
		StringBuilder details = new StringBuilder();

		if (!productInstallationErrors.isEmpty()) {
			for (ProductKey key : productInstallationErrors.keySet()) {
				DistroProductInfo p = cache.getDistroProductInfo(key);
				Preconditions.checkState(p != null, "no distro product info %s", key);
				details.append("\n")
						.append(getProductNameAsText(p));
			}
		}

		return details.toString();
	}

	@Nonnull
	public String getFailedToUninstallProducts() {
		// Same as getFailedToInstallProducts, but for uninstallation failures, with names taken
		// from the installed-product info.
		StringBuilder details = new StringBuilder();

		if (!productUninstallationErrors.isEmpty()) {
			for (ProductKey key : productUninstallationErrors.keySet()) {
				InstalledProductInfo p = cache.getInstalledProductInfo(key);
				Preconditions.checkState(p != null, "no installed product info %s", key);
				details.append("\n")
						.append(getProductNameAsText(p));
			}
		}

		return details.toString();
	}

	/**
	 * Возвращает {@code true}, если установка продуктов не может быть прервана.
	 */
	public boolean isInstallationUninterruptible() {
		return installationUninterruptible;
	}

	/**
	 * Отмечает, что установка продуктов не может быть прервана.<br />
	 * Нельзя вызывать, если флаг {@link #installationUninterruptible} установлен.
	 */
	public void markInstallationUninterruptible() {
		// A second call before stopInstallation throws IllegalStateException, because the flag is
		// only cleared when a run stops.
		Preconditions.checkState(!installationUninterruptible, "installationUninterruptible cannot be " +
				"invoked twice.");
		installationUninterruptible = true;
	}

	private String getProductNameAsText(DistroProductInfo p) {
		// Joins the display name and the version as text, e.g. name "Server" with a version
		// printing as "8.3" gives "Server (8.3)", then passes that to
		// PrettyOutputRenderer.startItem for list formatting.
		return PrettyOutputRenderer.startItem(p.getDisplayName() + " (" + p.getProductKey().getVersion() + ")");
	}

	private String getProductNameAsText(InstalledProductInfo p) {
		return PrettyOutputRenderer.startItem(p.getDisplayName() + " (" + p.getKey().getVersion() + ")");
	}
}
