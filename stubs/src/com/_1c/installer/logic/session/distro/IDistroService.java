// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.distro;

import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.model.distro.DistroInfo;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/** The products of the session's distro. */
public interface IDistroService {

	boolean isDistroFound();

	Optional<DistroInfo> getDistroInfo();

	List<DistroProductInfo> getProducts();

	List<DistroProductInfo> getDefaultProducts();

	/** @return null when the distro has no such product */
	@Nullable
	DistroProductInfo getProduct(ProductKey key);

	/** Products with the id, and the version and architecture where given. */
	Set<DistroProductInfo> findDistroProductInfos(String id, @Nullable String version, @Nullable String arch);

	/** Components of the product with the id, and the version where given. */
	Set<DistroComponentInfo> findDistroComponentInfos(ProductKey product, String id, @Nullable String version);

	/** Reports to the consumer each product to install whose signature is missing, but the confirmed ones. */
	void signatureValidationDetails(Set<ProductInstallationParams> toInstall, Set<ProductKey> confirmed,
			ISignatureDetailsConsumer consumer);
}
