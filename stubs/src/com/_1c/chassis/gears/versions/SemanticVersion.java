// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.versions;

import java.util.Arrays;
import java.util.Objects;

/** A version of dot-separated numbers, "1.2.3.4" or "1.0.0", compared number by number. */
public final class SemanticVersion implements Comparable<SemanticVersion> {

	private final int[] parts;

	private SemanticVersion(int[] parts) {
		this.parts = parts;
	}

	/** @throws IllegalArgumentException when the text is not a version */
	public static SemanticVersion parse(String text) {
		Objects.requireNonNull(text, "text");
		if (!text.matches("\\d+(\\.\\d+)*")) {
			throw new IllegalArgumentException("Not a version: " + text);
		}
		return new SemanticVersion(Arrays.stream(text.split("\\.")).mapToInt(Integer::parseInt).toArray());
	}

	@Override
	public int compareTo(SemanticVersion other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int c = Integer.compare(i < parts.length ? parts[i] : 0, i < other.parts.length ? other.parts[i] : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SemanticVersion && compareTo((SemanticVersion) o) == 0;
	}

	@Override
	public int hashCode() {
		int end = parts.length;
		while (end > 1 && parts[end - 1] == 0) {
			end--;
		}
		return Arrays.hashCode(Arrays.copyOf(parts, end));
	}

	@Override
	public String toString() {
		return String.join(".", Arrays.stream(parts).mapToObj(String::valueOf).toArray(String[]::new));
	}
}
