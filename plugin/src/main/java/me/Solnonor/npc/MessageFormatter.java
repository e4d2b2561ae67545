package me.Solnonor.npc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.Solnonor.game.Team;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The state of a player who quit during the game, kept while their NPC zombie stands in for them:
 * the numbers and the Killed flag in plugins/MiniAnni/users/<name>.yml, the gear in memory until the
 * player returns or the zombie dies.
 */
public final class MessageFormatter {

	private static final HashMap<String, ItemStack[]> armor = new HashMap<>();
	private static final HashMap<String, ItemStack[]> contents = new HashMap<>();

	private static File file(String name) {
		return new File("plugins/MiniAnni/users/" + name + ".yml");
	}

	public static void save(String name, ItemStack[] armoring, ItemStack[] inv, double health, float saturation, int level, int gm, int food,
			float exhaustion, float exp, Team team) {
		armor.put(name, armoring);
		contents.put(name, inv);
		YamlConfiguration config = new YamlConfiguration();
		config.set("Killed", false);
		config.set("Health", health);
		config.set("Saturation", (double) saturation);
		config.set("Level", level);
		config.set("GameMode", gm);
		config.set("Food", food);
		config.set("Exhaustion", (double) exhaustion);
		config.set("Exp", (double) exp);
		config.set("Team", team.name());
		write(name, config);
	}

	public static void markKilled(String name) {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file(name));
		config.set("Killed", true);
		write(name, config);
	}

	/** Gives the player back the gear and the numbers saved when they quit. */
	public static void restore(Player p) {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file(p.getName()));
		if (contents.containsKey(p.getName())) {
			p.getInventory().clear();
			ItemStack[] inv = contents.remove(p.getName());
			for (int i = 0; i < inv.length; i++) {
				p.getInventory().setItem(i, inv[i]);
			}
			p.getInventory().setArmorContents(armor.remove(p.getName()));
		}
		p.setHealth(((Number) config.get("Health")).doubleValue());
		p.setSaturation(((Number) config.get("Saturation")).floatValue());
		p.setLevel(config.getInt("Level"));
		p.setGameMode(GameMode.getByValue(config.getInt("GameMode")));
		p.setFoodLevel(config.getInt("Food"));
		p.setExhaustion(((Number) config.get("Exhaustion")).floatValue());
		p.setExp(((Number) config.get("Exp")).floatValue());
	}

	/** The saved gear, armour included, as the NPC zombie drops it. */
	public static List<ItemStack> getItems(String name) {
		List<ItemStack> items = new ArrayList<>();
		for (ItemStack[] stacks : Arrays.asList(contents.get(name), armor.get(name))) {
			if (stacks != null) {
				for (ItemStack i : stacks) {
					if (i != null) {
						items.add(i);
					}
				}
			}
		}
		return items;
	}

	/** The gear is gone with the zombie, so the player counts as killed. */
	public static void removeItems(String name) {
		contents.remove(name);
		armor.remove(name);
		markKilled(name);
	}

	private static void write(String name, YamlConfiguration config) {
		try {
			config.save(file(name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
