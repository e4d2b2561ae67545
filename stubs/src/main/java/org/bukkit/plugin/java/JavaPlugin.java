// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plug-in loaded from its jar, with its data
// folder plugins/<name>, its config.yml and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File jar;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the stand-in server's loader before onEnable. */
	public final void init(Server server, PluginDescriptionFile description, File jar, File dataFolder) {
		this.server = server;
		this.description = description;
		this.jar = jar;
		this.dataFolder = dataFolder;
		for (Map.Entry<String, String> c : description.getCommands().entrySet()) commands.put(c.getKey(), new PluginCommand(c.getKey(), c.getValue()));
	}

	public void onEnable() {}
	public void onDisable() {}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	@Override
	public boolean isEnabled() { return enabled; }
	@Override
	public String getName() { return description.getName(); }
	@Override
	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public PluginCommand getCommand(String name) { return commands.get(name); }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/**
	 * Only the data-folder file is read; Bukkit also sets the jar's config.yml as defaults, so
	 * keys missing from the file fall back to it there.
	 */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
	}

	/** Opens a file packed in the plug-in's jar, or gives null when there is none. */
	public InputStream getResource(String name) {
		try {
			JarFile j = new JarFile(jar);
			ZipEntry e = j.getEntry(name);
			return e == null ? null : j.getInputStream(e);
		} catch (IOException e) {
			return null;
		}
	}

	public void saveResource(String name, boolean replace) {
		File out = new File(dataFolder, name);
		// Bukkit logs a warning when the file exists; this returns silently.
		if (out.exists() && !replace) return;
		try (InputStream in = getResource(name)) {
			if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			System.err.println("Could not save " + name + ": " + e);
		}
	}
}
