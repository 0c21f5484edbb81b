// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

/** The OS user a product is to run as. */
public interface IUserParameters {

	enum UserAction {
		CREATE, UPDATE
	}

	String getName();

	String getDescription();

	UserAction getAction();
}
