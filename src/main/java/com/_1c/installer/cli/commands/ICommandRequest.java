package com._1c.installer.cli.commands;

/**
 * A parsed command line, ready for its command.
 */
public interface ICommandRequest {
}
