// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection): values under dotted paths of nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected Map<String, Object> map;

	protected ConfigurationSection(Map<String, Object> map) { this.map = map; }

	@SuppressWarnings("unchecked")
	public Object get(String path) {
		Object node = map;
		for (String part : path.split("\\.")) {
			if (!(node instanceof Map)) return null;
			node = ((Map<String, Object>) node).get(part);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] parts = path.split("\\.");
		Map<String, Object> node = map;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = node.get(parts[i]);
			if (!(next instanceof Map)) node.put(parts[i], next = new LinkedHashMap<String, Object>());
			node = (Map<String, Object>) next;
		}
		if (value == null) node.remove(parts[parts.length - 1]);
		else node.put(parts[parts.length - 1], value);
	}

	public boolean contains(String path) { return get(path) != null; }

	public String getString(String path) {
		Object v = get(path);
		return v == null || v instanceof Map ? null : String.valueOf(v);
	}

	public int getInt(String path) { return (int) getLong(path); }

	public long getLong(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List) for (Object o : (List<?>) get(path)) list.add(String.valueOf(o));
		return list;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object v = get(path);
		return v instanceof Map ? new ConfigurationSection((Map<String, Object>) v) : null;
	}

	/**
	 * The deep flag is ignored: unlike Bukkit, which adds nested paths such as a.b when it is
	 * true, this stub gives only the top-level keys.
	 */
	public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }
}
