package com._1c.installer.cli.commands;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Remembers what the session told of each product the first time it was asked, so that a product's name is
 * still known after its installed record is gone.
 */
@Singleton
public class ProductsInfoCache {

	@Inject
	private IInstallationManager installationManager;

	private final Map<ProductKey, DistroProductInfo> distroProducts = new ConcurrentHashMap<>();
	private final Map<ProductKey, InstalledProductInfo> installedProducts = new ConcurrentHashMap<>();

	/**
	 * @return the distro's info of the product, or {@code null} when the distro has no such product
	 */
	@Nullable
	public DistroProductInfo getDistroProductInfo(ProductKey key) {
		// The distro is asked once per key. A null answer is not stored, so an unknown product is
		// looked up again on each call.
		return distroProducts.computeIfAbsent(key, k -> installationManager.currentSession().distro().getProduct(k));
	}

	/**
	 * @return the installed info of the product, or {@code null} when it was never seen installed
	 */
	@Nullable
	public InstalledProductInfo getInstalledProductInfo(ProductKey key) {
		// Scans the installed products only on a miss. Once found, the record stays even after the
		// product is uninstalled; a null result is not stored.
		return installedProducts.computeIfAbsent(key, k -> installationManager.currentSession().target()
				.getInstalledProducts().stream().filter(p -> p.getKey().equals(k)).findFirst().orElse(null));
	}
}
