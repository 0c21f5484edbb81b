// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

public final class LinuxUserParameters extends AbstractUserParameters {

	private String primaryGroup;

	public static Builder builder() {
		return new Builder();
	}

	public String getPrimaryGroup() {
		return primaryGroup;
	}

	public static class Builder extends AbstractUserParameters.Builder<LinuxUserParameters, Builder> {

		Builder() {
			super(new LinuxUserParameters());
		}

		public Builder setPrimaryGroup(String primaryGroup) {
			result.primaryGroup = primaryGroup;
			return this;
		}
	}
}
