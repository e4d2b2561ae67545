// Stand-in for the EssentialsSpawn plug-in (com.earth2me.essentials.spawn.EssentialsSpawn): only present.
package com.earth2me.essentials.spawn;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class EssentialsSpawn implements Plugin {
	@Override
	public String getName() { return "EssentialsSpawn"; }
	@Override
	public Server getServer() { return Bukkit.getServer(); }
	/**
	 * Fixed true; Bukkit reports false until enabled.
	 */
	@Override
	public boolean isEnabled() { return true; }
}
