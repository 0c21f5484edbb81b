// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com._1c.installer.logic.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.NodeId;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;
import org.yaml.snakeyaml.resolver.Resolver;

/**
 * Reads and writes the engine's YAML files as plain maps, and reads their fields. Numbers with a dot stay text,
 * so "1.10" is a version, not the number 1.1.
 */
public final class YamlFiles {

	private YamlFiles() {
	}

	private static Yaml yaml() {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		LoaderOptions loader = new LoaderOptions();
		Resolver resolver = new Resolver() {

			@Override
			public Tag resolve(NodeId kind, String value, boolean implicit) {
				Tag tag = super.resolve(kind, value, implicit);
				return Tag.FLOAT.equals(tag) ? Tag.STR : tag;
			}
		};
		return new Yaml(new SafeConstructor(loader), new Representer(dumper), dumper, loader, resolver);
	}

	/** The file's top map; an empty file gives an empty map. */
	public static Map<?, ?> load(Path file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			Object data = yaml().load(reader);
			if (data == null) {
				return Collections.emptyMap();
			}
			if (!(data instanceof Map)) {
				throw new IllegalArgumentException(file + " does not hold a map");
			}
			return (Map<?, ?>) data;
		}
	}

	/** Writes the data to a file next to the target, then moves it in place. */
	public static void save(Path file, Object data) throws IOException {
		Files.createDirectories(file.getParent());
		Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
			yaml().dump(data, writer);
		}
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** @throws IllegalArgumentException when the field is missing */
	public static String text(Map<?, ?> map, String key) {
		Object value = map.get(key);
		if (value == null) {
			throw new IllegalArgumentException("'" + key + "' is missing in " + map);
		}
		return String.valueOf(value);
	}

	@Nullable
	public static String text(Map<?, ?> map, String key, @Nullable String fallback) {
		Object value = map.get(key);
		return value == null ? fallback : String.valueOf(value);
	}

	public static boolean flag(Map<?, ?> map, String key, boolean fallback) {
		Object value = map.get(key);
		return value == null ? fallback : Boolean.parseBoolean(String.valueOf(value));
	}

	public static long number(Map<?, ?> map, String key, long fallback) {
		Object value = map.get(key);
		return value == null ? fallback : Long.parseLong(String.valueOf(value));
	}

	/** The field's list of maps; missing gives an empty list. */
	public static List<Map<?, ?>> maps(Map<?, ?> map, String key) {
		Object value = map.get(key);
		return value == null ? Collections.emptyList()
				: ((List<?>) value).stream().map(item -> (Map<?, ?>) item).collect(Collectors.toList());
	}

	/** The field's list as texts; missing gives an empty list. */
	public static List<String> texts(Map<?, ?> map, String key) {
		Object value = map.get(key);
		return value == null ? Collections.emptyList()
				: ((List<?>) value).stream().map(String::valueOf).collect(Collectors.toList());
	}
}
