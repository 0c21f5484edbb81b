// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

public class WindowsUserParameters implements IUserParameters {

	private String name;
	private String password;
	private String description;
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

	@Override
	public UserAction getAction() {
		return action;
	}

	public static class Builder {

		private final WindowsUserParameters result = new WindowsUserParameters();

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

		public Builder setAction(UserAction action) {
			result.action = action;
			return this;
		}

		public WindowsUserParameters build() {
			return result;
		}
	}
}
