package com._1c.installer.cli.app;

import static com._1c.installer.cli.app.IMessagesList.Messages;

import com._1c.chassis.gears.lifecycle.ILifeCycle;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

/**
 * A pool of threads that lives from its initialization to its release. Its threads log what they throw.
 */
public abstract class ExecutorPool implements ILifeCycle<RuntimeException>, Executor {

	private final String name;
	private final int threads;
	/**
	 * Null until initialize; calling execute before it throws NullPointerException.
	 */
	protected ExecutorService executor;

	protected ExecutorPool(String name, int threads) {
		this.name = name;
		this.threads = threads;
	}

	@Override
	public void initialize() {
		AtomicInteger number = new AtomicInteger();
		executor = Executors.newFixedThreadPool(threads, task -> {
			// Threads are named by pool and number, e.g. installer-logic-1 and installer-logic-2.
			Thread thread = new Thread(task, name + "-" + number.incrementAndGet());
			// Only tasks given to execute reach this handler; the failing thread ends and the pool
			// starts another.
			thread.setUncaughtExceptionHandler((t, e) -> LoggerFactory.getLogger(ExecutorPool.class)
					.error(Messages.uncaughtException(t), e));
			return thread;
		});
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}

	/**
	 * Takes no new tasks; the queued ones still run.
	 */
	@Override
	public void release() {
		executor.shutdown();
	}
}
