// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.model.distro.product;

/** A default user with the primary group that Linux needs. */
public final class LinuxDefaultProductUserInfo implements IDefaultProductUserInfo {

	private final String username;
	private final String password;
	private final String description;
	private final String primaryGroup;
	private final DefaultUserPolicy policy;

	public LinuxDefaultProductUserInfo(String username, String password, String description, String primaryGroup,
			DefaultUserPolicy policy) {
		this.username = username;
		this.password = password;
		this.description = description;
		this.primaryGroup = primaryGroup;
		this.policy = policy;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getPrimaryGroup() {
		return primaryGroup;
	}

	@Override
	public DefaultUserPolicy getPolicy() {
		return policy;
	}
}
