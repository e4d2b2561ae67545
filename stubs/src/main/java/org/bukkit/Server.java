// Stand-in for the Bukkit API (org.bukkit.Server): the members MiniAnni calls on getServer().
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	Messenger getMessenger();
}
