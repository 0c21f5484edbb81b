// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import com._1c.installer.logic.session.install.IComponentServiceValidationFailure;
import com._1c.installer.logic.session.install.IHardwareValidationFailure;
import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.logic.session.install.IProductsHomeNotEmptyFailure;
import com._1c.installer.logic.session.install.ISignatureValidationFailure;
import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.IUserParameters.UserAction;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.LinuxUserParameters;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductUninstallationParams;
import com._1c.installer.logic.session.install.UserConfiguredDeploymentParameters;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One run of a request: a task for the checks, then a task per product (uninstalls first), then a task that
 * writes the registry. Each task submits the next to the logic executor; listeners hear of each step on the
 * notifier.
 */
final class Installation {

	private static final Logger LOGGER = LoggerFactory.getLogger(Installation.class);
	private static final long MB = 1024L * 1024L;

	private final InstallationActionRequest request;
	private final IInstallationListener listener;
	private final DistroService distro;
	private final Path data;
	private final Path productsHome;
	private final Set<Path> confirmed;
	private final Executor logic;
	private final Executor notifier;
	private final List<Step> steps = new ArrayList<>();
	private final List<ProductKey> completed = new ArrayList<>();
	private volatile boolean cancelled;
	private Registry registry;
	private int next;

	private interface Work {
		void run() throws IOException;
	}

	private record Step(ProductKey key, Work work) {
	}

	private record HomeNotEmpty(Set<Path> paths) implements IProductsHomeNotEmptyFailure {
		@Override
		public Set<Path> getExistingPaths() {
			return paths;
		}
	}

	private record Unsigned() implements ISignatureValidationFailure {
	}

	private record Hardware(List<String> errors) implements IHardwareValidationFailure {
		@Override
		public List<String> getErrors() {
			return errors;
		}
	}

	private record RunningServices(List<String> errors) implements IComponentServiceValidationFailure {
		@Override
		public List<String> getErrors() {
			return errors;
		}
	}

	Installation(InstallationActionRequest request, IInstallationListener listener, DistroService distro, Path data,
			Path productsHome, Executor logic, Executor notifier) {
		this.request = Objects.requireNonNull(request, "request");
		this.listener = Objects.requireNonNull(listener, "listener");
		this.distro = distro;
		this.data = data;
		this.productsHome = productsHome;
		this.confirmed = request.getConfirmedDeletion().stream().map(p -> p.toAbsolutePath().normalize())
				.collect(Collectors.toSet());
		this.logic = logic;
		this.notifier = notifier;
	}

	void start() {
		logic.execute(this::check);
	}

	/** Stops the run before its next product. */
	void cancel() {
		cancelled = true;
	}

	private void notify(Consumer<IInstallationListener> call) {
		notifier.execute(() -> call.accept(listener));
	}

	private void check() {
		List<ProductKey> keys = new ArrayList<>();
		request.getProductsToUninstall().forEach(p -> keys.add(p.getKey()));
		request.getProductsToInstall().forEach(p -> keys.add(p.getKey()));
		try {
			registry = Registry.load(data);
			IPreconditionFailure failure = findFailure();
			if (failure != null) {
				notify(l -> l.onPreconditionsFailed(failure));
				return;
			}
		} catch (IOException | RuntimeException e) {
			LOGGER.error("Cannot check the installation", e);
			notify(IInstallationListener::onInstallationStarted);
			for (ProductKey key : keys) {
				notify(l -> l.onProductStarted(key));
				notify(l -> l.onProductFailed(key, describe(e)));
			}
			notify(IInstallationListener::onInstallationCompleted);
			return;
		}
		request.getProductsToUninstall().forEach(p -> steps.add(new Step(p.getKey(), () -> uninstall(p))));
		request.getProductsToInstall().forEach(p -> steps.add(new Step(p.getKey(), () -> install(p))));
		notify(IInstallationListener::onInstallationStarted);
		logic.execute(this::nextProduct);
	}

	@Nullable
	private IPreconditionFailure findFailure() throws IOException {
		Set<Path> existing = new LinkedHashSet<>();
		for (ProductInstallationParams params : request.getProductsToInstall()) {
			Path folder = productFolder(params.getKey());
			if (registry.find(params.getKey()) == null && !confirmed.contains(folder) && holdsFiles(folder)) {
				existing.add(folder);
			}
		}
		if (!existing.isEmpty()) {
			return new HomeNotEmpty(existing);
		}
		List<DistroProductInfo> infos = request.getProductsToInstall().stream()
				.map(p -> distro.getProduct(p.getKey())).filter(Objects::nonNull).collect(Collectors.toList());
		if (!request.isIgnoreSignatureWarnings() && infos.stream().anyMatch(p -> !p.isSigned())) {
			return new Unsigned();
		}
		long memory = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
				.getTotalMemorySize() / MB;
		List<String> errors = infos.stream().filter(p -> p.getMinMemoryMb() > memory)
				.map(p -> String.format("%s (%s) needs %d MB of memory; this computer has %d MB.", p.getDisplayName(),
						p.getProductKey().getVersion(), p.getMinMemoryMb(), memory))
				.collect(Collectors.toList());
		if (!request.isIgnoreHardwareChecks() && !errors.isEmpty()) {
			return new Hardware(errors);
		}
		List<String> running = new ArrayList<>();
		for (ProductUninstallationParams params : request.getProductsToUninstall()) {
			addRunning(running, registry.find(params.getKey()), c -> selected(params, c));
		}
		// changing an installed product stops its services while its files change
		for (ProductInstallationParams params : request.getProductsToInstall()) {
			addRunning(running, registry.find(params.getKey()), c -> true);
		}
		return request.isTryStopServices() || running.isEmpty() ? null : new RunningServices(running);
	}

	private static void addRunning(List<String> running, @Nullable Registry.Product product,
			Predicate<Registry.Component> affected) {
		for (Registry.Component c : product == null ? List.<Registry.Component>of() : product.components) {
			if (affected.test(c) && c.service != null && c.service.running) {
				running.add(String.format("%s (%s %s) of %s (%s) runs a service at %s:%s.", c.name, c.key.getId(),
						c.key.getVersion(), product.name, product.key.getVersion(), c.service.host, c.service.port));
			}
		}
	}

	private void nextProduct() {
		if (next == steps.size() || cancelled) {
			logic.execute(this::finish);
			return;
		}
		Step step = steps.get(next++);
		notify(l -> l.onProductStarted(step.key()));
		try {
			step.work().run();
			completed.add(step.key());
			notify(l -> l.onProductCompleted(step.key()));
		} catch (IOException | RuntimeException e) {
			LOGGER.error("Product {} failed", step.key(), e);
			notify(l -> l.onProductFailed(step.key(), describe(e)));
		}
		logic.execute(this::nextProduct);
	}

	private void finish() {
		notify(IInstallationListener::onUninterruptibleStepStarted);
		List<ProductKey> done = new ArrayList<>(completed);
		try {
			registry.save();
		} catch (IOException | RuntimeException e) {
			// the products were reported completed; what is lost is their record
			LOGGER.error("Cannot write the registry", e);
		}
		if (next < steps.size()) {
			List<ProductKey> notStarted = steps.subList(next, steps.size()).stream().map(Step::key)
					.collect(Collectors.toList());
			notify(l -> l.onInstallationCancelled(done, notStarted));
		} else {
			notify(IInstallationListener::onInstallationCompleted);
		}
	}

	private void install(ProductInstallationParams params) throws IOException {
		ProductKey key = params.getKey();
		DistroProductInfo info = distro.getProduct(key);
		if (info == null) {
			throw new IOException("The distro has no product " + key);
		}
		Registry.Product product = registry.find(key);
		Path home = product != null ? product.home : productFolder(key);
		List<Path> created = new ArrayList<>();
		List<Registry.Component> components = new ArrayList<>();
		IUserParameters user = params.getUserParameters();
		try {
			for (ComponentKey component : params.getSelectedComponents()) {
				if (info.getComponent(component) == null) {
					throw new IOException("The product " + key + " has no component " + component);
				}
			}
			// as useradd and usermod do: the host as it was before this run decides
			boolean create = user != null && user.getAction() == UserAction.CREATE;
			if (user != null && create == TargetHostService.isUserExists(Registry.load(data), user.getName())) {
				throw new IOException("User " + user.getName() + " cannot be " + (create ? "created: it exists"
						: "updated: it does not exist"));
			}
			if (product == null && confirmed.contains(home)) {
				deleteTree(home);
			}
			for (DistroComponentInfo component : info.getAllComponents()) {
				if (params.getSelectedComponents().contains(component.getComponentKey())) {
					components.add(copy(component, home, params.getDeploymentParameters(), created));
				}
			}
		} catch (IOException | RuntimeException e) {
			for (int i = created.size() - 1; i >= 0; i--) {
				deleteIfEmpty(created.get(i));
			}
			report(key, info.getDisplayName(), e);
			throw e;
		}
		if (product == null) {
			product = new Registry.Product(key, info.getDisplayName(), info.getInstallerVersion(), home);
			registry.products.add(product);
		}
		for (Registry.Component component : components) {
			product.components.removeIf(old -> old.key.equals(component.key));
			product.components.add(component);
		}
		if (user != null) {
			registry.recordUser(user.getName(), user.getDescription(),
					user instanceof LinuxUserParameters linux ? linux.getPrimaryGroup() : null);
		}
	}

	/** Copies the component's payload into the product folder, noting each file and folder it creates. */
	private Registry.Component copy(DistroComponentInfo component, Path home,
			UserConfiguredDeploymentParameters deployment, List<Path> created) throws IOException {
		Path root = distro.getRoot();
		List<String> files = new ArrayList<>();
		for (String entry : component.getFiles()) {
			Path source = root.resolve(entry).normalize();
			if (!source.startsWith(root)) {
				throw new IOException("Payload path outside the distro: " + entry);
			}
			if (!Files.exists(source)) {
				throw new NoSuchFileException(source.toString(), null, "payload file is missing");
			}
			List<Path> sources;
			try (Stream<Path> walk = Files.walk(source)) {
				sources = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			for (Path file : sources) {
				String relative = root.relativize(file).toString().replace('\\', '/');
				Path target = home.resolve(relative);
				mkdirs(target.getParent(), created);
				boolean existed = Files.exists(target);
				Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				if (!existed) {
					created.add(target);
				}
				files.add(relative);
			}
		}
		ComponentKey key = component.getComponentKey();
		Registry.Service service = component.getChassisApp() == null || deployment.isServiceCreationDisabled(key)
				? null
				: new Registry.Service(deployment.getHost(key), deployment.getPort(key), true);
		return new Registry.Component(key, component.getDisplayName(), files, service);
	}

	private void uninstall(ProductUninstallationParams params) throws IOException {
		Registry.Product product = registry.find(params.getKey());
		if (product == null) {
			throw new IOException("The product " + params.getKey() + " is not installed");
		}
		for (Registry.Component component : new ArrayList<>(product.components)) {
			if (!selected(params, component)) {
				continue;
			}
			if (component.service != null) {
				component.service.running = false;
			}
			Set<String> kept = product.components.stream().filter(c -> c != component)
					.flatMap(c -> c.files.stream()).collect(Collectors.toSet());
			for (String file : component.files) {
				if (!kept.contains(file)) {
					Path path = product.home.resolve(file);
					Files.deleteIfExists(path);
					for (Path dir = path.getParent(); dir.startsWith(product.home) && !dir.equals(product.home)
							&& deleteIfEmpty(dir); dir = dir.getParent()) {
						// climbs while the folders it leaves are empty
					}
				}
			}
			product.components.remove(component);
		}
		if (product.components.isEmpty()) {
			deleteTree(product.home);
			deleteIfEmpty(product.home.getParent());
			registry.products.remove(product);
		}
	}

	private void report(ProductKey key, String name, Exception error) {
		ZonedDateTime now = ZonedDateTime.now();
		Path file = data.resolve("failures").resolve(now.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS"))
				+ "-" + key.getId() + "-" + key.getVersion() + ".yml");
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("product", key.getId());
		content.put("name", name);
		content.put("version", key.getVersion().toString());
		content.put("arch", key.getArch().getName());
		content.put("error", describe(error));
		content.put("time", now.toOffsetDateTime().toString());
		try {
			YamlFiles.save(file, content);
		} catch (IOException e) {
			LOGGER.warn("Cannot write the failure report {}", file, e);
		}
	}

	private Path productFolder(ProductKey key) {
		return productsHome.resolve(key.getId()).resolve(key.getVersion().toString());
	}

	private static boolean selected(ProductUninstallationParams params, Registry.Component component) {
		return params.getSelectedComponents() == null || params.getSelectedComponents().contains(component.key);
	}

	private static String describe(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private static boolean holdsFiles(Path path) throws IOException {
		if (!Files.isDirectory(path)) {
			return Files.exists(path);
		}
		try (Stream<Path> entries = Files.list(path)) {
			return entries.findAny().isPresent();
		}
	}

	private static void mkdirs(Path dir, List<Path> created) throws IOException {
		if (!Files.isDirectory(dir)) {
			mkdirs(dir.getParent(), created);
			created.add(Files.createDirectory(dir));
		}
	}

	/** Deletes a file or an empty folder; false when the folder still holds something. */
	private static boolean deleteIfEmpty(Path path) {
		try {
			Files.deleteIfExists(path);
			return true;
		} catch (DirectoryNotEmptyException e) {
			return false;
		} catch (IOException e) {
			LOGGER.warn("Cannot delete {}", path, e);
			return false;
		}
	}

	private static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir)) {
			return;
		}
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(dir)) {
			paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		for (Path path : paths) {
			Files.delete(path);
		}
	}
}
