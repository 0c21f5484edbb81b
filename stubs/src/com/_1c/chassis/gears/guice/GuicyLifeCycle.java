// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.guice;

import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

/**
 * Builds an injector from {@link #createModule()}, then initializes the controlled services in list order;
 * {@link #release()} releases the started ones in reverse order.
 */
public abstract class GuicyLifeCycle implements ILifeCycle<Exception> {

	private final Deque<ILifeCycle<?>> started = new ArrayDeque<>();

	protected abstract Optional<Module> createModule();

	protected abstract List<Class<? extends ILifeCycle<?>>> getControlledServices();

	@Override
	public void initialize() throws Exception {
		Injector injector = createModule().map(Guice::createInjector).orElseGet(Guice::createInjector);
		for (Class<? extends ILifeCycle<?>> type : getControlledServices()) {
			ILifeCycle<?> service = injector.getInstance(type);
			service.initialize();
			synchronized (started) {
				started.push(service);
			}
		}
	}

	@Override
	public void release() {
		while (true) {
			ILifeCycle<?> service;
			synchronized (started) {
				service = started.poll();
			}
			if (service == null) {
				return;
			}
			service.release();
		}
	}
}
