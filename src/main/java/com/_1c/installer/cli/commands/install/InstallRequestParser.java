/*
 * Turns the argument array of the install command into an InstallRequest. parse checks for a help
 * request first. It then reads an optional mode word ("default" or "all") and a first pass of
 * common options. Products come either from a YAML list named by --file (a path, or "-" for
 * standard input) or from product specs on the command line, after which a second pass of common
 * options runs and both passes are merged. YAML documents pass through a transformer that rewrites
 * "user: skip", are checked for a username, and are converted into InstallProduct objects with
 * components, OS user, deployment settings and architecture. The persister, installer params and
 * output are injected fields, and the params-only constructor sets just params.
 */
package com._1c.installer.cli.commands.install;

import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.cli.app.IOutput;
import com._1c.installer.cli.commands.AbstractRequestParser;
import com._1c.installer.cli.commands.CommandType;
import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.IHelpCommandRequest;
import com._1c.installer.cli.commands.IRequestParser;
import com._1c.installer.cli.commands.IYamlTransformer;
import com._1c.installer.cli.commands.ParseException;
import com._1c.installer.cli.commands.Subsystem;
import com._1c.installer.cli.commands.YamlPersister;
import com._1c.installer.cli.commands.helpers.BoundedStreamReader;
import com._1c.installer.cli.commands.helpers.ParametersParser;
import com._1c.installer.cli.commands.install.entities.InstallComponent;
import com._1c.installer.cli.commands.install.entities.InstallDeploymentSettings;
import com._1c.installer.cli.commands.install.entities.InstallOsUser;
import com._1c.installer.cli.commands.install.entities.InstallProduct;
import com._1c.installer.cli.commands.install.entities.yaml.YamlInstallOsUser;
import com._1c.installer.cli.commands.install.entities.yaml.YamlInstallProduct;
import com._1c.installer.cli.commands.install.entities.yaml.YamlProductDeploymentSettings;
import com._1c.packaging.model.shared.Architecture;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.error.YAMLException;

public class InstallRequestParser extends AbstractRequestParser implements IRequestParser
{
    /**
     * Subsystem with no parent path and the install command name, passed to getHelpCommandRequest
     * to recognise help requests for this command.
     */
    public static final Subsystem ROOT_SUBSYSTEM = new Subsystem(Collections.emptyList(),
                                                                 ImmutableList.of(CommandType.INSTALL.value()));
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallRequestParser.class);

    /**
     * Option that attaches components to the product group just before it on the command line; it
     * is parsed with its own spec map in readFromCmd.
     */
    private static final String COMPONENTS = "--components";

    /**
     * Mode words, accepted only directly after the command name.
     */
    private static final String DEFAULT = "default";
    private static final String ALL = "all";

    private static final String FILE = "--file";
    private static final String SOURCE = "--source";
    private static final String OVERWRITE = "--overwrite";
    private static final String PRODUCTS_HOME = "--products-home";
    private static final String IGNORE_SIGNATURE_WARNINGS = "--ignore-signature-warnings";
    private static final String IGNORE_HARDWARE_CHECKS = "--ignore-hardware-checks";
    private static final String STOP_SERVICES = "--stop-running-services";
    private static final String DISABLE_SERVICE_CREATION = "--disable-service-creation";

    /**
     * Keys are option names; each value info is handed to ParametersParser.parseBySpecification,
     * which returns parsed values by option name and the arguments it did not consume.
     */
    private static final Map<String, ParametersParser.ParameterValueInfo> COMMON_PARAMS_MAP = new HashMap<>();
    private static final Map<String, ParametersParser.ParameterValueInfo> COMPONENTS_PARAMS_MAP = new HashMap<>();

    static
    {
        // The first constructor argument is true for the options that carry a path value (file,
        // source, products home) and false for the flags.
        COMMON_PARAMS_MAP.put(FILE, new ParametersParser.ParameterValueInfo(true, ParametersParser.ParamType.OTHER));
        COMMON_PARAMS_MAP.put(OVERWRITE, new ParametersParser.ParameterValueInfo(false, ParametersParser.ParamType.BOOLEAN));
        COMMON_PARAMS_MAP.put(SOURCE, new ParametersParser.ParameterValueInfo(true, ParametersParser.ParamType.OTHER));
        COMMON_PARAMS_MAP.put(IGNORE_SIGNATURE_WARNINGS, new ParametersParser.ParameterValueInfo(false, ParametersParser.ParamType.BOOLEAN));
        COMMON_PARAMS_MAP.put(IGNORE_HARDWARE_CHECKS, new ParametersParser.ParameterValueInfo(false, ParametersParser.ParamType.BOOLEAN));
        COMMON_PARAMS_MAP.put(STOP_SERVICES, new ParametersParser.ParameterValueInfo(false, ParametersParser.ParamType.OTHER));
        COMMON_PARAMS_MAP.put(PRODUCTS_HOME, new ParametersParser.ParameterValueInfo(true, ParametersParser.ParamType.OTHER));
        COMMON_PARAMS_MAP.put(DISABLE_SERVICE_CREATION,
                              new ParametersParser.ParameterValueInfo(false, ParametersParser.ParamType.BOOLEAN));

        COMPONENTS_PARAMS_MAP.put(COMPONENTS, new ParametersParser.ParameterValueInfo(true, ParametersParser.ParamType.OTHER));
    }

    /**
     * Limit passed to BoundedStreamReader for standard input: 10 * 1024 * 1024 = 10,485,760.
     */
    private static final int MAX_INPUT_SIZE = 10 * 1024 * 1024;
    /**
     * A --file value of "-" means the YAML is read from standard input instead of from a file.
     */
    private static final String STDIN_FILE = "-";

    @Inject
    private YamlPersister persister;
    @Inject
    private InstallerParams params;
    @Inject
    private IOutput output;

    /**
     * Sets only params; persister and output are filled by injection, and readFromFile needs them.
     */
    @VisibleForTesting
    public InstallRequestParser(InstallerParams params)
    {
        this.params = params;
    }

    public InstallRequestParser()
    {
        //Default constructor
    }

    @Override
    public ICommandRequest parse(String[] cmdArgs) throws ParseException
    {
        //Try parse help request
        final Optional<IHelpCommandRequest> helpRequestOpt = getHelpCommandRequest(ROOT_SUBSYSTEM, cmdArgs);
        // A help request short-circuits everything else, so no other argument is validated.
        if (helpRequestOpt.isPresent())
        {
            return helpRequestOpt.get();
        }

        // Cut the first argument
        String[] args = Arrays.copyOfRange(cmdArgs, 1, cmdArgs.length);

        InstallRequest.Builder builder = InstallRequest.builder();
        // The source directory is taken from installer params; if it is absent, even a bare
        // "install" fails with sourceIsNotSet.
        builder.setSource(params.getSourceDirectory().orElseThrow(() -> new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.sourceIsNotSet())));

        // Nothing after the command name: mode DEFAULT and an empty product list, which
        // InstallRequest treats as the default set.
        if (args.length == 0)
        {
            // The default set of products must be installed
            builder.setMode(InstallRequest.Mode.DEFAULT);
            return builder.build();
        }

        InstallRequest.Mode mode = null;
        // The two checks run one after the other, so for ["default", "all", "--overwrite"] the
        // first leaves ["all", "--overwrite"] with DEFAULT, and the second leaves ["--overwrite"]
        // with ALL.
        if (DEFAULT.equals(args[0]))
        {
            args = Arrays.copyOfRange(args, 1, args.length);
            mode = InstallRequest.Mode.DEFAULT;
        }
        // The length check is needed because "default" alone empties args.
        if (args.length > 0 && ALL.equals(args[0]))
        {
            args = Arrays.copyOfRange(args, 1, args.length);
            mode = InstallRequest.Mode.ALL;
        }
        // Mode may still be null here; null becomes DEFAULT only on the command-line branch, so a
        // --file request without a mode word keeps null.
        builder.setMode(mode);

        // First pass over leading common options; its tail is where a product list begins.
        ParametersParser.ParseResult result = new ParametersParser().parseBySpecification(args, COMMON_PARAMS_MAP);
        if (result.isError())
        {
            throw new ParseException(result.getErrorText());
        }

        args = result.getTailArgs();
        Map<String, String> paramsMapBeforeProducts = result.getParsedParams();

        // With --file, products come only from the YAML, so any leftover argument is rejected;
        // "install --file p.yml a" fails on "a".
        if (paramsMapBeforeProducts.get(FILE) != null)
        {
            if (args.length > 0)
            {
                throw new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.unknownParameter(args[0]));
            }
            // Users are validated and documents converted before the second options pass runs.
            builder.addProductsToInstall(readFromFile(paramsMapBeforeProducts.get(FILE)));
        }
        else
        {
            if (mode == null)
            {
                // The default set of products must be installed
                builder.setMode(InstallRequest.Mode.DEFAULT);
            }
            if (args.length > 0)
            {
                List<InstallProduct> products = new ArrayList<>();
                // readFromCmd fills products and returns the arguments it stopped at, which feed
                // the second options pass.
                args = readFromCmd(args, products);
                builder.addProductsToInstall(products);
            }
        }

        //parse params tail
        result = new ParametersParser().parseBySpecification(args, COMMON_PARAMS_MAP);
        args = result.getTailArgs();
        Map<String, String> paramsMapAfterProducts = result.getParsedParams();

        // Values from after the products replace same-named values from before them.
        Map<String, String> paramsMap = new HashMap<>(paramsMapBeforeProducts);
        paramsMap.putAll(paramsMapAfterProducts);

        // Anything both passes left is reported by its first element as an unknown parameter.
        if (args.length > 0)
        {
            throw new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.unknownParameter(args[0]));
        }

        // A flag is true only when it is present and getBooleanValue accepts its value; absent
        // flags give false.
        boolean ignoreSignatureWarnings = paramsMap.containsKey(IGNORE_SIGNATURE_WARNINGS) &&
                                          getBooleanValue(paramsMap.get(IGNORE_SIGNATURE_WARNINGS));
        builder.setIgnoreSignatureWarnings(ignoreSignatureWarnings);

        boolean ignoreHardwareChecks = paramsMap.containsKey(IGNORE_HARDWARE_CHECKS) &&
                                        getBooleanValue(paramsMap.get(IGNORE_HARDWARE_CHECKS));
        builder.setIgnoreHardwareChecks(ignoreHardwareChecks);

        boolean overwrite = paramsMap.containsKey(OVERWRITE) &&
                            getBooleanValue(paramsMap.get(OVERWRITE));
        builder.setOverwrite(overwrite);

        boolean tryStopServices = paramsMap.containsKey(STOP_SERVICES) &&
                                  getBooleanValue(paramsMap.get(STOP_SERVICES));
        builder.setTryStopServices(tryStopServices);

        boolean disabledServiceCreation = paramsMap.containsKey(DISABLE_SERVICE_CREATION) &&
                        getBooleanValue(paramsMap.get(DISABLE_SERVICE_CREATION));
        builder.setServiceCreationDisabled(disabledServiceCreation);

        // Products home stays null when the option is absent; an InvalidPathException from
        // Paths.get is reported as incorrectPath with the raw string.
        String productsHome = paramsMap.get(PRODUCTS_HOME);
        if (productsHome != null)
        {
            try
            {
                builder.setProductsHome(Paths.get(productsHome));
            }
            catch (InvalidPathException e)
            {
                throw new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.incorrectPath(productsHome));
            }
        }

        return builder.build();
    }

    /**
     * Each loop turn takes one non-option argument as a comma-separated product group, then looks
     * for --components right after it; the loop ends when args run out, at an argument starting
     * with "--", or when the components parse meets an unknown option, and returns what is left.
     */
    private String[] readFromCmd(String[] cmdArgs, List<InstallProduct> installProducts)
    {
        String[] args = cmdArgs;
        while (args.length > 0)
        {
            String productsToInstall = args[0];

            // The "--" argument is not consumed; it stays in args for the second options pass in
            // parse.
            if (productsToInstall.startsWith("--"))
            {
                break;
            }
            // "a@1, b" splits into "a@1" and " b"; trim turns the second into "b" before parsing.
            String[] productsToInstallArr = productsToInstall.split(",");
            List<InstallProduct> installProds = Arrays.stream(productsToInstallArr)
                    .map(productInfo -> parseInstallProduct(productInfo.trim()))
                    .collect(Collectors.toList());

            args = Arrays.copyOfRange(args, 1, args.length);
            // Only --components is known here, so an UNKNOWN_PARAM result is tolerated rather than
            // thrown; any other error type aborts parsing.
            ParametersParser.ParseResult result = new ParametersParser().parseBySpecification(args, COMPONENTS_PARAMS_MAP);
            if (ParametersParser.ParseResultType.UNKNOWN_PARAM != result.getType() && result.isError())
            {
                throw new ParseException(result.getErrorText());
            }
            Map<String, String> componentsMap = result.getParsedParams();
            args = result.getTailArgs();

            // The same component list instance is set on every product of the group, so "a,b
            // --components x" gives both a and b the component x.
            if (!componentsMap.isEmpty())
            {
                String components = componentsMap.get(COMPONENTS);
                String[] comps = components.split(",");

                List<InstallComponent> installComponents = Arrays.stream(comps)
                                                                 .map(this::parseComponent)
                                                                 .collect(Collectors.toList());
                installProds.forEach(installProduct -> installProduct.setComponents(installComponents));
            }

            installProducts.addAll(installProds);

            // The group's products are already stored, so leaving here loses nothing; the unknown
            // option remains in the returned args.
            if (ParametersParser.ParseResultType.UNKNOWN_PARAM == result.getType())
            {
                break;
            }
        }
        return args;
    }

    /**
     * Splits on "@": "x" gives (x, null), "x@2" gives (x, "2"), and "a@b@c" has three parts and is
     * rejected; "x@" also gives (x, null) because String.split drops trailing empty strings.
     */
    private InstallComponent parseComponent(String installComponent)
    {
        final String[] parts = installComponent.split("@");
        final String id = parts[0];

        if (parts.length > 2)
        {
            throw new ParseException(IMessagesList.Messages.incorrectComponentInstallSyntax(installComponent));
        }

        if (parts.length == 1)
        {
            // An empty string splits into one empty part, which fails as an empty id.
            if (Strings.isNullOrEmpty(id))
            {
                throw new ParseException(IMessagesList.Messages.emptyComponentId());
            }
            return new InstallComponent(id, null);
        }
        return new InstallComponent(id, parts[1]);
    }

    /**
     * Same "@" rules as parseComponent; the product gets no architecture, no components, no user,
     * empty host and port maps with service creation enabled, and skip-user false.
     */
    private InstallProduct parseInstallProduct(String installProduct)
    {
        final String[] parts = installProduct.split("@");
        final String id = parts[0];

        if (parts.length > 2)
        {
            throw new ParseException(IMessagesList.Messages.incorrectProductInstallSyntax(installProduct));
        }
        if (parts.length == 1)
        {
            if (Strings.isNullOrEmpty(id))
            {
                throw new ParseException(IMessagesList.Messages.emptyProductId());
            }
            return new InstallProduct(id, null, null, Collections.emptyList(), null, new InstallDeploymentSettings(
                    Collections.emptyMap(), Collections.emptyMap(), false), false);
        }

        return new InstallProduct(id, parts[1], null, Collections.emptyList(), null,
                                  new InstallDeploymentSettings(Collections.emptyMap(), Collections.emptyMap(), false), false);
    }

    /**
     * Loads the YAML documents from standard input or a file, validates users, then converts each
     * document.
     */
    private List<InstallProduct> readFromFile(String path)
    {
        List<YamlInstallProduct> docs;

        if (STDIN_FILE.equals(path))
        {
            docs = getYamlInstallProductsFromStdin();
        }
        else
        {
            docs = getYamlInstallProductsFromFile(path);
        }

        // Every document with a user is checked before any conversion, so a missing username fails
        // before architecture or component errors can.
        docs.stream()
            .filter(doc -> doc.getUser() != null)
            .forEach(doc -> validateUser(doc.getUser(), doc.getId()));

        return docs.stream().map(this::convert).collect(Collectors.toList());
    }

    private List<YamlInstallProduct> getYamlInstallProductsFromFile(String path)
    {
        // Doesn't matter what kind of path - relative or absolute - we receive
        Path filePath;
        try
        {
            filePath = Paths.get(path);
        }
        catch (InvalidPathException e)
        {
            throw new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.incorrectPath(path));
        }
        // A missing file gets its own message; read failures and YAML syntax errors both become
        // cannotReadInstallationFile.
        if (Files.notExists(filePath))
        {
            throw new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.installationFileNotExist(path));
        }

        // try-with-resources closes the stream whether loading succeeds or throws.
        try (InputStream in = new FileInputStream(filePath.toFile()))
        {
            return persister.loadAll(in, new InstallRequestTransformer(), YamlInstallProduct.class);
        }
        catch (IOException | YAMLException e)
        {
            throw new ParseException(IMessagesList.Messages.cannotReadInstallationFile(filePath.toString()));
        }
    }

    private List<YamlInstallProduct> getYamlInstallProductsFromStdin()
    {
        // Printed to output and logged before reading, so the user sees that input is awaited.
        output.println(com._1c.installer.cli.commands.IMessagesList.Messages.startReadingStdin());
        LOGGER.info(com._1c.installer.cli.commands.IMessagesList.Messages.startReadingStdin());

        String source;
        try
        {
            // The whole input is read as UTF-8, up to MAX_INPUT_SIZE, before any YAML parsing
            // starts.
            source = BoundedStreamReader.read(new InputStreamReader(System.in, StandardCharsets.UTF_8), MAX_INPUT_SIZE);
        }
        catch (IOException e)
        {
            throw new ParseException(IMessagesList.Messages.cannotReadInstallationDataFromStdin());
        }

        output.println(com._1c.installer.cli.commands.IMessagesList.Messages.finishedReadingStdin());
        LOGGER.info(com._1c.installer.cli.commands.IMessagesList.Messages.finishedReadingStdin());
        try
        {
            return persister.loadAll(source, new InstallRequestTransformer(), YamlInstallProduct.class);
        }
        catch (YAMLException e)
        {
            throw new ParseException(IMessagesList.Messages.cannotReadInstallationDataFromStdin());
        }
    }

    /**
     * Wraps products parsed from specification into generic {@link InstallProduct} instances.
     *
     * @param doc products from specification
     * @return {@link InstallProduct}
     */
    private InstallProduct convert(YamlInstallProduct doc)
    {
        String id = doc.getId();

        List<InstallComponent> components = new ArrayList<>();
        // Each component string follows the same id@value rules as on the command line.
        for (String component : doc.getComponents())
        {
            components.add(parseComponent(component));
        }

        InstallOsUser user = null;
        // The user is converted only when it is present and not skipped; the skip flag itself is
        // still passed to InstallProduct.
        if (!doc.isSkipUser() && doc.getUser() != null)
        {
            user = convert(doc.getUser());
        }

        // Null settings become empty maps, so the product always has non-null deployment settings.
        InstallDeploymentSettings deploymentSettings = convert(doc.getDeploymentSettings());

        Architecture arch = null;
        if (doc.getArch() != null)
        {
            // An architecture string that Architecture.fromString does not recognise fails with
            // the raw value in the message.
            arch = Architecture.fromString(doc.getArch())
                                .orElseThrow(() -> new ParseException(com._1c.installer.cli.commands.IMessagesList.Messages.incorrectArch(doc.getArch())));
        }
        return new InstallProduct(id, doc.getVersion(), arch, components, user, deploymentSettings, doc.isSkipUser());
    }

    private InstallOsUser convert(YamlInstallOsUser user)
    {
        return new InstallOsUser(user.getUsername(),
                                 user.getPassword(),
                                 user.getDescription(),
                                 user.getPrimaryGroup(),
                                 user.getAdditionalGroups());
    }

    @Nonnull
    private InstallDeploymentSettings convert(@Nullable YamlProductDeploymentSettings deploymentSettings)
    {
        // putAll copies entries into fresh maps; null settings, hosts or ports give empty maps,
        // and service creation counts as disabled only when the value is TRUE.
        Map<String, String> hosts = new HashMap<>();
        Map<String, Integer> ports = new HashMap<>();
        boolean isServiceCreationDisabled = false;
        if (deploymentSettings != null && deploymentSettings.getHosts() != null)
        {
            hosts.putAll(deploymentSettings.getHosts());
        }
        if (deploymentSettings != null && deploymentSettings.getPorts() != null)
        {
            ports.putAll(deploymentSettings.getPorts());
        }
        if (deploymentSettings != null && deploymentSettings.disableServiceCreation() != null)
        {
            isServiceCreationDisabled = Boolean.TRUE.equals(deploymentSettings.disableServiceCreation());
        }
        return new InstallDeploymentSettings(hosts, ports, isServiceCreationDisabled);
    }

    /**
     * A null or empty username fails, and the message names the product id it belongs to.
     */
    private void validateUser(YamlInstallOsUser user, String productName)
    {
        if (Strings.isNullOrEmpty(user.getUsername()))
        {
            throw new ParseException(IMessagesList.Messages.installationFileHasNoUsername(productName));
        }
    }

    /**
     * Passed to persister.loadAll for each parse; it turns a document's map in place.
     */
    private static class InstallRequestTransformer implements IYamlTransformer
    {
        @Override
        public Map<Object, Object> process(Map<Object, Object> map)
        {
            Object user = map.get("user");
            if (user == null)
            {
                return map;
            }

            // Only the string "skip" is rewritten: {user: skip} becomes {skip-user: "true"}, while
            // any other user value, including a mapping, is left unchanged.
            if (user instanceof String && user.equals("skip"))
            {
                map.remove("user");
                map.put("skip-user", "true");
            }
            return map;
        }
    }
}
