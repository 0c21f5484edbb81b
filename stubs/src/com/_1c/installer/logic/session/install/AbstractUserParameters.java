// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.session.install;

/** What every OS's user parameters hold, and the builder they share. */
public abstract class AbstractUserParameters implements IUserParameters {

	private String name;
	private String description;
	private UserAction action;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public UserAction getAction() {
		return action;
	}

	/**
	 * @param <P> the parameters built
	 * @param <B> the builder itself, so that the setters chain
	 */
	public abstract static class Builder<P extends AbstractUserParameters, B extends Builder<P, B>> {

		protected final P result;

		protected Builder(P result) {
			this.result = result;
		}

		@SuppressWarnings("unchecked")
		private B self() {
			return (B) this;
		}

		public B setName(String name) {
			((AbstractUserParameters) result).name = name;
			return self();
		}

		/** The engine stand-in records no password: it is taken and dropped. */
		public B setPassword(String password) {
			return self();
		}

		public B setDescription(String description) {
			((AbstractUserParameters) result).description = description;
			return self();
		}

		public B setAction(UserAction action) {
			((AbstractUserParameters) result).action = action;
			return self();
		}

		public P build() {
			return result;
		}
	}
}
