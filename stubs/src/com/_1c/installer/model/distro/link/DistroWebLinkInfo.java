// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.link;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

/** A web address with "{host}" and "{port}" of a component's service. */
public final class DistroWebLinkInfo extends DistroLinkInfo {

	private final String urlTemplate;
	private final ComponentKey component;

	public DistroWebLinkInfo(ProductKey productKey, String displayName, String urlTemplate, ComponentKey component) {
		super(productKey, displayName);
		this.urlTemplate = urlTemplate;
		this.component = component;
	}

	public String getUrlTemplate() {
		return urlTemplate;
	}

	public ComponentKey getComponent() {
		return component;
	}
}
