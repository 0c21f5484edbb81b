// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.packaging.model.shared;

import com._1c.chassis.gears.versions.SemanticVersion;

import java.util.Objects;

/** Identity of a component: id and version. */
public final class ComponentKey {

	private final String id;
	private final SemanticVersion version;

	public ComponentKey(String id, SemanticVersion version) {
		this.id = Objects.requireNonNull(id);
		this.version = Objects.requireNonNull(version);
	}

	public String getId() {
		return id;
	}

	public SemanticVersion getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ComponentKey && id.equals(((ComponentKey) o).id)
				&& version.equals(((ComponentKey) o).version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, version);
	}

	@Override
	public String toString() {
		return id + "@" + version;
	}
}
