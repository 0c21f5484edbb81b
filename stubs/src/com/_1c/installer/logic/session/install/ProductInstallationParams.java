// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.util.Set;

import javax.annotation.Nullable;

/** A product to install: which components, as which user, with which hosts and ports. */
public final class ProductInstallationParams {

	private ProductKey key;
	private Set<ComponentKey> selectedComponents;
	private IUserParameters userParameters;
	private UserConfiguredDeploymentParameters deploymentParameters;

	public static Builder builder() {
		return new Builder();
	}

	public ProductKey getKey() {
		return key;
	}

	public Set<ComponentKey> getSelectedComponents() {
		return selectedComponents;
	}

	@Nullable
	public IUserParameters getUserParameters() {
		return userParameters;
	}

	public UserConfiguredDeploymentParameters getDeploymentParameters() {
		return deploymentParameters;
	}

	public static class Builder {

		private final ProductInstallationParams result = new ProductInstallationParams();

		public Builder setKey(ProductKey key) {
			result.key = key;
			return this;
		}

		public Builder setSelectedComponents(Set<ComponentKey> components) {
			result.selectedComponents = components;
			return this;
		}

		public Builder setUserInfo(@Nullable IUserParameters userParameters) {
			result.userParameters = userParameters;
			return this;
		}

		public Builder setDeploymentParameters(UserConfiguredDeploymentParameters parameters) {
			result.deploymentParameters = parameters;
			return this;
		}

		public ProductInstallationParams build() {
			return result;
		}
	}
}
