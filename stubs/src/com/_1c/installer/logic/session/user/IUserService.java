// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.user;

/** The host's OS users. */
public interface IUserService {

	boolean isUserExists(String name);
}
