// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.info;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com.google.inject.AbstractModule;

/**
 * Binds the installer's info to the settings "installer.version" (default 1.0.0) and "installer.arch" (x86 or
 * x86_64; default by the JVM's bitness).
 */
public final class InstallerInfoModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IInstallerInfoService.class).toInstance(new IInstallerInfoService() {

			@Override
			public SemanticVersion getVersion() {
				return SemanticVersion.parse(System.getProperty("installer.version", "1.0.0"));
			}

			@Override
			public Architecture getArch() {
				String arch = System.getProperty("installer.arch",
						System.getProperty("os.arch").contains("64") ? "x86_64" : "x86");
				return Architecture.fromString(arch)
						.orElseThrow(() -> new IllegalStateException("Unsupported installer.arch " + arch));
			}
		});
	}
}
