/*
 * Turns the words of an uninstall command into an UninstallRequest, or into a help request when
 * getHelpCommandRequest finds one. parse makes three passes over the arguments after the command
 * word: readParams takes the leading common options, readFromCmd takes the product groups with
 * their own options, and readParams takes the trailing common options. The tail of each pass is
 * the input of the next, and all common options land in one map. Words left over after the last
 * pass, or no product at all, end in a ParseException.
 */
package com._1c.installer.cli.commands.uninstall;

import static com._1c.installer.cli.commands.IMessagesList.Messages;

import com._1c.installer.cli.commands.AbstractRequestParser;
import com._1c.installer.cli.commands.CommandType;
import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.IHelpCommandRequest;
import com._1c.installer.cli.commands.IRequestParser;
import com._1c.installer.cli.commands.ParseException;
import com._1c.installer.cli.commands.Subsystem;
import com._1c.installer.cli.commands.helpers.ParametersParser;
import com._1c.installer.cli.commands.uninstall.entities.UninstallComponent;
import com._1c.installer.cli.commands.uninstall.entities.UninstallProduct;
import com._1c.packaging.model.shared.Architecture;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Parses "uninstall [options] p1[@ver][,p2...] [--arch x86|x86_64] [--components c1[@ver][,...]]... [options]"
 * into an UninstallRequest.
 */
public class UninstallRequestParser extends AbstractRequestParser implements IRequestParser {

    /**
     * Has no nested subsystems and only the uninstall command; parse hands it to the help check.
     */
    public static final Subsystem ROOT_SUBSYSTEM = new Subsystem(Collections.emptyList(),
            ImmutableList.of(CommandType.UNINSTALL.value()));

    private static final String ARCH = "--arch";
    private static final String COMPONENTS = "--components";
    private static final String STOP_SERVICES = "--stop-running-services";

    /**
     * Common options are valid before and after the product groups; product options only right
     * after a product list. Both maps are filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, ParametersParser.ParameterValueInfo> COMMON_PARAMS_MAP = new HashMap<>();
    private static final Map<String, ParametersParser.ParameterValueInfo> PRODUCT_PARAMS_MAP = new HashMap<>();

    static {
        // A flag with no required value, so it may stand alone or be followed by "true" or
        // "false".
        COMMON_PARAMS_MAP.put(STOP_SERVICES,
                new ParametersParser.ParameterValueInfo(false, ParametersParser.ParamType.BOOLEAN));

        // Both product options need a value; either one as the last word gives a NO_VALUE result.
        PRODUCT_PARAMS_MAP.put(ARCH, new ParametersParser.ParameterValueInfo(true, ParametersParser.ParamType.OTHER));
        PRODUCT_PARAMS_MAP.put(COMPONENTS,
                new ParametersParser.ParameterValueInfo(true, ParametersParser.ParamType.OTHER));
    }

    @Override
    public ICommandRequest parse(String[] cmdArgs) throws ParseException {
        Optional<IHelpCommandRequest> helpRequestOpt = getHelpCommandRequest(ROOT_SUBSYSTEM, cmdArgs);
        if (helpRequestOpt.isPresent()) {
            return helpRequestOpt.get();
        }

        // Options may stand before the products, after them, or both.
        Map<String, String> paramsMap = new HashMap<>();
        // Index 0 is the command word itself, so it is dropped before the options are read.
        String[] args = readParams(Arrays.copyOfRange(cmdArgs, 1, cmdArgs.length), paramsMap);

        List<UninstallProduct> products = new ArrayList<>();
        args = readFromCmd(args, products);
        args = readParams(args, paramsMap);
        // Example: in "uninstall --arch x86 p", "--arch" is not a common option, so the first
        // readParams stops there. readFromCmd reads nothing because the tail starts with "--", the
        // second readParams stops at the same word, and "--arch" is reported as unknown.
        if (args.length > 0) {
            throw new ParseException(Messages.unknownParameter(args[0]));
        }
        if (products.isEmpty()) {
            throw new ParseException(Messages.noProductToUninstall());
        }

        // The flag counts only when given. A bare flag passes a null value to getBooleanValue; a
        // following "true" or "false" is passed as is.
        return UninstallRequest.builder()
                .addProductsToUninstall(products)
                .setStopRunningServices(paramsMap.containsKey(STOP_SERVICES)
                        && getBooleanValue(paramsMap.get(STOP_SERVICES)))
                .build();
    }

    private String[] readParams(String[] args, Map<String, String> paramsMap) {
        ParametersParser.ParseResult result = new ParametersParser().parseBySpecification(args, COMMON_PARAMS_MAP);
        // Only a missing value stops the parse here; an unknown option ends the parsed part and
        // stays at the head of the returned tail for the caller.
        if (result.getType() == ParametersParser.ParseResultType.NO_VALUE) {
            throw new ParseException(result.getErrorText());
        }
        paramsMap.putAll(result.getParsedParams());
        return result.getTailArgs();
    }

    /**
     * Consumes groups of "p1,p2@ver [--arch a] [--components c1,c2@ver]"; the options of a group apply to each
     * of its products. Returns the arguments left for the trailing options.
     */
    private String[] readFromCmd(String[] cmdArgs, List<UninstallProduct> uninstallProducts) {
        String[] args = cmdArgs;
        while (args.length > 0 && !args[0].startsWith("--")) {
            // The -1 limit keeps empty entries, so "a,,b" or "a," reach splitIdVersion with an
            // empty text and fail with the missing product id message instead of being skipped.
            String[] products = args[0].split(",", -1);

            // The group's options are read from the word after the product list. An OK result
            // stops at the next word that is not an option, which starts the next group.
            ParametersParser.ParseResult result = new ParametersParser()
                    .parseBySpecification(Arrays.copyOfRange(args, 1, args.length), PRODUCT_PARAMS_MAP);
            // UNKNOWN_PARAM is not an error here: a common option such as
            // "--stop-running-services" after a group ends that group's options and is left for
            // readParams.
            if (ParametersParser.ParseResultType.UNKNOWN_PARAM != result.getType() && result.isError()) {
                throw new ParseException(result.getErrorText());
            }
            Map<String, String> groupParams = result.getParsedParams();
            args = result.getTailArgs();

            // A later "--arch" in the same group replaces an earlier one, since the parsed options
            // are kept in a map by name.
            String arch = groupParams.get(ARCH);
            if (arch != null && !Architecture.fromString(arch).isPresent()) {
                throw new ParseException(Messages.incorrectArch(arch));
            }
            List<UninstallComponent> components = new ArrayList<>();
            // Without "--components" the list stays empty, which the request takes to mean the
            // whole product.
            if (groupParams.get(COMPONENTS) != null) {
                components = Arrays.stream(groupParams.get(COMPONENTS).split(",", -1))
                        .map(component -> splitIdVersion(component, Messages.notSpecifiedComponentId()))
                        .map(parts -> new UninstallComponent(parts[0], parts[1]))
                        .collect(Collectors.toList());
            }
            // Every product of the list shares the group's architecture and components: for "a,b@2
            // --arch x86" both get x86, a with no version and b with version 2.
            for (String product : products) {
                String[] parts = splitIdVersion(product, Messages.notSpecifiedProductId());
                uninstallProducts.add(new UninstallProduct(parts[0], parts[1], arch, components));
            }

            // After an unknown option the remaining words are the trailing options, so no further
            // product group is read.
            if (ParametersParser.ParseResultType.UNKNOWN_PARAM == result.getType()) {
                break;
            }
        }
        return args;
    }

    /**
     * Splits "id" or "id@version" into the id and the version, which is null when not given.
     */
    private static String[] splitIdVersion(String text, String emptyIdMessage) {
        String[] parts = text.trim().split("@", -1);
        if (parts.length > 2 || (parts.length == 2 && parts[1].isEmpty())) {
            throw new ParseException(Messages.incorrectValue(text));
        }
        if (Strings.isNullOrEmpty(parts[0])) {
            throw new ParseException(emptyIdMessage);
        }
        return new String[] {parts[0], parts.length == 2 ? parts[1] : null};
    }
}
