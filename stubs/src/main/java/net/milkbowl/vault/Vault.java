// Stand-in for the Vault plug-in (net.milkbowl.vault.Vault): registers its chat and permission services, whose
// data (prefixes and groups) it reads from plugins/Vault/chat.yml at each call.
package net.milkbowl.vault;

import java.io.File;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

public final class Vault implements Plugin {
	public Vault() {
		Bukkit.getServicesManager().register(Chat.class, new Chat(), this, ServicePriority.Normal);
		Bukkit.getServicesManager().register(Permission.class, new Permission(), this, ServicePriority.Normal);
	}

	/** The value at path in plugins/Vault/chat.yml (players.NAME.prefix, players.NAME.group, groups.GROUP.prefix), else def. */
	public static String data(String path, String def) {
		String s = YamlConfiguration.loadConfiguration(new File("plugins/Vault/chat.yml")).getString(path);
		return s == null ? def : s;
	}

	@Override
	public String getName() { return "Vault"; }
	@Override
	public Server getServer() { return Bukkit.getServer(); }
	@Override
	public boolean isEnabled() { return true; }
}
