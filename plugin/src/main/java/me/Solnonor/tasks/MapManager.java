package me.Solnonor.tasks;

import java.util.HashMap;
import java.util.LinkedHashMap;

import me.Solnonor.MiniAnni;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

/**
 * The maps of config.yml, numbered from 1, and the lobby vote on them; voting closes when the votes
 * are reset.
 */
public final class MapManager {

	public final HashMap<Integer, String> maps = new LinkedHashMap<>();
	private final HashMap<String, String> votes = new HashMap<>();
	private boolean voting = true;
	private final MiniAnni plugin;

	public MapManager(MiniAnni plugin) {
		this.plugin = plugin;
		for (String map : plugin.getConfig().getConfigurationSection("maps").getKeys(false)) {
			maps.put(maps.size() + 1, map);
		}
	}

	public boolean isVoting() {
		return voting;
	}

	/** Takes a map name, in any case, or its number; false for a map that is not in the list. */
	public boolean vote(Player p, String name) {
		for (Integer number : maps.keySet()) {
			String map = maps.get(number);
			if (map.equalsIgnoreCase(name) || String.valueOf(number).equals(name)) {
				votes.put(p.getName(), map);
				p.sendMessage(plugin.getMessages().getMessage("PLAYER_VOTE").replace("%map%", map));
				return true;
			}
		}
		return false;
	}

	public int getVotes(String map) {
		int count = 0;
		for (String vote : votes.values()) {
			if (vote.equals(map)) {
				count++;
			}
		}
		return count;
	}

	/** The map with the most votes; on a tie, the first in the list. */
	public String getWinningMap() {
		String best = null;
		for (String map : maps.values()) {
			if (best == null || getVotes(map) > getVotes(best)) {
				best = map;
			}
		}
		return best;
	}

	public void resetVotes() {
		votes.clear();
		voting = false;
	}

	public void loadMap(String name) {
		Bukkit.createWorld(new WorldCreator(name));
	}

	public Location getLobbySpawn() {
		return Bukkit.getWorld("lobby").getSpawnLocation();
	}
}
