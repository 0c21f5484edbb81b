// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import javax.annotation.Nullable;

/**
 * The one filter of the find methods: the id must match; the version, a text, matches when given (a text that
 * is not a version matches nothing); the architecture matches its name when given.
 */
final class KeyFilter {

	private KeyFilter() {
	}

	static boolean matches(ProductKey key, String id, @Nullable String version, @Nullable String arch) {
		return matches(key.getId(), key.getVersion(), id, version)
				&& (arch == null || key.getArch().getName().equals(arch));
	}

	static boolean matches(ComponentKey key, String id, @Nullable String version) {
		return matches(key.getId(), key.getVersion(), id, version);
	}

	private static boolean matches(String keyId, SemanticVersion keyVersion, String id, @Nullable String version) {
		if (!keyId.equals(id)) {
			return false;
		}
		try {
			return version == null || keyVersion.equals(SemanticVersion.parse(version));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
