/*
 * With a command named in the request, prints that command's text resource and nothing else.
 * Otherwise it prints the subsystem's header and its commands as list items. When the subsystem
 * has nested subsystems, a second header and their names follow.
 */
package com._1c.installer.cli.commands;

import com._1c.installer.cli.app.IOutput;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Prints the help of a command, from the text shipped beside this class, or the list of a subsystem's commands
 * and subsystems.
 */
public class HelpCommand {

	@Inject
	private IOutput output;

	public void execute(@Nonnull IHelpCommandRequest request) {
		Subsystem subsystem = request.getSubsystem();
		if (request.getCommand() != null) {
			output.println(loadHelp(request.getCommand()));
			return;
		}
		output.println(IMessagesList.Messages.subsystemHelpTop(subsystem.getName()));
		subsystem.getCommands().forEach(command -> output.println(PrettyOutputRenderer.startItem(command)));
		// ROOT_SUBSYSTEM is built with an empty list of nested subsystems, so root help prints
		// only the command words.
		if (!subsystem.getSubsystems().isEmpty()) {
			output.println(IMessagesList.Messages.subsystemHelpBottom(subsystem.getName()));
			subsystem.getSubsystems()
					.forEach(nested -> output.println(PrettyOutputRenderer.startItem(nested.getName())));
		}
	}

	private String loadHelp(String command) {
		// A relative name resolves against this class's package, so command install reads
		// help/install.txt beside it.
		URL text = HelpCommand.class.getResource("help/" + command + ".txt");
		// A missing resource and a read error both print the cannot-load message instead of
		// failing the run.
		if (text == null) {
			return IMessagesList.Messages.cannotLoadHelp();
		}
		try {
			return Resources.toString(text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return IMessagesList.Messages.cannotLoadHelp();
		}
	}
}
