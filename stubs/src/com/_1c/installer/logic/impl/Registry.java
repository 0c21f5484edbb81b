// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.YamlFiles.maps;
import static com._1c.installer.logic.impl.YamlFiles.number;
import static com._1c.installer.logic.impl.YamlFiles.text;
import static com._1c.installer.logic.impl.YamlFiles.texts;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * What is installed on the host: one snapshot of "registry.yml" in the installer data folder, with its products
 * (components, files, services) and the users installs recorded. Loads and saves are serialized.
 */
final class Registry {

	private static final Object LOCK = new Object();

	private final Path file;
	final List<Product> products = new ArrayList<>();
	/** Recorded users by name: description and primary group. */
	final Map<String, Map<String, Object>> users = new LinkedHashMap<>();

	private Registry(Path file) {
		this.file = file;
	}

	/** Reads the registry of the data folder; no file gives an empty registry. */
	static Registry load(Path data) throws IOException {
		Registry registry = new Registry(data.resolve("registry.yml"));
		synchronized (LOCK) {
			if (!Files.exists(registry.file)) {
				return registry;
			}
			try {
				Map<?, ?> content = YamlFiles.load(registry.file);
				maps(content, "products").forEach(p -> registry.products.add(new Product(p)));
				for (Map<?, ?> user : maps(content, "users")) {
					Map<String, Object> fields = new LinkedHashMap<>();
					user.forEach((k, v) -> fields.put(String.valueOf(k), v));
					registry.users.put(text(user, "name"), fields);
				}
			} catch (RuntimeException e) {
				throw new IOException("Bad registry " + registry.file + ": " + e.getMessage(), e);
			}
		}
		return registry;
	}

	void save() throws IOException {
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("products", products.stream().map(Product::toMap).collect(Collectors.toList()));
		content.put("users", new ArrayList<>(users.values()));
		synchronized (LOCK) {
			YamlFiles.save(file, content);
		}
	}

	@Nullable
	Product find(ProductKey key) {
		return products.stream().filter(p -> p.key.equals(key)).findFirst().orElse(null);
	}

	void recordUser(String name, @Nullable String description, @Nullable String primaryGroup) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("name", name);
		user.put("description", description);
		user.put("primary-group", primaryGroup);
		users.put(name, user);
	}

	/** An installed product and the folder its files are in. */
	static final class Product {

		final ProductKey key;
		final String name;
		final SemanticVersion installerVersion;
		final Path home;
		final List<Component> components = new ArrayList<>();

		Product(ProductKey key, String name, SemanticVersion installerVersion, Path home) {
			this.key = key;
			this.name = name;
			this.installerVersion = installerVersion;
			this.home = home;
		}

		private Product(Map<?, ?> data) {
			this(new ProductKey(text(data, "id"), SemanticVersion.parse(text(data, "version")),
					Architecture.fromString(text(data, "arch")).orElseThrow()), text(data, "name"),
					SemanticVersion.parse(text(data, "installer-version")), Paths.get(text(data, "home")));
			maps(data, "components").forEach(c -> components.add(new Component(c)));
		}

		private Map<String, Object> toMap() {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", key.getId());
			map.put("version", key.getVersion().toString());
			map.put("arch", key.getArch().getName());
			map.put("name", name);
			map.put("installer-version", installerVersion.toString());
			map.put("home", home.toString());
			map.put("components", components.stream().map(Component::toMap).collect(Collectors.toList()));
			return map;
		}
	}

	/** An installed component: its files, relative to the product folder, and its service. */
	static final class Component {

		final ComponentKey key;
		final String name;
		final List<String> files;
		@Nullable
		final Service service;

		Component(ComponentKey key, String name, List<String> files, @Nullable Service service) {
			this.key = key;
			this.name = name;
			this.files = files;
			this.service = service;
		}

		private Component(Map<?, ?> data) {
			this(new ComponentKey(text(data, "id"), SemanticVersion.parse(text(data, "version"))), text(data, "name"),
					new ArrayList<>(texts(data, "files")), data.get("service") == null ? null
							: new Service((Map<?, ?>) data.get("service")));
		}

		private Map<String, Object> toMap() {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", key.getId());
			map.put("version", key.getVersion().toString());
			map.put("name", name);
			map.put("files", files);
			if (service != null) {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("host", service.host);
				s.put("port", service.port);
				s.put("running", service.running);
				map.put("service", s);
			}
			return map;
		}
	}

	/** The service created for a component. */
	static final class Service {

		final String host;
		final Integer port;
		boolean running;

		Service(@Nullable String host, @Nullable Integer port, boolean running) {
			this.host = host;
			this.port = port;
			this.running = running;
		}

		private Service(Map<?, ?> data) {
			this(text(data, "host", null), data.get("port") == null ? null : (int) number(data, "port", 0),
					YamlFiles.flag(data, "running", false));
		}
	}
}
