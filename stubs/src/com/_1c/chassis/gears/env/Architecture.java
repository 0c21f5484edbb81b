// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.env;

/** Architecture of a running program. */
public enum Architecture {
	X86, X86_64
}
