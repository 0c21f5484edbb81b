// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.app.params;

import javax.annotation.Nullable;

public final class ParametersUtils {

	private ParametersUtils() {
	}

	/** @return the value after the first occurrence of the parameter, or null */
	@Nullable
	public static String getParameter(String[] args, String name) {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals(name)) {
				return args[i + 1];
			}
		}
		return null;
	}
}
