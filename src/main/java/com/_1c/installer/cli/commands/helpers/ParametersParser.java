package com._1c.installer.cli.commands.helpers;

import static com._1c.installer.cli.commands.helpers.ParametersParser.IMessagesList.Messages;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads the known options at the start of the arguments. It stops at the first token that is not an option,
 * which starts the tail, or at an unknown "--" option, which is an error of type
 * {@link ParseResultType#UNKNOWN_PARAM} and starts the tail.
 */
public class ParametersParser {

	private static final String OPTION_PREFIX = "--";

	@Nonnull
	public ParseResult parseBySpecification(String[] args, Map<String, ParameterValueInfo> specification) {
		Map<String, String> parsed = new HashMap<>();
		int i = 0;
		while (i < args.length) {
			// Only exact tokens match, so "--arch=x" counts as an unknown option.
			ParameterValueInfo info = specification.get(args[i]);
			if (info == null) {
				// A plain word ends the options quietly; an unknown "--" word ends them with an
				// error and is kept as the first tail argument.
				if (args[i].startsWith(OPTION_PREFIX)) {
					return new ParseResult(ParseResultType.UNKNOWN_PARAM,
							com._1c.installer.cli.commands.IMessagesList.Messages.unknownParameter(args[i]),
							tail(args, i), parsed);
				}
				break;
			}
			String name = args[i++];
			String value = null;
			if (info.isValueRequired()) {
				if (i == args.length) {
					// The option that has no value left is kept as the tail's first argument.
					return new ParseResult(ParseResultType.NO_VALUE, Messages.valueNotSpecified(name),
							tail(args, i - 1), parsed);
				}
				// The next token is taken as the value even when it starts with "--".
				value = args[i++];
			} else if (info.getType() == ParamType.BOOLEAN && i < args.length
					&& ("true".equals(args[i]) || "false".equals(args[i]))) {
				// A flag takes only a following "true" or "false"; any other token is left for the
				// next round. Example: "--x false y" maps --x to "false" and leaves y in the tail.
				value = args[i++];
			}
			// A repeated option keeps its last value.
			parsed.put(name, value);
		}
		return new ParseResult(ParseResultType.OK, null, tail(args, i), parsed);
	}

	private static String[] tail(String[] args, int from) {
		return Arrays.copyOfRange(args, from, args.length);
	}

	/**
	 * Kinds of option values.
	 */
	public enum ParamType {
		/**
		 * A flag, which may be followed by "true" or "false".
		 */
		BOOLEAN,
		OTHER
	}

	public enum ParseResultType {
		OK,
		UNKNOWN_PARAM,
		NO_VALUE
	}

	/**
	 * How an option takes its value.
	 */
	public static class ParameterValueInfo {

		private final boolean valueRequired;
		private final ParamType type;

		public ParameterValueInfo(boolean valueRequired, ParamType type) {
			this.valueRequired = valueRequired;
			this.type = type;
		}

		public boolean isValueRequired() {
			return valueRequired;
		}

		public ParamType getType() {
			return type;
		}
	}

	public static class ParseResult {

		private final ParseResultType type;
		private final String errorText;
		private final String[] tailArgs;
		private final Map<String, String> parsedParams;

		ParseResult(ParseResultType type, @Nullable String errorText, String[] tailArgs,
				Map<String, String> parsedParams) {
			this.type = type;
			this.errorText = errorText;
			this.tailArgs = tailArgs;
			this.parsedParams = parsedParams;
		}

		public boolean isError() {
			return type != ParseResultType.OK;
		}

		@Nullable
		public String getErrorText() {
			return errorText;
		}

		@Nonnull
		public ParseResultType getType() {
			return type;
		}

		/**
		 * @return the arguments after the options read
		 */
		@Nonnull
		public String[] getTailArgs() {
			return tailArgs;
		}

		/**
		 * @return the options read, by name; a flag given without a value maps to {@code null}
		 */
		@Nonnull
		public Map<String, String> getParsedParams() {
			return parsedParams;
		}
	}

	@Localizable
	interface IMessagesList {
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Value of parameter \"{0}\" is not specified.")
		String valueNotSpecified(String param);
	}
}
