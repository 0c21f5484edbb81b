// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

import java.util.List;

/** The computer does not meet the products' requirements: one line each. */
public interface IHardwareValidationFailure extends IPreconditionFailure {

	List<String> getErrors();
}
