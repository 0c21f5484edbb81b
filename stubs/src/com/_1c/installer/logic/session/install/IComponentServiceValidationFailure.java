// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import java.util.List;

/** Components to uninstall whose services run: one line each. */
public interface IComponentServiceValidationFailure extends IPreconditionFailure {

	List<String> getErrors();
}
