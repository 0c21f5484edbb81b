// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.env;

/** The operating system the program runs on. */
public interface IEnvironment {

	/** @throws UnsupportedOsException when "os.name" names none of {@link OsType} */
	OsType getOsType();
}
