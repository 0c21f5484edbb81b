// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.product;

/** The OS user a product runs as by default. */
public interface IDefaultProductUserInfo {

	String getUsername();

	String getPassword();

	String getDescription();

	DefaultUserPolicy getPolicy();
}
