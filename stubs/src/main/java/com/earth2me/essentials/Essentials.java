// Stand-in for the Essentials plug-in (com.earth2me.essentials.Essentials): its users, one by player name.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Essentials implements Plugin {
	private final Map<String, User> users = new HashMap<>();

	public User getUser(Player player) { return users.computeIfAbsent(player.getName(), n -> new User()).of(player); }

	@Override
	public String getName() { return "Essentials"; }
	@Override
	public Server getServer() { return Bukkit.getServer(); }
	/**
	 * Fixed true, unlike Bukkit, where it is false until enabled.
	 */
	@Override
	public boolean isEnabled() { return true; }
}
