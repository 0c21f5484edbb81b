package com._1c.installer.cli.commands.helpers;

import java.io.IOException;
import java.io.Reader;

import javax.annotation.Nonnull;

/**
 * Reads a whole stream, up to a bound.
 */
public final class BoundedStreamReader {

	private BoundedStreamReader() {
	}

	/**
	 * @throws IOException when the stream fails or holds more than {@code max} characters
	 */
	@Nonnull
	public static String read(Reader reader, int max) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[8192];
		int read;
		while ((read = reader.read(buffer)) != -1) {
			// Checked before appending, so the text never exceeds max; a stream of exactly max
			// characters is accepted.
			if (text.length() + read > max) {
				throw new IOException("The input is longer than " + max + " characters.");
			}
			text.append(buffer, 0, read);
		}
		return text.toString();
	}
}
