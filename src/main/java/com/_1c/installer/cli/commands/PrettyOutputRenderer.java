package com._1c.installer.cli.commands;

/**
 * Renders console output.
 */
public final class PrettyOutputRenderer {

	private PrettyOutputRenderer() {
	}

	/**
	 * @return the item as one entry of a list
	 */
	public static String startItem(Object item) {
		// Example: startItem("a") gives "- a"; a null item gives "- null".
		return "- " + item;
	}
}
