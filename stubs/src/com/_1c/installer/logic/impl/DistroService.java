// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.YamlFiles.flag;
import static com._1c.installer.logic.impl.YamlFiles.maps;
import static com._1c.installer.logic.impl.YamlFiles.number;
import static com._1c.installer.logic.impl.YamlFiles.text;
import static com._1c.installer.logic.impl.YamlFiles.texts;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.logic.session.distro.IDistroService;
import com._1c.installer.logic.session.distro.ISignatureDetailsConsumer;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.model.distro.DistroInfo;
import com._1c.installer.model.distro.component.ComponentChassisApp;
import com._1c.installer.model.distro.component.ComponentDeploymentInfo;
import com._1c.installer.model.distro.link.DistroApplicationLinkInfo;
import com._1c.installer.model.distro.link.DistroDocumentLinkInfo;
import com._1c.installer.model.distro.link.DistroLinkInfo;
import com._1c.installer.model.distro.link.DistroWebLinkInfo;
import com._1c.installer.model.distro.product.DefaultUserPolicy;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/** The products of a distro folder, read from its "distro.yml". */
final class DistroService implements IDistroService {

	static final String DISTRO_FILE = "distro.yml";

	private final Path root;
	private final DistroInfo info;
	private final List<DistroProductInfo> products;

	private DistroService(@Nullable Path root, @Nullable DistroInfo info, List<DistroProductInfo> products) {
		this.root = root;
		this.info = info;
		this.products = products;
	}

	/**
	 * Reads the distro in the folder; no folder or no distro file gives a distro that is not found.
	 *
	 * @throws UncheckedIOException when the file cannot be read
	 * @throws IllegalArgumentException when the file is not a distro description
	 */
	static DistroService read(@Nullable Path source) {
		if (source == null || !Files.isRegularFile(source.resolve(DISTRO_FILE))) {
			return new DistroService(null, null, Collections.emptyList());
		}
		Path root = source.toAbsolutePath().normalize();
		Path file = root.resolve(DISTRO_FILE);
		try {
			Map<?, ?> data = YamlFiles.load(file);
			String archName = text(data, "arch");
			Architecture arch = Architecture.fromString(archName)
					.orElseThrow(() -> new IllegalArgumentException("unknown arch " + archName));
			List<DistroProductInfo> products = new ArrayList<>();
			for (Map<?, ?> product : maps(data, "products")) {
				products.add(product(product, arch));
			}
			return new DistroService(root, new DistroInfo(arch), Collections.unmodifiableList(products));
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Bad distro file " + file + ": " + e.getMessage(), e);
		}
	}

	private static DistroProductInfo product(Map<?, ?> data, Architecture arch) {
		String version = text(data, "version");
		ProductKey key = new ProductKey(text(data, "id"), SemanticVersion.parse(version), arch);
		List<Map<?, ?>> componentData = maps(data, "components");
		List<ComponentKey> componentKeys = componentData.stream()
				.map(c -> new ComponentKey(text(c, "id"), SemanticVersion.parse(text(c, "version", version))))
				.collect(Collectors.toList());
		List<DistroComponentInfo> components = new ArrayList<>();
		for (int i = 0; i < componentData.size(); i++) {
			Map<?, ?> c = componentData.get(i);
			Map<?, ?> service = (Map<?, ?>) c.get("service");
			ComponentChassisApp app = service == null ? null
					: new ComponentChassisApp(new ComponentDeploymentInfo(text(service, "host"),
							(int) number(service, "port", 0)));
			components.add(new DistroComponentInfo(componentKeys.get(i), text(c, "name"), flag(c, "default", false),
					flag(c, "mandatory", false), texts(c, "requires"), texts(c, "files"), app,
					links(c, key, componentKeys)));
		}
		Map<?, ?> user = (Map<?, ?>) data.get("user");
		LinuxDefaultProductUserInfo defaultUser = user == null ? null
				: new LinuxDefaultProductUserInfo(text(user, "username"), text(user, "password", ""),
						text(user, "description", ""), text(user, "primary-group", null),
						DefaultUserPolicy.valueOf(text(user, "policy", "create-or-update")
								.toUpperCase(Locale.ROOT).replace('-', '_')));
		return new DistroProductInfo(key, text(data, "name"), flag(data, "default", false),
				SemanticVersion.parse(text(data, "installer-version", "0")), flag(data, "signed", true),
				number(data, "min-memory-mb", 0), defaultUser, links(data, key, componentKeys), components);
	}

	private static List<DistroLinkInfo> links(Map<?, ?> data, ProductKey product, List<ComponentKey> components) {
		List<DistroLinkInfo> links = new ArrayList<>();
		for (Map<?, ?> link : maps(data, "links")) {
			String name = text(link, "name");
			if (link.containsKey("url")) {
				String id = text(link, "component");
				ComponentKey component = components.stream().filter(k -> k.getId().equals(id)).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("link to unknown component " + id));
				links.add(new DistroWebLinkInfo(product, name, text(link, "url"), component));
			} else if (link.containsKey("document")) {
				links.add(new DistroDocumentLinkInfo(product, name, text(link, "document")));
			} else {
				links.add(new DistroApplicationLinkInfo(product, name, text(link, "application"),
						texts(link, "args")));
			}
		}
		return Collections.unmodifiableList(links);
	}

	/** The distro folder; null when the distro is not found. */
	@Nullable
	Path getRoot() {
		return root;
	}

	@Override
	public boolean isDistroFound() {
		return info != null;
	}

	@Override
	public Optional<DistroInfo> getDistroInfo() {
		return Optional.ofNullable(info);
	}

	@Override
	public List<DistroProductInfo> getProducts() {
		return products;
	}

	@Override
	public List<DistroProductInfo> getDefaultProducts() {
		return products.stream().filter(DistroProductInfo::isInstalledByDefault).collect(Collectors.toList());
	}

	@Override
	@Nullable
	public DistroProductInfo getProduct(ProductKey key) {
		return products.stream().filter(p -> p.getProductKey().equals(key)).findFirst().orElse(null);
	}

	@Override
	public Set<DistroProductInfo> findDistroProductInfos(String id, @Nullable String version, @Nullable String arch) {
		return products.stream().filter(p -> KeyFilter.matches(p.getProductKey(), id, version, arch))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	@Override
	public Set<DistroComponentInfo> findDistroComponentInfos(ProductKey product, String id,
			@Nullable String version) {
		DistroProductInfo info = getProduct(product);
		return info == null ? Collections.emptySet()
				: info.getAllComponents().stream()
						.filter(c -> KeyFilter.matches(c.getComponentKey(), id, version))
						.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	@Override
	public void signatureValidationDetails(Set<ProductInstallationParams> toInstall, Set<ProductKey> confirmed,
			ISignatureDetailsConsumer consumer) {
		toInstall.stream().map(p -> getProduct(p.getKey())).distinct()
				.filter(p -> p != null && !p.isSigned() && !confirmed.contains(p.getProductKey()))
				.sorted(Comparator.comparing(p -> p.getProductKey().toString()))
				.forEach(p -> consumer.productNotSigned(p.getDisplayName(), p.getProductKey()));
	}
}
