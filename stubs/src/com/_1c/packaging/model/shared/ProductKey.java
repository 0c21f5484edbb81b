// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.packaging.model.shared;

import com._1c.chassis.gears.versions.SemanticVersion;

import java.util.Objects;

/** Identity of a product: id, version and architecture. */
public final class ProductKey {

	private final String id;
	private final SemanticVersion version;
	private final Architecture arch;

	public ProductKey(String id, SemanticVersion version, Architecture arch) {
		this.id = Objects.requireNonNull(id);
		this.version = Objects.requireNonNull(version);
		this.arch = Objects.requireNonNull(arch);
	}

	public String getId() {
		return id;
	}

	public SemanticVersion getVersion() {
		return version;
	}

	public Architecture getArch() {
		return arch;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProductKey && id.equals(((ProductKey) o).id) && version.equals(((ProductKey) o).version)
				&& arch == ((ProductKey) o).arch;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, version, arch);
	}

	@Override
	public String toString() {
		return id + "@" + version + " (" + arch + ")";
	}
}
