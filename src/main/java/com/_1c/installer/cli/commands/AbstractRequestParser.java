package com._1c.installer.cli.commands;

import com._1c.installer.cli.commands.helpers.ParametersParser;
import com._1c.installer.cli.commands.helpers.ParametersParser.ParamType;
import com._1c.installer.cli.commands.helpers.ParametersParser.ParameterValueInfo;
import com._1c.installer.cli.commands.helpers.ParametersParser.ParseResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

public abstract class AbstractRequestParser implements IRequestParser {

	private static final String HELP_PARAM = "help";
	/**
	 * Only "--verbose" counts as a common parameter that may come before a help request; it
	 * expects a value.
	 */
	private static final Map<String, ParameterValueInfo> HELP_PARAMS_MAP = new HashMap<>();

	static {
		HELP_PARAMS_MAP.put("--verbose",
				new ParameterValueInfo(true, ParamType.OTHER));
	}

	/**
	 * Parses help request for specified root subsystem, if there is one.
	 * @param rootSubsystem Root subsystem
	 * @param args command line arguments
	 * @return parsed help command request
	 */
	protected Optional<IHelpCommandRequest> getHelpCommandRequest(Subsystem rootSubsystem, String[] args) {
		// Can throw ParseException when the common parameters are malformed.
		String[] cmdArgs = skipCommonParams(args);
		if (cmdArgs.length == 0) {
			// empty command is not a help request
			return Optional.empty();
		}
		String command = null;
		Subsystem subsystem = rootSubsystem;
		int i = 0;
		// Walks nested subsystems until it reaches a command or a help token; anything
		// unrecognised means the arguments are not a help request.
		while (i < cmdArgs.length) {
			Optional<Subsystem> subsystemOpt = subsystem.getSubsystem(cmdArgs[i]);
			boolean hasCommand = subsystem.hasCommand(cmdArgs[i]);
			if (!subsystemOpt.isPresent() && !hasCommand && !isHelpParam(cmdArgs[i])) {
				return Optional.empty(); // unknown parameter
			}
			if (subsystemOpt.isPresent()) {
				// cmdArgs[i] is a subsystem, dive into it
				subsystem = subsystemOpt.get();
				i++;
			} else {
				if (!isHelpParam(cmdArgs[i])) {
					// cmdArgs[i] is a command in the subsystem
					command = cmdArgs[i];
				}
				break;
			}
		}
		// A bare subsystem path, or a subsystem followed by help, asks for help on the subsystem
		// itself.
		if (command == null) {
			// command or help parameter is not specified
			return Optional.of(new HelpCommandRequest(subsystem, null));
		}
		// A command counts as a help request only when the very next argument is a help token,
		// e.g. "install --help"; "install x --help" does not.
		if (i < cmdArgs.length - 1 && isHelpParam(cmdArgs[i + 1])) {
			// command specified and command is followed by help parameter
			return Optional.of(new HelpCommandRequest(subsystem, command));
		}
		return Optional.empty();
	}

	/**
	 * Parses a boolean parameter value.
	 *
	 * @param value parameter string value
	 * @return boolean parameter value
	 * @throws ParseException when value is not supported by the parameter
	 */
	protected boolean getBooleanValue(@Nullable String value) {
		// A flag given with no value counts as true; only the exact lowercase "true" and "false"
		// are accepted.
		if (value == null || "true".equals(value)) {
			return true;
		}
		if ("false".equals(value)) {
			return false;
		}
		throw new ParseException(IMessagesList.Messages.incorrectValue(value));
	}

	private boolean isHelpParam(String param) {
		// Every form but "/?" matches case-insensitively, so "-H" and "--HELP" also count.
		return param.equalsIgnoreCase(HELP_PARAM) || param.equalsIgnoreCase('-' + HELP_PARAM)
				|| param.equalsIgnoreCase("--" + HELP_PARAM) || param.equalsIgnoreCase("-h")
				|| param.equals("/?");
	}

	/**
	 * Skips all common parameters that can be used together with any subcommand.
	 * @param args command line arguments
	 * @return command line arguments following common parameters
	 */
	private String[] skipCommonParams(String[] args) {
		ParseResult result = new ParametersParser().parseBySpecification(args, HELP_PARAMS_MAP);
		if (result.isError()) {
			throw new ParseException(result.getErrorText());
		}
		return result.getTailArgs();
	}


}
