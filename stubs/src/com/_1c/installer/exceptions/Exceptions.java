// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.exceptions;

import com.google.common.base.Throwables;

public final class Exceptions {

	private Exceptions() {
	}

	/** The message followed by the root cause's own message, when it has one. */
	public static String generatePrettyMessage(String message, Throwable ex) {
		String cause = Throwables.getRootCause(ex).getMessage();
		return cause == null ? message : message + " " + cause;
	}
}
