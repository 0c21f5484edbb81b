// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.sign;

import com.google.inject.AbstractModule;

/** The CLI's calls need nothing of this module here: it binds nothing. */
public final class SignatureModule extends AbstractModule {
}
