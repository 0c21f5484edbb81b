// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.packaging.model.shared;

import java.util.Arrays;
import java.util.Optional;

/** Architecture of a product or a distro. */
public enum Architecture {
	X86("x86"), X86_64("x86_64");

	private final String name;

	Architecture(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static Optional<Architecture> fromString(String name) {
		return Arrays.stream(values()).filter(a -> a.name.equals(name)).findFirst();
	}

	@Override
	public String toString() {
		return name;
	}
}
