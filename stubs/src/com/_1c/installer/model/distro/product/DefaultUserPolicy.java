// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.product;

/** What the installer does with a product's default OS user. */
public enum DefaultUserPolicy {
	CREATE_OR_UPDATE, SKIP
}
