// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

/** A check that stopped an installation before it changed anything. */
public interface IPreconditionFailure {
}
