// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.os.impl;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.env.UnsupportedOsException;
import com.google.inject.AbstractModule;

import java.util.Locale;

/** Binds the OS environment, told by "os.name". */
public final class OsModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IEnvironment.class).toInstance(() -> {
			String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
			if (name.startsWith("windows")) {
				return OsType.WINDOWS;
			} else if (name.startsWith("linux")) {
				return OsType.LINUX;
			} else if (name.startsWith("mac")) {
				return OsType.MAC_OS;
			}
			throw new UnsupportedOsException("Os '" + name + "' is not supported");
		});
	}
}
