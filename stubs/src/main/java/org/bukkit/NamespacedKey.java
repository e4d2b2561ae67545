// Stand-in for the Bukkit API (org.bukkit.NamespacedKey): a recipe key in a plug-in's namespace.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
	private final String key;

	public NamespacedKey(Plugin plugin, String key) { this.key = plugin.getName().toLowerCase() + ":" + key; }

	@Override
	public String toString() { return key; }
}
