// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<String, String> commands = new LinkedHashMap<>();
	private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	/** Reads name, version, main, the commands with their usage and the permissions with their default. */
	public PluginDescriptionFile(YamlConfiguration yml) {
		this(yml.getString("name"), yml.getString("version"), yml.getString("main"));
		ConfigurationSection c = yml.getConfigurationSection("commands");
		if (c != null) for (String cmd : c.getKeys(false)) commands.put(cmd, c.getString(cmd + ".usage"));
		// Permission names hold dots, so their entries are read from the map itself, not by path.
		if (yml.get("permissions") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) yml.get("permissions")).entrySet()) {
				permissionDefaults.put(String.valueOf(e.getKey()), String.valueOf(((Map<?, ?>) e.getValue()).get("default")));
			}
		}
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public Map<String, String> getCommands() { return commands; }
	public Map<String, String> getPermissionDefaults() { return permissionDefaults; }
}
