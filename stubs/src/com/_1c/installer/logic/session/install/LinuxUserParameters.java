// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

public final class LinuxUserParameters implements IUserParameters {

	private String name;
	private String password;
	private String description;
	private String primaryGroup;
	private UserAction action;

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String getName() {
		return name;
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
	public UserAction getAction() {
		return action;
	}

	public static class Builder {

		private final LinuxUserParameters result = new LinuxUserParameters();

		public Builder setName(String name) {
			result.name = name;
			return this;
		}

		public Builder setPassword(String password) {
			result.password = password;
			return this;
		}

		public Builder setDescription(String description) {
			result.description = description;
			return this;
		}

		public Builder setPrimaryGroup(String primaryGroup) {
			result.primaryGroup = primaryGroup;
			return this;
		}

		public Builder setAction(UserAction action) {
			result.action = action;
			return this;
		}

		public LinuxUserParameters build() {
			return result;
		}
	}
}
