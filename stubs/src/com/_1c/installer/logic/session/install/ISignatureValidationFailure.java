// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

/** Products to install whose signatures are missing; the distro service tells which. */
public interface ISignatureValidationFailure extends IPreconditionFailure {
}
