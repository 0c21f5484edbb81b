/*
 * Drives one run of the CLI. initialize hands run() to the single-thread CLI pool. run turns the
 * startup arguments into a command, executes it and maps the outcome to an ExitCode. It then stops
 * the application and exits the JVM with that code. The command word picks a parser and a command
 * from the injected maps, while help words and help requests print help instead. runningCommand,
 * exitCode and the ended latch are shared with the shutdown hook's thread, which calls awaitEnd to
 * cancel the command or wait for it and read its code.
 */
package com._1c.installer.cli.app;

import static com._1c.installer.cli.app.IMessagesList.Messages;

import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.cli.commands.CommandCancellationException;
import com._1c.installer.cli.commands.CommandException;
import com._1c.installer.cli.commands.CommandType;
import com._1c.installer.cli.commands.HelpCommand;
import com._1c.installer.cli.commands.HelpCommandRequest;
import com._1c.installer.cli.commands.ICommandExecutionListener;
import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.ICommandResponse;
import com._1c.installer.cli.commands.IHelpCommandRequest;
import com._1c.installer.cli.commands.IInstallationCommand;
import com._1c.installer.cli.commands.IRequestParser;
import com._1c.installer.cli.commands.ParseException;
import com._1c.installer.cli.commands.PreExecutionCommandException;
import com._1c.installer.cli.commands.Subsystem;
import com._1c.installer.cli.commands.helpers.ParametersParser;
import com._1c.installer.cli.commands.helpers.ParametersParser.ParamType;
import com._1c.installer.cli.commands.helpers.ParametersParser.ParameterValueInfo;
import com._1c.installer.logic.session.IInstallationManager;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the command of the command line on the CLI pool, then exits the application with the command's code.
 */
@Singleton
public class CliInstaller implements ILifeCycle<RuntimeException>, ICommandExecutionListener {

	/**
	 * The top-level subsystem: every command of the CLI.
	 */
	public static final Subsystem ROOT_SUBSYSTEM = new Subsystem(Collections.emptyList(),
			Arrays.stream(CommandType.values()).map(CommandType::value).collect(Collectors.toList()));

	private static final Logger LOGGER = LoggerFactory.getLogger(CliInstaller.class);

	/**
	 * Parameters that may stand before the command word.
	 */
	private static final Map<String, ParameterValueInfo> COMMON_PARAMS_MAP = ImmutableMap.of("--verbose",
			new ParameterValueInfo(true, ParamType.OTHER));

	/**
	 * Compared with the first argument after lowercasing it, so "--HELP" or "-H" also ask for
	 * help; "/?" is checked on its own.
	 */
	private static final List<String> HELP_WORDS = Arrays.asList("help", "-help", "--help", "-h");

	@Inject
	private InstallerParams params;

	@Inject
	private IOutput output;

	@Inject
	private IApplication application;

	@Inject
	private InstallerCliPool pool;

	@Inject
	private IInstallationManager installationManager;

	@Inject
	private HelpCommand helpCommand;

	/**
	 * Keyed by command type; CliModule binds a parser and a command for INSTALL and UNINSTALL, and
	 * the command is looked up with the same type as its parser.
	 */
	@Inject
	private Map<CommandType, IRequestParser> parsers;

	@Inject
	private Map<CommandType, IInstallationCommand<?, ?>> commands;

	/**
	 * Read from the shutdown hook's thread through awaitEnd, hence volatile; it stays null while
	 * arguments are parsed or help is printed.
	 */
	private volatile IInstallationCommand<?, ?> runningCommand;
	/**
	 * Written before ended is counted down, so a thread past ended.await() reads the final code.
	 */
	private volatile ExitCode exitCode;
	private final CountDownLatch ended = new CountDownLatch(1);

	@Override
	public void initialize() {
		// The run happens on the CLI pool's thread, so initialize returns at once.
		pool.execute(() -> {
			ExitCode code = run();
			application.exit();
			exitCode = code;
			// Counted down before System.exit, so the shutdown hook that System.exit starts sees
			// the run as ended: awaitEnd returns empty and the hook does not halt with another
			// code.
			ended.countDown();
			System.exit(code.getCode());
		});
	}

	@Override
	public void release() {
		// the run releases the application itself
	}

	/**
	 * Runs the command of the command line.
	 *
	 * @return the code the application exits with
	 */
	@Nonnull
	public ExitCode run() {
		// Runtime failures not mapped inside runCommand end as PROGRAM_FAILED, logged with their
		// stack trace and told to the user.
		try {
			return runCommand();
		} catch (RuntimeException e) {
			LOGGER.error(Messages.cannotExecuteCommand(), e);
			output.println(Messages.cannotExecuteCommand());
			return ExitCode.PROGRAM_FAILED;
		}
	}

	/**
	 * Waits for the running command to end, when one runs, cancelling it first if asked to.
	 *
	 * @return the run's exit code, or empty when no command was running
	 */
	public Optional<ExitCode> awaitEnd(boolean cancel) throws InterruptedException {
		IInstallationCommand<?, ?> command = runningCommand;
		// Empty when no command was set to run, or when the run has already ended.
		if (command == null || ended.getCount() == 0) {
			return Optional.empty();
		}
		if (cancel) {
			// cancel may itself block until the installation has ended, before the wait below.
			command.cancel();
		}
		ended.await();
		return Optional.of(exitCode);
	}

	@Override
	public void commandExecutionStarted() {
		LOGGER.debug("Command execution started: {}", runningCommand);
	}

	@Override
	public void commandExecutionFinished() {
		LOGGER.debug("Command execution finished: {}", runningCommand);
	}

	@SuppressWarnings("unchecked")
	private ExitCode runCommand() {
		// an unknown or malformed parameter before the command word is reported as the command word
		String[] args = new ParametersParser().parseBySpecification(params.getStartupParams(), COMMON_PARAMS_MAP)
				.getTailArgs();
		// An empty tail, e.g. a line of only --verbose, is a preparation failure.
		if (args.length == 0) {
			output.println(Messages.notSpecifyCommand());
			return ExitCode.OPERATION_PREPARATION_FAILED;
		}
		if (HELP_WORDS.contains(args[0].toLowerCase()) || "/?".equals(args[0])) {
			helpCommand.execute(new HelpCommandRequest(ROOT_SUBSYSTEM, null));
			return ExitCode.SUCCESS;
		}
		// Empty means the word is not a command word and is reported as unknown.
		Optional<CommandType> type = CommandType.fromValue(args[0]);
		if (!type.isPresent()) {
			output.println(Messages.unknownCommand(args[0]));
			return ExitCode.OPERATION_PREPARATION_FAILED;
		}

		ICommandRequest request;
		try {
			// The parser receives the whole tail, command word included; a ParseException's
			// message is shown together with that word.
			request = parsers.get(type.get()).parse(args);
		} catch (ParseException e) {
			output.println(Messages.badCommand(e.getMessage(), args[0]));
			return ExitCode.OPERATION_PREPARATION_FAILED;
		}
		// A parser may answer with a help request, which is printed instead of running the
		// command.
		if (request instanceof IHelpCommandRequest) {
			helpCommand.execute((IHelpCommandRequest) request);
			return ExitCode.SUCCESS;
		}

		IInstallationCommand<ICommandRequest, ?> command =
				(IInstallationCommand<ICommandRequest, ?>) commands.get(type.get());
		// The session is opened before the command runs; a missing source directory is passed as
		// null.
		if (command.isSessionRequired()) {
			try {
				installationManager.openSession(params.getSourceDirectory().orElse(null));
			} catch (RuntimeException e) {
				LOGGER.error(Messages.cannotCreateSession(), e);
				output.println(Messages.cannotCreateSession());
				return ExitCode.PROGRAM_FAILED;
			}
		}
		// The listener and runningCommand are set before execute, so awaitEnd can find and cancel
		// the command while it runs.
		command.setExecutionListener(this);
		runningCommand = command;
		try {
			ICommandResponse response = command.execute(request);
			// No errors give 0 and only PreExecutionCommandException errors give 2; any other
			// error, e.g. one precondition failure plus one product failure, gives 3.
			if (response.getExceptions().isEmpty()) {
				return ExitCode.SUCCESS;
			}
			return response.getExceptions().stream().allMatch(e -> e instanceof PreExecutionCommandException)
					? ExitCode.OPERATION_PREPARATION_FAILED : ExitCode.OPERATION_FAILED;
		} catch (PreExecutionCommandException e) {
			output.println(e.getMessage());
			return ExitCode.OPERATION_PREPARATION_FAILED;
		} catch (CommandCancellationException e) {
			output.println(e.getMessage());
			return ExitCode.OPERATION_CANCELLED;
		} catch (CommandException e) {
			LOGGER.error(e.getMessage(), e);
			output.println(e.getMessage());
			return ExitCode.OPERATION_FAILED;
		}
	}
}
