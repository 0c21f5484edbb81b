// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.env;

public class UnsupportedOsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedOsException(String message) {
		super(message);
	}
}
