// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import java.nio.file.Path;
import java.util.Set;

/** Product folders that exist, hold files and were not confirmed for deletion. */
public interface IProductsHomeNotEmptyFailure extends IPreconditionFailure {

	Set<Path> getExistingPaths();
}
