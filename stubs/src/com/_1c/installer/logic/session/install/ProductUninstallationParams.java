// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.util.Set;

/** An installed product to uninstall, whole or some of its components. */
public final class ProductUninstallationParams {

	private ProductKey key;
	private Set<ComponentKey> selectedComponents;

	public static Builder builder() {
		return new Builder();
	}

	public ProductKey getKey() {
		return key;
	}

	public Set<ComponentKey> getSelectedComponents() {
		return selectedComponents;
	}

	public static class Builder {

		private final ProductUninstallationParams result = new ProductUninstallationParams();

		public Builder setKey(ProductKey key) {
			result.key = key;
			return this;
		}

		public Builder setSelectedComponents(Set<ComponentKey> components) {
			result.selectedComponents = components;
			return this;
		}

		public ProductUninstallationParams build() {
			return result;
		}
	}
}
