// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.env;

public enum OsType {
	WINDOWS, LINUX, MAC_OS
}
