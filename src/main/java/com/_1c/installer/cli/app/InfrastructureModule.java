/*
 * Guice module that binds the InstallerParams instance given to its constructor, so every class of
 * the run injects the same startup parameters.
 */
package com._1c.installer.cli.app;

import com._1c.installer.app.params.InstallerParams;
import com.google.inject.AbstractModule;

/**
 * Binds the parameters of this run.
 */
public class InfrastructureModule extends AbstractModule {

	private final InstallerParams params;

	public InfrastructureModule(InstallerParams params) {
		this.params = params;
	}

	@Override
	protected void configure() {
		bind(InstallerParams.class).toInstance(params);
	}
}
