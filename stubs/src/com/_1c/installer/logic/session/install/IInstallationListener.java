// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ProductKey;

import java.util.List;

/** Hears each step of an installation, in order. */
public interface IInstallationListener {

	/** A check failed before anything changed; the installation ends here. */
	void onPreconditionsFailed(IPreconditionFailure failure);

	void onInstallationStarted();

	/** A product, or some of its components, starts to be installed or uninstalled. */
	void onProductStarted(ProductKey key);

	void onProductCompleted(ProductKey key);

	void onProductFailed(ProductKey key, String error);

	/** From here on the installation cannot be cancelled: what was done is being recorded. */
	void onUninterruptibleStepStarted();

	/** Every product was processed; some may have failed. */
	void onInstallationCompleted();

	/** Cancelled between products: the completed ones stay, the others were not started. */
	void onInstallationCancelled(List<ProductKey> completed, List<ProductKey> notStarted);
}
