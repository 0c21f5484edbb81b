// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

public final class WindowsUserParameters extends AbstractUserParameters {

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends AbstractUserParameters.Builder<WindowsUserParameters, Builder> {

		Builder() {
			super(new WindowsUserParameters());
		}
	}
}
