package me.Solnonor.tasks;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import me.Solnonor.MiniAnni;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The YAML files of the data folder, each loaded once and kept; a file the jar ships is written
 * out from the jar's copy when missing.
 */
public final class ConfigManager {

	private final MiniAnni plugin;
	private final HashMap<String, YamlConfiguration> configs = new HashMap<>();

	public ConfigManager(MiniAnni plugin) {
		this.plugin = plugin;
	}

	public YamlConfiguration getConfig(String file) {
		if (!configs.containsKey(file)) {
			File f = new File(plugin.getDataFolder(), file);
			if (!f.exists() && plugin.getResource(file) != null) {
				plugin.saveResource(file, false);
			}
			configs.put(file, YamlConfiguration.loadConfiguration(f));
		}
		return configs.get(file);
	}

	public void saveConfig(String file) {
		try {
			getConfig(file).save(new File(plugin.getDataFolder(), file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
