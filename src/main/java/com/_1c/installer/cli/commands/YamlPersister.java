package com._1c.installer.cli.commands;

import com.google.common.base.CaseFormat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.introspector.Property;
import org.yaml.snakeyaml.introspector.PropertyUtils;

/**
 * Loads YAML documents into beans. Each document's raw map goes through a transformer first; kebab-case keys
 * such as "primary-group" bind to the camelCase bean properties.
 */
public class YamlPersister {

	/**
	 * Loads one bean from each document of the stream.
	 *
	 * @throws org.yaml.snakeyaml.error.YAMLException when the text is not YAML of the bean's shape
	 */
	@Nonnull
	public <T> List<T> loadAll(InputStream in, IYamlTransformer transformer, Class<T> type) {
		// The bytes are always decoded as UTF-8, whatever the platform charset.
		return loadAll(new InputStreamReader(in, StandardCharsets.UTF_8), transformer, type);
	}

	/**
	 * Loads one bean from each document of the text.
	 *
	 * @throws org.yaml.snakeyaml.error.YAMLException when the text is not YAML of the bean's shape
	 */
	@Nonnull
	public <T> List<T> loadAll(String source, IYamlTransformer transformer, Class<T> type) {
		return loadAll(new StringReader(source), transformer, type);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> loadAll(Reader reader, IYamlTransformer transformer, Class<T> type) {
		// The raw loader reads plain maps for the transformer; the bean loader only sees the
		// dumped result.
		Yaml raw = new Yaml();
		Constructor constructor = new Constructor(type, new LoaderOptions());
		constructor.setPropertyUtils(new PropertyUtils() {
			@Override
			public Property getProperty(Class<?> beanType, String name) {
				// Example: "primary-group" is looked up as "primaryGroup"; keys without hyphens
				// pass unchanged.
				return super.getProperty(beanType, CaseFormat.LOWER_HYPHEN.to(CaseFormat.LOWER_CAMEL, name));
			}
		});
		Yaml beans = new Yaml(constructor);
		List<T> result = new ArrayList<>();
		for (Object document : raw.loadAll(reader)) {
			if (document == null) {
				// an empty document, such as after a closing "---"
				continue;
			}
			if (!(document instanceof Map)) {
				throw new YAMLException("A document is not a mapping: " + document);
			}
			Map<Object, Object> map = transformer.process((Map<Object, Object>) document);
			// The transformed map is dumped back to YAML and parsed again, so the bean is built
			// from the transformer's output with the key mapping above.
			result.add(beans.loadAs(raw.dump(map), type));
		}
		return result;
	}
}
