// Stand-in for the maker's library, written from the CLI's calls; not the original.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Builds the message proxies: each method formats its default string with its arguments
 * ({@link MessageFormat}).
 */
public final class LocalizableFactory {

	private LocalizableFactory() {
	}

	public static <T> T create(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			DefaultString text = method.getAnnotation(DefaultString.class);
			if (text == null) {
				// the methods of Object
				switch (method.getName()) {
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					return type.getName();
				}
			}
			if (args == null) {
				// a text with no values is shown as written, apostrophes included
				return text.value();
			}
			Object[] values = args.clone();
			for (int i = 0; i < values.length; i++) {
				// every value prints as its text: numbers such as ports without grouping
				values[i] = String.valueOf(values[i]);
			}
			return new MessageFormat(text.value()).format(values);
		}));
	}
}
