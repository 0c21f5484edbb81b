// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logging;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.annotation.Nullable;

/**
 * Sends the program's log (slf4j-simple) to a file in the logs folder, at the level given by "--verbose"
 * (trace, debug, info, warn or error; info by default). Must run before the first logger is made.
 */
public final class LoggingConfigurator {

	private static final LoggingConfigurator INSTANCE = new LoggingConfigurator();

	private LoggingConfigurator() {
	}

	public static LoggingConfigurator getInstance() {
		return INSTANCE;
	}

	public void configure(@Nullable String verbosity, ZonedDateTime launch, Path logsDir) {
		try {
			Files.createDirectories(logsDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Path file = logsDir.resolve("installer-" + launch.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS"))
				+ ".log");
		System.setProperty("org.slf4j.simpleLogger.logFile", file.toString());
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", verbosity == null ? "info" : verbosity);
		System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
		System.setProperty("org.slf4j.simpleLogger.dateTimeFormat", "yyyy-MM-dd HH:mm:ss.SSS");
	}
}
