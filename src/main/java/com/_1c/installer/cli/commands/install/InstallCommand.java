/*
 * Installs products from a distribution through a command-line request, then prints the links of
 * the products it installed. `execute` checks the source distribution. It then picks products and
 * components, either from an explicit list or by mode. It adds any missing mandatory components,
 * drops those already installed, chooses OS user and deployment parameters, and hands the result
 * to the installation manager. It then blocks on a latch until the inner listener signals the end.
 * The chosen parameters live in a field that the inner listener reads back, so they must be
 * computed before the installation starts. When the installation finishes, a tree of resolved
 * product and component links is built and printed with aligned columns.
 */
package com._1c.installer.cli.commands.install;

import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.env.UnsupportedOsException;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.cli.commands.AbstractCommandInstallationListener;
import com._1c.installer.cli.commands.BaseInstallationListener;
import com._1c.installer.cli.commands.CancellableInstallationCommand;
import com._1c.installer.cli.commands.CommandCancellationException;
import com._1c.installer.cli.commands.CommandException;
import com._1c.installer.cli.commands.ICommandExecutionListener;
import com._1c.installer.cli.commands.ICommandRequest;
import com._1c.installer.cli.commands.IInstallationCommand;
import com._1c.installer.cli.commands.IInstallationOutput;
import com._1c.installer.cli.commands.PreExecutionCommandException;
import com._1c.installer.cli.commands.ProductsInfoCache;
import static com._1c.installer.cli.commands.install.IMessagesList.Messages;
import com._1c.installer.cli.commands.install.entities.InstallComponent;
import com._1c.installer.cli.commands.install.entities.InstallDeploymentSettings;
import com._1c.installer.cli.commands.install.entities.InstallOsUser;
import com._1c.installer.cli.commands.install.entities.InstallProduct;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.distro.IDistroService;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.IUserParameters.UserAction;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.LinuxUserParameters;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.UserConfiguredDeploymentParameters;
import com._1c.installer.logic.session.install.WindowsUserParameters;
import com._1c.installer.model.distro.component.ComponentChassisApp;
import com._1c.installer.model.distro.component.ComponentDeploymentInfo;
import com._1c.installer.model.distro.component.ComponentInfo;
import com._1c.installer.model.distro.link.DistroDocumentLinkInfo;
import com._1c.installer.model.distro.link.DistroLinkInfo;
import com._1c.installer.model.distro.product.DefaultUserPolicy;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.model.installed.InstalledApplicationLinkInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledDocumentLinkInfo;
import com._1c.installer.model.installed.InstalledLinkInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.model.installed.InstalledWebLinkInfo;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Команда установки комплекта поставки.
 */
@SuppressWarnings("UnstableApiUsage")
public class InstallCommand
        extends CancellableInstallationCommand<InstallRequest, InstallResponse>
        implements IInstallationCommand<InstallRequest, InstallResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstallCommand.class);

    /**
     * Handed unchanged to the installation listener created in `execute`.
     */
    @Inject
    private ProductsInfoCache cache;

    /**
     * Supplies the running installer's version and architecture, which every selected product is
     * checked against before installation starts.
     */
    @Inject
    private IInstallerInfoService installerInfo;

    /**
     * Optional observer, told once when execution starts and once when it finishes; it can only be
     * replaced before `execute` marks the command as started.
     */
    private ICommandExecutionListener listener;

    /**
     * Filled by `execute` before the installation starts and read back by
     * `InstallCommandListener.gatherProductInstallationParams`, so the listener sees exactly the
     * products the request was built from.
     */
    private List<ExtendedProductInstallationParams> productInstallationParams;

    /**
     * Every step of `execute` and its helpers reads distro, target host and user data through
     * `installationManager.currentSession()`, so a session must exist.
     */
    @Override
    public boolean isSessionRequired() {
        return true;
    }

    /**
     * The `started` flag is set under the lock in `execute`, so once execution has begun this call
     * fails with IllegalArgumentException instead of swapping the observer.
     */
    @Override
    public void setExecutionListener(ICommandExecutionListener listener) {
        Preconditions.checkArgument(!started, "Listener cannot be set for started command");
        this.listener = listener;
    }

    /**
     * Returns an empty response with no exceptions when everything requested is already installed.
     * Returns the listener's exceptions with an empty product map when installation reported
     * failures. Otherwise returns the products actually installed, each with its selected
     * components. Cancellation before start, during the wait, or reported by the listener surfaces
     * as CommandCancellationException.
     */
    @Nonnull
    @Override
    public InstallResponse execute(@Nonnull InstallRequest request) throws CommandException {
        Preconditions.checkArgument(request != null, "request must not be null");

        // Checking `cancelled` and setting `started` inside one lock makes the two decisions
        // atomic: a cancel that wins the race aborts here, and one that loses sees a started
        // command.
        synchronized (lock) {
            if (cancelled) {
                throw new CommandCancellationException(
                        com._1c.installer.cli.commands.IMessagesList.Messages.installationIsInterruptedBeforeStart());
            }

            started = true;
        }

        // The start notice is sent before the `try`, so the `finally` below only ever sends the
        // finish notice after a start notice.
        if (listener != null) {
            listener.commandExecutionStarted();
        }

        try {
            getAndOutputInfoAboutFailureReportsIfPresent();
            // Fails before any product lookup, with a message that differs depending on whether a
            // source directory was given at all.
            checkSourceDirectory(request.getSourceDirectory());

            InstallationActionRequest.Builder builder = InstallationActionRequest.builder();
            // The request-level signature flag is not put on this builder; it is passed to the
            // listener below instead.
            builder.setIgnoreSignatureWarnings(false);

            if (request.getProductsHome() != null) {
                builder.changeProductsHome(request.getProductsHome());
            }

            // Collects every product key that matched the distro, even when all its components
            // turn out to be installed already; used only to choose between the two empty-result
            // outcomes below.
            List<ProductKey> productsWithInstalled = new ArrayList<>();

            productInstallationParams = getProductInstallationParams(request, productsWithInstalled);

            // Example: the request names product P and all of P's components are installed, so the
            // params are empty and this list is [P]; the command prints that everything is
            // installed and returns without starting. If no product matched at all, a
            // pre-execution error is thrown instead.
            if (productInstallationParams.isEmpty()) {
                if (productsWithInstalled.isEmpty()) {
                    LOGGER.debug(Messages.productsToInstallNotSelected());
                    throw new PreExecutionCommandException(Messages.productsToInstallNotSelected());
                } else {
                    output.println(Messages.allProductsAndComponentsInstalled());
                    LOGGER.debug(Messages.allProductsAndComponentsInstalled());
                    return new InstallResponse(new HashMap<>(), Collections.emptyList());
                }
            }

            // Only products that still have components to install are version-checked; the first
            // incompatible one aborts the whole command.
            checkForMinInstallerVersion(productInstallationParams);

            productInstallationParams.stream()
                    .map(ExtendedProductInstallationParams::getParams)
                    .forEach(builder::requestInstall);

            final InstallationActionRequest req = builder.build();

            // The latches come from the base class; the listener counts down
            // `installationFinishedLatch`, which `waitInstallation` blocks on.
            installationListener = new InstallCommandListener(request,
                                                              installationManager,
                                                              installationLayout,
                                                              request.isIgnoreSignatureWarnings(),
                                                              request.isIgnoreHardwareChecks(),
                                                              request.isOverwrite(),
                                                              request.isTryStopServices(),
                                                              installationStartedLatch,
                                                              installationFinishedLatch,
                                                              cache,
                                                              cancellationLatch);

            // Starts the installation; completion is signalled to the listener rather than
            // returned here.
            installationManager.startInstallation(req, installationListener);

            waitInstallation();

            // Failures collected by the listener are returned in the response, not thrown, and no
            // installed products are reported alongside them.
            final List<CommandException> exceptions = installationListener.getInstallationExceptions();
            if (!exceptions.isEmpty()) {
                return new InstallResponse(new HashMap<>(), exceptions);
            }

            // A cancellation exception recorded by the base class is rethrown as is; otherwise a
            // generic interruption message is used.
            if (cancelled) {
                if (cancellationException == null) {
                    throw new CommandCancellationException(Messages.installationIsInterrupted());
                } else {
                    throw cancellationException;
                }
            }

            // Starts from every product in the built request.
            final Map<ProductKey, Set<ComponentKey>> installedProductsComponentMap =
                    getToBeInstalledProductsComponentsMap(req);
            // Maps each product to its deployment parameters so links can be resolved with the
            // hosts and ports used for that product. `Collectors.toMap` throws
            // IllegalStateException if the same product key appears twice.
            final Map<ProductKey, UserConfiguredDeploymentParameters> installedProductsDeploymentParamMap =
                    req.getProductsToInstall().stream().collect(Collectors.toMap(p -> p.getKey(),
                            p -> p.getDeploymentParameters()));

            // Removing through the key-set view drops whole map entries, so only products the
            // listener reported as installed stay in the result and the link tree.
            installedProductsComponentMap.keySet().retainAll(installationListener.getInstalledProductKeys());

            final List<LinkNode<?>> linkTree = buildLinkTree(installedProductsComponentMap,
                    installedProductsDeploymentParamMap);
            // The heading and blank line are printed only when at least one real link exists
            // somewhere in the tree.
            if (linkTree.stream().anyMatch(this::hasLinks)) {
                output.println("");
                output.println(Messages.installedProductLinks());
                printLinkTree(linkTree, 0);
            }

            return new InstallResponse(installedProductsComponentMap, installationListener.getInstallationExceptions());
        } catch (InterruptedException e) {
            throw new CommandCancellationException(Messages.installationIsInterrupted(), e);
        } finally {
            if (listener != null) {
                listener.commandExecutionFinished();
            }
        }
    }

    /**
     * Проверка, что версия установщика соответствует, минимальной версии для установки продукта
     *
     * @param params - список параметров установки
     */
    private void checkForMinInstallerVersion(List<ExtendedProductInstallationParams> params) {
        SemanticVersion installerVersion = installerInfo.getVersion();
        Architecture installerArch = installerInfo.getArch();

        // `canBeInstalled` is decided by the product info itself from the installer's version and
        // architecture. The error reports the product's name, key and required installer version
        // next to the running version.
        for (ExtendedProductInstallationParams extendedParam : params) {
            if (!extendedParam.getProductInfo().canBeInstalled(installerVersion, installerArch)) {
                DistroProductInfo param = extendedParam.getProductInfo();
                throw new PreExecutionCommandException(Messages.wrongInstallerVersion(param.getDisplayName(),
                        param.getProductKey(),
                        param.getInstallerVersion(),
                        installerVersion));
            }
        }
    }

    /**
     * Построение дерева зависимостей (ссылок)
     *
     * @param installedProductsComponentMap - коллекция продуктов и компонентов для установки
     * @return - дерево зависимостей (ссылок)
     */
    private List<LinkNode<?>> buildLinkTree(Map<ProductKey, Set<ComponentKey>> installedProductsComponentMap,
            Map<ProductKey, UserConfiguredDeploymentParameters> installedProductsDeploymentParamMap) {
        // Builds one title node per product. The product's own links become direct children, then
        // one component title node is added per selected component, holding that component's
        // links. Each link is resolved on the target host with the product's deployment
        // parameters, so host and port values appear in the printed output.
        IDistroService distroService = installationManager.currentSession().distro();
        ITargetHostService targetHostService = installationManager.currentSession().target();
        List<LinkNode<?>> nodes = new ArrayList<>();
        for (Map.Entry<ProductKey, Set<ComponentKey>> entry : installedProductsComponentMap.entrySet()) {
            DistroProductInfo pi = distroService.getProduct(entry.getKey());
            TitleLinkNode<DistroProductInfo> productNode = new ProductTitleLinkNode(pi);
            List<DistroLinkInfo> productLinks = pi.getLinks();
            // Product-level links are handled only as web or document links; any other kind ends
            // in IllegalStateException.
            for (DistroLinkInfo linkInfo : productLinks) {
                InstalledLinkInfo resolved = targetHostService.resolveLink(linkInfo, installedProductsDeploymentParamMap.get(
                        entry.getKey()));
                if (resolved instanceof InstalledWebLinkInfo) {
                    productNode.addChild(new WebLinkNode((InstalledWebLinkInfo) resolved));
                } else if (linkInfo instanceof DistroDocumentLinkInfo) {
                    productNode.addChild(new DocumentLinkNode((InstalledDocumentLinkInfo) resolved));
                } else {
                    throw new IllegalStateException("Unknown product link type: " + linkInfo.getClass());
                }
            }
            // A HashMap holds the components, so component nodes appear in hash order, not in
            // selection order.
            Map<ComponentKey, List<DistroLinkInfo>> componentLinks = new HashMap<>();
            for (ComponentKey componentKey : entry.getValue()) {
                componentLinks.put(componentKey, pi.getComponent(componentKey).getLinks());
            }
            // Component nodes are added even when they have no links; `hasLinks` hides empty ones
            // at print time.
            componentLinks.forEach((componentKey, values) -> {
                DistroComponentInfo ci = pi.getComponent(componentKey);
                TitleLinkNode<DistroComponentInfo> componentNode = new ComponentTitleLinkNode(ci);
                for (DistroLinkInfo linkInfo : values) {
                    InstalledLinkInfo resolved = targetHostService.resolveLink(linkInfo, installedProductsDeploymentParamMap
                            .get(entry.getKey()));
                    // Component links may also be application links; an unrecognised resolved type
                    // throws IllegalStateException naming the distro link class.
                    if (resolved instanceof InstalledWebLinkInfo) {
                        componentNode.addChild(new WebLinkNode((InstalledWebLinkInfo) resolved));
                    } else if (resolved instanceof InstalledDocumentLinkInfo) {
                        componentNode.addChild(new DocumentLinkNode((InstalledDocumentLinkInfo) resolved));
                    } else if (resolved instanceof InstalledApplicationLinkInfo) {
                        componentNode.addChild(new ApplicationLinkNode((InstalledApplicationLinkInfo) resolved));
                    } else {
                        throw new IllegalStateException("Unknown component link type: " + linkInfo.getClass());
                    }
                }
                productNode.addChild(componentNode);
            });
            nodes.add(productNode);
        }
        return nodes;
    }

    /**
     * Prints depth first, indenting four spaces per level, and skips any node (with its whole
     * subtree) that holds no real link. Example: a product title at level 0, its component title
     * after 4 spaces, and the component's links after 8 spaces.
     */
    private void printLinkTree(List<LinkNode<?>> nodes, int tab) {
        for (LinkNode<?> node : nodes) {
            if (!hasLinks(node)) {
                continue;
            }
            output.println(IntStream.range(0, tab).mapToObj(t -> "    ").collect(Collectors.joining()) + node.toString());
            printLinkTree(node.getChildren(), tab + 1);
        }
    }

    /**
     * Проверка наличия ссылок у ноды дерева
     *
     * @param node - нода дерева ссылок
     * @return true, если у ноды есть хотя бы одна ссылка
     */
    private boolean hasLinks(LinkNode<?> node) {
        // Leaf link nodes always count as links; a title node counts only if some descendant is a
        // leaf. Example: a product whose single component has no links yields false, so neither
        // title is printed.
        return !(node instanceof TitleLinkNode) || node.getChildren().stream().anyMatch(this::hasLinks);
    }

    /**
     * Ожидание завершения установки
     *
     * @throws InterruptedException
     */
    private void waitInstallation() throws InterruptedException {
        // Blocks until the listener counts the finished latch down; an interrupt propagates to
        // `execute`, which turns it into a cancellation.
        installationFinishedLatch.await();
    }

    /**
     * Генерация списка продуктов и компонентов для установки
     *
     * @param req - реквест на установку
     * @return - коллекция продуктов
     */
    private List<ExtendedProductInstallationParams> getProductInstallationParams(InstallRequest req,
            List<ProductKey> productsWithInstalled) {

        IDistroService distroService = installationManager.currentSession().distro();
        if (!distroService.isDistroFound()) {
            throw new PreExecutionCommandException(Messages.notDistroDirectory(req.getSourceDirectory()));
        }
        // Links are resolved per product, but this distro architecture is only compared against
        // architectures given explicitly in the request.
        Architecture distroArch = distroService.getDistroInfo().get().getArchitecture();

        checkArchitectureCorrespondence(req, distroArch);

        // With no explicit products, the selection comes from the request's mode instead.
        if (req.getInstallProducts().isEmpty()) {
            return getModeParams(req.getMode(), productsWithInstalled, req);
        }

        // Each OS user name is given to at most one product in this request, so two products
        // sharing a user do not both try to create or update it.
        Set<String> usedUsers = new HashSet<>();
        List<ExtendedProductInstallationParams> result = new ArrayList<>();

        for (InstallProduct installProduct : req.getInstallProducts()) {
            // One request entry may match several distro products; each match is processed
            // separately. A missing architecture is passed as null.
            Set<DistroProductInfo> productInfos =
                    distroService.findDistroProductInfos(installProduct.getId(),
                            installProduct.getVersion(),
                            installProduct
                                    .getArch() == null ? null : installProduct.getArch().toString());
            checkFoundDistroProduct(installProduct.getId(), installProduct.getVersion(), productInfos);

            for (DistroProductInfo productInfo : productInfos) {
                ProductKey productKey = productInfo.getProductKey();

                // Recorded before installed components are filtered out, so a product that is
                // fully installed still counts as found.
                productsWithInstalled.add(productKey);

                Set<ComponentKey> components;
                // No explicit components means the mode decides: DEFAULT takes the default
                // components, any other mode takes all components.
                if (installProduct.getComponents().isEmpty()) {
                    components = getProductComponentsByMode(productKey, req.getMode());
                } else {
                    components = getProductComponentsToInstall(productKey, installProduct.getComponents());
                }

                Set<ComponentKey> missingComponentKeys = getMissingComponentKeys(productKey, components);

                // The component sets built above are fresh mutable sets, so adding the missing
                // mandatory components here never alters distro data.
                components.addAll(missingComponentKeys);

                // A product with nothing left to install is skipped entirely, with no user or
                // deployment parameters built for it.
                components = removeInstalled(productKey, components);
                if (components.isEmpty()) {
                    continue;
                }
                IUserParameters userParams = null;

                // Rules: with skip-user set, no user is managed. An explicit user not yet claimed
                // is converted and claimed. With no explicit user, the product's default user is
                // used unless its name was already claimed. An explicit user whose name is already
                // claimed leaves the product without user parameters.
                if (!installProduct.isSkipUser()) {
                    if ((installProduct.getUser() != null) && !usedUsers.contains(installProduct.getUser().getUsername())) {
                        userParams = getUserParameters(productKey, installProduct.getUser());
                        if (userParams != null) {
                            usedUsers.add(installProduct.getUser().getUsername());
                        }
                    } else if (installProduct.getUser() == null) {
                        userParams = getUserParameters(productKey);
                        if (userParams != null) {
                            if (usedUsers.contains(userParams.getName())) {
                                userParams = null;
                            } else {
                                usedUsers.add(userParams.getName());
                            }
                        }
                    }
                }

                // Per-product settings from the request feed the hosts, ports and service-creation
                // flag; the request-wide service flag applies as well.
                UserConfiguredDeploymentParameters userConfiguredDeploymentParameters =
                        createDeploymentParameters(productKey, installProduct.getDeploymentSettings(), req);

                ProductInstallationParams installParams =
                        ProductInstallationParams.builder()
                                .setKey(productKey)
                                .setSelectedComponents(components)
                                .setUserInfo(userParams)
                                .setDeploymentParameters(userConfiguredDeploymentParameters)
                                .build();

                result.add(new ExtendedProductInstallationParams(installParams, productInfo));
            }
        }

        return result;
    }

    /**
     * Метод для проверки того, что архитектура продуктов для установки соответствует архитектуре комплекта поставки
     *
     * @param request     запрос на установку
     * @param distroArch  архитектура комплекта поставки
     */
    private void checkArchitectureCorrespondence(InstallRequest request, Architecture distroArch){
        // Entries without an architecture always pass; the first entry whose architecture differs
        // from the distro's aborts with both architecture names and the product id.
        for (InstallProduct product: request.getInstallProducts()){
            if (product.getArch() != null && distroArch != product.getArch()) {
                throw new PreExecutionCommandException(Messages.distroArchDifferProduct(distroArch.getName(), product.getArch().getName(), product.getId()));
            }
        }
    }

    /**
     * Возвращает идентификаторы недостающий компонентов данного продукта, необходимых для установки
     *
     * @param productKey    ключ продукта
     * @param components    список компонентов, выбранных для установки
     * @return              список недостающих компонентов
     */
    private Set<ComponentKey> getMissingComponentKeys(ProductKey productKey, Set<ComponentKey> components) {
        // The distro product decides which mandatory components and their dependencies are absent
        // from the selection. Those already installed on the host are then removed, so only
        // components that really need adding are reported.
        Set<ComponentKey> mandatoryComponentsWithDeps =
                installationManager.currentSession().distro().getProduct(productKey)
                        .getMandatoryComponentsWithDependenciesIfAbsent(components);

        Set<ComponentKey> missingComponentKeys = removeInstalled(productKey, mandatoryComponentsWithDeps);

        if (!missingComponentKeys.isEmpty()) {
            // Example: two missing components show up as one line listing both "id version" texts
            // joined by ", ", written to the debug log and the command output.
            String missing = missingComponentKeys.stream()
                    .map(componentKey -> Messages.component(componentKey.getId(), componentKey.getVersion()))
                    .collect(Collectors.joining(", "));
            String message = Messages.missingComponents(productKey, missing);
            LOGGER.debug(message);
            output.println(message);
        }

        return missingComponentKeys;
    }

    /**
     * Генерация коллекции продуктов и компонентов для установки
     *
     * @param request - реквест на установку
     * @return - коллекция продуктов
     */
    private Map<ProductKey, Set<ComponentKey>> getToBeInstalledProductsComponentsMap(
            InstallationActionRequest request) {
        // Built from the request's products; if a key were repeated, the last product's components
        // would win.
        Map<ProductKey, Set<ComponentKey>> map = new HashMap<>();

        for (ProductInstallationParams params : request.getProductsToInstall()) {
            map.put(params.getKey(), params.getSelectedComponents());
        }

        return map;
    }

    /**
     * Метод для получения списка компонентов продукта, которые нужно установить
     *
     * @param productKey    ключ продукта
     * @param components    список компонентов продукта, указанных для установки
     * @return              список компонентов, которые нужно установить
     */
    private Set<ComponentKey> getProductComponentsToInstall(ProductKey productKey, List<InstallComponent> components) {
        // Insertion order is kept across request entries, though the matches of a single entry are
        // gathered into an unordered set first. Every component matching an id and optional
        // version is added, and a lookup with no match aborts.
        Set<ComponentKey> result = new LinkedHashSet<>();

        IDistroService distroService = installationManager.currentSession().distro();

        for (InstallComponent component : components) {
            Set<DistroComponentInfo> infos =
                    distroService.findDistroComponentInfos(productKey, component.getId(), component.getVersion());

            checkFoundDistroComponent(productKey, component.getId(), component.getVersion(), infos);

            result.addAll(infos.stream()
                    .map(ComponentInfo::getComponentKey)
                    .collect(Collectors.toSet()));
        }

        return result;
    }

    /**
     * Выброс исключения при отсутствии искомых компонентов.
     *
     * @param productKey        продукт
     * @param componentId       искомый id компонента
     * @param componentVersion  версия искомого компонента
     * @param infos             набор найденных компонентов
     */
    private void checkFoundDistroComponent(ProductKey productKey,
                                           String componentId,
                                           @Nullable String componentVersion,
                                           Set<DistroComponentInfo> infos) {
        // An empty match set is treated as a user error raised before execution, not as an
        // internal failure.
        if (infos.isEmpty()) {
            throw new PreExecutionCommandException(generateComponentNotFoundMessage(productKey.getId(),
                    componentId,
                    componentVersion));
        }
    }

    /**
     * Генерация сообщения с описанием искомого компонента для ошибки {@link PreExecutionCommandException}.
     *
     * @param productId         идентификатор продукта
     * @param componentId       идентификатор искомого компонента
     * @param componentVersion  версия искомого компоненнта
     * @return                  сообщение для ошибки
     */
    private String generateComponentNotFoundMessage(String productId,
                                                    String componentId,
                                                    @Nullable String componentVersion) {
        // Without a version, the message names only the product and component ids.
        if (componentVersion == null) {
            return Messages.componentNotFoundId(productId, componentId);
        }
        return Messages.componentNotFoundIdVersion(productId, componentId, componentVersion);
    }

    /**
     * Выброс исключения в случае, когда продукт не был найден по указанным параметрам.
     *
     * @param productId         идентификатор продукта
     * @param productVersion    версия продукта
     * @param infos             набор найденных продуктов
     */
    private void checkFoundDistroProduct(String productId,
                                         @Nullable String productVersion,
                                         Set<DistroProductInfo> infos) {
        if (infos.isEmpty()) {
            throw new PreExecutionCommandException(generateNotFoundDistroProductMessage(productId, productVersion));
        }
    }

    /**
     * Генерация сообщения для ошибки {@link PreExecutionCommandException} с описанием искомого продукта.
     *
     * @param productId         идентификатор продукта
     * @param productVersion    версия продукта
     * @return                  сообщение для ошибки
     */
    private String generateNotFoundDistroProductMessage(String productId, @Nullable String productVersion) {
        // With a version, the message includes it; otherwise only the id is named.
        if (productVersion != null) {
            return Messages.productNotFoundIdVersion(productId, productVersion);
        }
        return Messages.productNotFoundId(productId);
    }

    /**
     * Генерация списка продуктов для установки по режиму
     *
     * @param mode - режим установки
     * @return - коллекция продуктов
     */
    private List<ExtendedProductInstallationParams> getModeParams(@Nullable InstallRequest.Mode mode,
            List<ProductKey> productsWithInstalled,
            InstallRequest req) {
        // Mode null selects no products, which leads `execute` to report that nothing was chosen.
        // DEFAULT selects the distro's default products, and every other mode selects all
        // products. Each product then gets its mode components plus missing mandatory ones, minus
        // installed ones, and its default user if that name is still unclaimed.
        IDistroService distroService = installationManager.currentSession().distro();

        List<DistroProductInfo> productInfos;
        if (mode == null) {
            productInfos = Collections.emptyList();
        } else if (InstallRequest.Mode.DEFAULT.equals(mode)) {
            productInfos = distroService.getDefaultProducts();
        } else {
            productInfos = distroService.getProducts();
        }

        List<ExtendedProductInstallationParams> result = new ArrayList<>();

        Set<String> usedUsers = new HashSet<>();

        for (DistroProductInfo productInfo : productInfos) {
            ProductKey productKey = productInfo.getProductKey();

            Set<ComponentKey> components = getProductComponentsByMode(productKey, mode);

            Set<ComponentKey> missingComponentKeys = getMissingComponentKeys(productKey, components);

            components.addAll(missingComponentKeys);

            // Added after the mandatory-component check and before filtering, so fully installed
            // products still mark the request as satisfied.
            productsWithInstalled.add(productKey);

            components = removeInstalled(productKey, components);
            if (components.isEmpty()) {
                continue;
            }

            // Only the product's default user is considered here; the first product to claim a
            // name keeps it.
            IUserParameters userParams = getUserParameters(productKey);
            if (userParams != null) {
                if (!usedUsers.contains(userParams.getName())) {
                    usedUsers.add(userParams.getName());
                } else {
                    userParams = null;
                }
            }

            ProductInstallationParams params =
                    ProductInstallationParams.builder()
                            .setKey(productKey)
                            .setSelectedComponents(components)
                            .setUserInfo(userParams)
                            .setDeploymentParameters(createDeploymentParameters(productKey, null, req))
                            .build();

            result.add(new ExtendedProductInstallationParams(params, productInfo));
        }
        // Applied only on the mode path, after all products are collected; any product whose user
        // parameters conflict with its user policy aborts the command.
        validateForSkipUsers(result);
        return result;
    }

    /**
     * Исключение из списка компонентов уже установленных
     *
     * @param productKey    - ключ продукта
     * @param componentKeys - коллекция компонентов
     * @return - отфильтрованная коллекция
     */
    private Set<ComponentKey> removeInstalled(ProductKey productKey, Set<ComponentKey> componentKeys) {
        // When the product is not installed, the same set instance is returned unchanged.
        // Otherwise a new unordered set without the installed component keys is returned. Example:
        // selecting {A, B} with A installed gives {B}.
        ITargetHostService targetHostService = installationManager.currentSession().target();
        List<InstalledProductInfo> products = targetHostService.getInstalledProducts().stream()
                .filter(info -> productKey.equals(info.getKey())).collect(Collectors.toList());
        if (products.isEmpty()) {
            return componentKeys;
        }

        List<InstalledComponentInfo> installedComponentInfos =
                targetHostService.getInstalledComponents(products.get(0).getKey());
        Set<ComponentKey> installedComponentKeys = installedComponentInfos
                .stream()
                .map(InstalledComponentInfo::getKey)
                .collect(Collectors.toSet());

        return componentKeys.stream()
                .filter(key -> !installedComponentKeys.contains(key))
                .collect(Collectors.toSet());
    }

    /**
     * Генерация данных для создания/обновления юзера (при установке)
     *
     * @param productKey - ключ продукта
     * @return - объект с данными для управления юзером
     */
    @Nullable
    private IUserParameters getUserParameters(ProductKey productKey) {
        // Products that cannot manage a user yield null; otherwise the distro's default user goes
        // through the same action and OS rules as an explicit user.
        DistroProductInfo productInfo = installationManager.currentSession().distro().getProduct(productKey);

        if (productInfo.canManageUser()) {
            return getUserParameters(productKey, productInfo.getDefaultUser());
        }

        return null;
    }

    /**
     * Возвращает список компонентов для установки по заданному режиму.
     *
     * @param productKey    - ключ продукта
     * @param mode          - режим установки, {@code null} - все компоненты, {@code DEFAULT} - компоненты,
     *                      установленные по умолчанию, остальные режимы - все компоненты продукта
     * @return              список компонентов
     */
    @Nonnull
    private Set<ComponentKey> getProductComponentsByMode(ProductKey productKey,
            @Nullable InstallRequest.Mode mode) {
        // A fresh HashSet is returned every time, because callers add missing components to it and
        // must not change the product info's own sets.
        DistroProductInfo productInfo = installationManager.currentSession().distro().getProduct(productKey);

        if (mode == null) {
            return new HashSet<>(productInfo.getAllComponentKeys());
        } else if (InstallRequest.Mode.DEFAULT.equals(mode)) {
            return new HashSet<>(productInfo.getInstalledByDefaultComponentKeys());
        } else {
            return new HashSet<>(productInfo.getAllComponentKeys());
        }
    }

    /**
     * Генерация данных для создания/обновления юзера (при установке)
     *
     * @param productKey - ключ продукта
     * @param user - данные для юзера с дефолтной конфигурацией дистрибутива
     * @return - объект с данными для управления юзером
     */
    private IUserParameters getUserParameters(ProductKey productKey, IDefaultProductUserInfo user) {
        // No action means the product's policy does not create or update users, so no parameters
        // are built. Windows and Linux get their own parameter types, macOS gets null, and any
        // other OS throws UnsupportedOsException. On Linux the default user info must be a
        // LinuxDefaultProductUserInfo, or the cast fails.
        UserAction userAction = getUserAction(productKey, user.getUsername());
        if (userAction == null) {
            return null;
        }

        OsType osType = env.getOsType();
        if (osType.equals(OsType.WINDOWS)) {
            return convertToWindowsUserParameters(user, userAction);
        } else if (osType.equals(OsType.LINUX)) {
            return convertToLinuxUserParameters((LinuxDefaultProductUserInfo) user, userAction);
        } else if (osType.equals(OsType.MAC_OS)) {
            return null;
        } else {
            throw new UnsupportedOsException("Os '" + osType + "' is not supported");
        }
    }

    /**
     * Генерация данного для компонентов продукта для установки
     *
     * @param productKey         - ключ продукта
     * @param deploymentSettings - данные для компонентов продукта с ручной их конфигурацией
     * @param req                - данные из запроса
     * @return - объект с данными для компонентов
     */
    @Nonnull
    private UserConfiguredDeploymentParameters createDeploymentParameters(ProductKey productKey,
            @Nullable InstallDeploymentSettings deploymentSettings, InstallRequest req) {
        // Request hosts and ports are keyed by component id and converted to component keys.
        // Defaults come from each component's chassis app deployment info, when present. Service
        // creation is disabled for every component of the product when either the request-wide
        // flag or the per-product flag is set. Example: request flag false and product flag true
        // puts all of the product's component keys in the disabled set.
        Set<DistroComponentInfo> components =
                installationManager.currentSession().distro().getProduct(productKey).getAllComponents();

        // Without per-product settings, the explicit host and port maps stay empty, so only the
        // defaults apply.
        Map<ComponentKey, String> hosts = Collections.emptyMap();
        Map<ComponentKey, Integer> ports = Collections.emptyMap();
        if (deploymentSettings != null) {
            hosts = convertMapFromStringToComponentKey(components, deploymentSettings.getHosts());
            ports = convertMapFromStringToComponentKey(components, deploymentSettings.getPorts());
        }

        Map<ComponentKey, String> defaultHosts = new HashMap<>();
        Map<ComponentKey, Integer> defaultPorts = new HashMap<>();
        for (DistroComponentInfo component : components) {
            ComponentChassisApp chassisApp = component.getChassisApp();

            if (chassisApp != null) {
                ComponentDeploymentInfo deploymentInfo = chassisApp.getDeploymentInfo();

                if (deploymentInfo != null) {
                    defaultHosts.put(component.getComponentKey(), deploymentInfo.getDefaultHost());
                    defaultPorts.put(component.getComponentKey(), deploymentInfo.getDefaultPort());
                }
            }
        }

        boolean isServiceCreationDisabledForAllComponents = req.isServiceCreationDisabled();
        if (deploymentSettings != null) {
            isServiceCreationDisabledForAllComponents = isServiceCreationDisabledForAllComponents
                    || deploymentSettings.isServiceCreationDisabled();
        }

        Set<ComponentKey> serviceCreationDisabledForComponents = Collections.emptySet();
        if (isServiceCreationDisabledForAllComponents) {
            serviceCreationDisabledForComponents = components.stream()
                    .map(ComponentInfo::getComponentKey)
                    .collect(Collectors.toSet());
        }

        return new UserConfiguredDeploymentParameters(defaultHosts, defaultPorts, hosts, ports,
                serviceCreationDisabledForComponents);
    }

    /**
     * Конвертация мапы с данными для компонентов продукта
     *
     * @param components - список компонентов
     * @param map        - данные из запроса
     * @param <T>        - тип хранимых в мапе данных
     * @return - мапа с ключем ключем компонента
     */
    @Nonnull
    private <T> Map<ComponentKey, T> convertMapFromStringToComponentKey(Set<DistroComponentInfo> components,
            Map<String, T> map) {
        // Each request id is matched to the first component key with that id in the set's
        // iteration order, ignoring version. An id unknown to the product throws
        // IllegalStateException. An empty input gives an empty map.
        Map<ComponentKey, T> resultMap = new HashMap<>();
        for (Map.Entry<String, T> entry : map.entrySet()) {
            ComponentKey componentKey = components.stream()
                    .map(ComponentInfo::getComponentKey)
                    .filter(key -> key.getId().equals(entry.getKey()))
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("Unable to find component in session"));
            resultMap.put(componentKey, entry.getValue());
        }

        return resultMap;
    }

    /**
     * Генерация данных для создания/обновления юзера (при установке)
     *
     * @param productKey - ключ продукта
     * @param user - данные для юзера из запроса
     * @return - объект с данными для управления юзером
     */
    private IUserParameters getUserParameters(ProductKey productKey, InstallOsUser user) {
        // Same rules as the default-user variant, but the name, password, description and group
        // come from the request; the action still depends on the distro product's user policy.
        UserAction userAction = getUserAction(productKey, user.getUsername());

        if (userAction == null) {
            return null;
        }

        OsType osType = env.getOsType();

        if (osType.equals(OsType.WINDOWS)) {
            return convertToWindowsUserParameters(user, userAction);
        } else if (osType.equals(OsType.LINUX)) {
            return convertToLinuxUserParameters(user, userAction);
        } else if (osType.equals(OsType.MAC_OS)) {
            return null;
        } else {
            throw new UnsupportedOsException("Os '" + osType + "' is not supported");
        }
    }

    /**
     * Copies name, password and description from the distro's default user and attaches the chosen
     * create or update action.
     */
    private WindowsUserParameters convertToWindowsUserParameters(IDefaultProductUserInfo windowsUser,
            UserAction userAction) {
        return WindowsUserParameters.builder()
                .setName(windowsUser.getUsername())
                .setPassword(windowsUser.getPassword())
                .setDescription(windowsUser.getDescription())
                .setAction(userAction)
                .build();
    }

    /**
     * Same as the default-user conversion, but the values come from the user given in the request.
     */
    private WindowsUserParameters convertToWindowsUserParameters(InstallOsUser user, UserAction userAction) {
        return WindowsUserParameters.builder()
                .setName(user.getUsername())
                .setPassword(user.getPassword())
                .setDescription(user.getDescription())
                .setAction(userAction)
                .build();
    }

    /**
     * Linux parameters also carry the primary group from the distro's default user.
     */
    private LinuxUserParameters convertToLinuxUserParameters(LinuxDefaultProductUserInfo linuxUser,
            UserAction userAction) {
        return LinuxUserParameters.builder()
                .setName(linuxUser.getUsername())
                .setPassword(linuxUser.getPassword())
                .setDescription(linuxUser.getDescription())
                .setPrimaryGroup(linuxUser.getPrimaryGroup())
                .setAction(userAction)
                .build();
    }

    /**
     * Linux parameters built from the request's user, including its primary group.
     */
    private LinuxUserParameters convertToLinuxUserParameters(InstallOsUser linuxUser, UserAction userAction) {
        return LinuxUserParameters.builder()
                .setName(linuxUser.getUsername())
                .setPassword(linuxUser.getPassword())
                .setDescription(linuxUser.getDescription())
                .setPrimaryGroup(linuxUser.getPrimaryGroup())
                .setAction(userAction)
                .build();
    }

    /**
     * Проверка репортов на корректность использования ключа пользователя.
     * Для продуктов с {@link DefaultUserPolicy#SKIP} или тех, которые не управляют пользователем ключ не использоваться
     *
     * @param installParams - репорты с данными для управления пользователем
     */
    private void validateForSkipUsers(List<ExtendedProductInstallationParams> installParams) {
        // Entries without user parameters are ignored. Any other entry throws if the product
        // cannot manage a user or its default user policy is SKIP.
        for (ExtendedProductInstallationParams extendedParams : installParams) {
            ProductInstallationParams params = extendedParams.getParams();
            if (params.getUserParameters() == null) {
                continue;
            }

            DistroProductInfo productInfo = installationManager.currentSession().distro().getProduct(params.getKey());

            boolean skipUser =
                    !productInfo.canManageUser() || DefaultUserPolicy.SKIP.equals(productInfo.getDefaultUser().getPolicy());

            if (skipUser) {
                throw new PreExecutionCommandException(Messages.specifiedUserForSkip(params.getKey()));
            }
        }
    }

    /**
     * Метод проверяют, что исходная дистрибутива корректная, иначе выбрасывает исключение
     *
     * @param sourceDirectory - директория с исходной дистрибутива
     */
    private void checkSourceDirectory(@Nullable Path sourceDirectory) {
        // A null directory gives a "not set" message; otherwise the message names the directory
        // that held no distribution.
        final IDistroService distroService = installationManager.currentSession().distro();

        if (!distroService.isDistroFound()) {
            final String msg = (sourceDirectory != null) ? Messages.notDistroDirectory(sourceDirectory) :
                    Messages.sourceDirectoryIsNotSet();
            throw new PreExecutionCommandException(msg);
        }
    }

    /**
     * Получение типа дейстия с юзером (при установке)
     *
     * @param productKey - ключ продукта
     * @param username - имя юзера, которым управляет установка
     * @return тип операции или null
     */
    @Nullable
    private UserAction getUserAction(ProductKey productKey, String username) {
        // Returns null unless the product manages a user with the CREATE_OR_UPDATE policy.
        // Otherwise it asks the session's user service whether the name exists: an existing user
        // gets UPDATE, a new one gets CREATE. The policy always comes from the distro's default
        // user, even when the name came from the request.
        DistroProductInfo productInfo = installationManager.currentSession().distro().getProduct(productKey);
        if (!productInfo.canManageUser()) {
            return null;
        }

        IDefaultProductUserInfo userInfo = productInfo.getDefaultUser();
        if (!userInfo.getPolicy().equals(DefaultUserPolicy.CREATE_OR_UPDATE)) {
            return null;
        }

        boolean userExists = installationManager.currentSession().user().isUserExists(username);

        return userExists ? UserAction.UPDATE : UserAction.CREATE;
    }

    /**
     * Tree node for printed links. `shift` is the label width that link values under this node are
     * aligned to. It is raised only by leaf children, since title nodes use the base width, which
     * stays 0 for leaf-less titles.
     */
    private abstract class LinkNode<V> {

        private final List<LinkNode<?>> children;

        private LinkNode<?> parent;
        private int shift = 0;

        final V value;

        LinkNode(V value) {
            this.value = value;
            this.children = new ArrayList<>();
        }

        int getShift() {
            return shift;
        }

        void addChild(LinkNode<?> node) {
            node.setParent(this);
            // Example: adding leaves "Docs" (shift 5) and "Web console" (shift 12) leaves the
            // parent's shift at 12; a title child never changes it.
            shift = node.getShift() > shift && !(node instanceof TitleLinkNode) ? node.getShift() : shift;
            children.add(node);
        }

        void setParent(@Nullable LinkNode<?> parent) {
            this.parent = parent;
        }

        /**
         * Values containing a space are wrapped in double quotes so paths and arguments stay
         * readable as single tokens.
         */
        String wrapString(String value) {
            if (value.contains(" ")) {
                return '"' + value + '"';
            }
            return value;
        }

        @Nullable LinkNode<?> getParent() {
            return parent;
        }

        List<LinkNode<?>> getChildren() {
            return children;
        }
    }

    private class WebLinkNode extends LinkNode<InstalledWebLinkInfo> {

        WebLinkNode(InstalledWebLinkInfo value) {
            super(value);
        }

        @Override
        int getShift() {
            // Width of the label plus the colon that follows it.
            return value.getDisplayName().length() + 1;
        }

        @Override
        public String toString() {
            // Padding equals the parent's shift minus this label's width. Example: with parent
            // shift 12, "Docs" (5) gets 7 spaces after "Docs: ", so its URL starts in the same
            // column as one after "Web console: ".
            return value.getDisplayName() + ": " + IntStream.range(0, getParent().getShift() - getShift()).mapToObj(t -> " ").collect(Collectors.joining()) + value.getUrl();
        }
    }

    private class ApplicationLinkNode extends LinkNode<InstalledApplicationLinkInfo> {

        ApplicationLinkNode(InstalledApplicationLinkInfo value) {
            super(value);
        }

        @Override
        int getShift() {
            return value.getDisplayName().length() + 1;
        }

        @Override
        public String toString() {
            // The path is made absolute and normalised before quoting; each argument follows,
            // separated by a single space and quoted on its own if it contains a space.
            StringBuilder builder = new StringBuilder();
            builder.append(value.getDisplayName());
            builder.append(": ");
            builder.append(IntStream.range(0, getParent().getShift() - getShift()).mapToObj(t -> " ").collect(Collectors.joining()));
            builder.append(wrapString(value.getPath().toAbsolutePath().normalize().toString()));
            value.getArgs().forEach(arg -> builder.append(" ").append(wrapString(arg)));
            return builder.toString();
        }
    }

    private class DocumentLinkNode extends LinkNode<InstalledDocumentLinkInfo> {

        DocumentLinkNode(InstalledDocumentLinkInfo value) {
            super(value);
        }

        @Override
        int getShift() {
            return value.getDisplayName().length() + 1;
        }

        @Override
        public String toString() {
            // Document paths are printed as resolved, without being made absolute, and are quoted
            // if they contain a space.
            return value.getDisplayName() + ": " + IntStream.range(0, getParent().getShift() - getShift()).mapToObj(t -> " ").collect(Collectors.joining()) + wrapString(value.getPath().toString());
        }

    }

    /**
     * Marks grouping nodes: `hasLinks` treats them as links only through their descendants, and
     * `addChild` ignores them when widening a parent's shift.
     */
    private abstract class TitleLinkNode<I> extends LinkNode<I> {

        TitleLinkNode(I value) {
            super(value);
        }

    }

    private class ComponentTitleLinkNode extends TitleLinkNode<DistroComponentInfo> {

        ComponentTitleLinkNode(DistroComponentInfo value) {
            super(value);
        }

        @Override
        public String toString() {
            // Printed as "- " plus the component's display name, its version in parentheses and a
            // trailing colon.
            return "- " + value.getDisplayName() + " (" + value.getComponentKey().getVersion() + "):";
        }
    }

    private class ProductTitleLinkNode extends TitleLinkNode<DistroProductInfo> {

        ProductTitleLinkNode(DistroProductInfo value) {
            super(value);
        }

        @Override
        public String toString() {
            // Same heading format as a component, using the product's display name and version.
            return "- " + value.getDisplayName() + " (" + value.getProductKey().getVersion() + "):";
        }
    }

    /**
     * Listener for this command. It passes the outer command's tracker to the base listener and
     * reports the installation type as INSTALL. Its product parameters always come from the outer
     * command's selection field.
     */
    private class InstallCommandListener extends AbstractCommandInstallationListener {

        InstallCommandListener(ICommandRequest request,
                IInstallationManager installationManager,
                IInstallationOutput installationLayout,
                boolean ignoreSignatureWarnings,
                boolean ignoreHardwareChecks,
                boolean overwrite,
                boolean tryStopServices,
                CountDownLatch installationStartedLatch,
                CountDownLatch installationFinishedLatch,
                ProductsInfoCache cache,
                CountDownLatch cancellationLatch) {
            super(request,
                    installationManager,
                    installationLayout,
                    installationStartedLatch,
                    installationFinishedLatch,
                    ignoreSignatureWarnings,
                    ignoreHardwareChecks,
                    overwrite,
                    tryStopServices,
                    InstallCommand.this.tracker,
                    cache,
                    cancellationLatch);
        }

        @Override
        @Nonnull
        protected BaseInstallationListener.InstallationType getInstallationType() {
            return BaseInstallationListener.InstallationType.INSTALL;
        }

        @Override
        @Nonnull
        protected List<ProductInstallationParams> gatherProductInstallationParams() {
            // Reads the outer field at call time, so it reflects the selection made in `execute`;
            // the immutable copy keeps callers from changing that list.
            List<ProductInstallationParams> params = productInstallationParams.stream()
                    .map(ExtendedProductInstallationParams::getParams)
                    .collect(Collectors.toList());

            return ImmutableList.copyOf(params);
        }

        @Override
        protected void copyRequestToBuilder(ICommandRequest request,
                InstallationActionRequest.Builder builder) {

            // Refills a builder with the same product parameters and products home that `execute`
            // put into its own request; no other request options are copied here.
            List<ProductInstallationParams> params = gatherProductInstallationParams();

            for (ProductInstallationParams param : params) {
                builder.requestInstall(param);
            }

            InstallRequest req = (InstallRequest) request;

            if (req.getProductsHome() != null) {
                builder.changeProductsHome(req.getProductsHome());
            }
        }
    }

    /**
     * Pairs each product's installation parameters with the distro product info, which the
     * installer version and architecture check needs.
     */
    private class ExtendedProductInstallationParams {

        private ProductInstallationParams params;
        private DistroProductInfo productInfo;

        ExtendedProductInstallationParams(ProductInstallationParams params, DistroProductInfo productInfo) {
            this.params = params;
            this.productInfo = productInfo;
        }

        ProductInstallationParams getParams() {
            return params;
        }

        DistroProductInfo getProductInfo() {
            return productInfo;
        }
    }
}
