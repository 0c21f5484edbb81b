package com._1c.installer.cli.commands;

import java.util.Map;

/**
 * Rewrites one raw YAML document before it is bound to its bean.
 */
public interface IYamlTransformer {

	/**
	 * May change the map in place or return another one; the returned map is what gets bound to
	 * the bean.
	 */
	Map<Object, Object> process(Map<Object, Object> map);
}
