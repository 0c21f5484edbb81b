// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.chassis.gears.lifecycle;

/** A part with a start and an end. */
public interface ILifeCycle<E extends Exception> {

	void initialize() throws E;

	void release();
}
