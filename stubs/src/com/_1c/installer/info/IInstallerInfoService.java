// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.info;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;

/** The running installer's own version and architecture. */
public interface IInstallerInfoService {

	SemanticVersion getVersion();

	Architecture getArch();
}
