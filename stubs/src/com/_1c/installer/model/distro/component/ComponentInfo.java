// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.component;

import com._1c.packaging.model.shared.ComponentKey;

/** A component of a product. */
public class ComponentInfo {

	private final ComponentKey componentKey;
	private final String displayName;

	public ComponentInfo(ComponentKey componentKey, String displayName) {
		this.componentKey = componentKey;
		this.displayName = displayName;
	}

	public ComponentKey getComponentKey() {
		return componentKey;
	}

	public String getDisplayName() {
		return displayName;
	}
}
