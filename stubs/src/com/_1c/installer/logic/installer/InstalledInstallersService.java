// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.installer;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.logic.impl.YamlFiles;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

/**
 * Reads the installed installer record, {@code <installer data>/installed-installer.yml}: "version" and
 * "launcher" (the command as a list). No file means no installed installer.
 */
public final class InstalledInstallersService implements IInstalledInstallersService {

	@Override
	public Optional<InstalledInstallerInfo> getInstallerInfo() {
		Path file = new InstallerEnv().getInstallerData().resolve("installed-installer.yml");
		if (!Files.exists(file)) {
			return Optional.empty();
		}
		try {
			Map<?, ?> record = YamlFiles.load(file);
			return Optional.of(new InstalledInstallerInfo(SemanticVersion.parse(YamlFiles.text(record, "version")),
					YamlFiles.texts(record, "launcher")));
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Bad installed installer record " + file + ": " + e.getMessage(), e);
		}
	}
}
