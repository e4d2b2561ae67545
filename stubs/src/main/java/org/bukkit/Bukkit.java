// Stand-in for the Bukkit API (org.bukkit.Bukkit): static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static CraftServer server;

	private Bukkit() {}

	/**
	 * Unlike Bukkit, which throws when a server is already set, this stub lets a later call
	 * replace it.
	 */
	public static void setServer(CraftServer s) { server = s; }
	public static CraftServer getServer() { return server; }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static ServicesManager getServicesManager() { return server.getServicesManager(); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static World createWorld(WorldCreator creator) { return server.createWorld(creator.name()); }
	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
	public static Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }
	public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
	public static void shutdown() { server.shutdown(); }
}
