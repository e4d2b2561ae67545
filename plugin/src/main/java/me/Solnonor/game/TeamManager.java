package me.Solnonor.game;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.ShopSignUpdater;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Sets each team up on the chosen map from its settings in config.yml (maps.<map>.<TEAM>): the
 * nexus, the spawns, the ender chest, brewing stand and furnace, and the shop signs.
 */
public final class TeamManager {

	private final MiniAnni plugin;

	public TeamManager(MiniAnni plugin) {
		this.plugin = plugin;
	}

	public void setupTeam(Team t) {
		World world = Bukkit.getWorld(plugin.getCurrentMap());
		ConfigurationSection s = plugin.getConfig().getConfigurationSection("maps." + plugin.getCurrentMap() + "." + t.name());
		t.setNexus(new Core(t, GameUtils.parseLocation(world, s.getString("nexus")), plugin.getConfig().getInt("nexusHealth")));
		t.getSpawns().clear();
		for (String spawn : s.getStringList("spawns")) {
			t.getSpawns().add(GameUtils.parseLocation(world, spawn));
		}
		if (s.contains("enderchest")) {
			plugin.getEnderChestListener().setEnderChestLocation(t, GameUtils.parseLocation(world, s.getString("enderchest")));
		}
		if (s.contains("brewing") && plugin.getBrewingHandler() != null) {
			plugin.getBrewingHandler().setSpawn(t, GameUtils.parseLocation(world, s.getString("brewing")));
		}
		if (s.contains("furnace") && plugin.getFurnaceLock() != null) {
			plugin.getFurnaceLock().setTeamLocation(t, GameUtils.parseLocation(world, s.getString("furnace")));
		}
		new ShopSignUpdater(plugin).updateShopSigns(t);
	}
}
