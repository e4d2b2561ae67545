package me.Solnonor.game;

import java.util.HashMap;
import java.util.List;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;

/**
 * The bosses of the map (maps.<map>.bosses in config.yml): pig zombies known by their custom name.
 */
public final class BossManager {

	/** Blocks around a boss (on each axis) in which players see its health when it is hit. */
	private static final double HEALTH_RANGE = 20;

	/** Each boss's arena by the custom name of its pig zombie. */
	public final HashMap<String, Arena> bosses = new HashMap<>();
	private final MiniAnni plugin;

	public BossManager(MiniAnni plugin) {
		this.plugin = plugin;
	}

	/** Spawns a boss at each place the map lists, named by its number in the list. */
	public void spawnBosses(String map) {
		World world = Bukkit.getWorld(map);
		List<String> places = plugin.getConfig().getStringList("maps." + map + ".bosses");
		for (int i = 0; i < places.size(); i++) {
			String name = plugin.getMessages().getMessage("BOSS_NAME").replace("%number%", String.valueOf(i + 1));
			spawnBoss(new Arena(name, GameUtils.parseLocation(world, places.get(i))));
		}
	}

	/** A new arena for the next boss of the same place. */
	public Arena createBoss(Arena arena) {
		return new Arena(arena.getName(), arena.getSpawnLocation());
	}

	public void spawnBoss(Arena arena) {
		PigZombie boss = arena.getSpawnLocation().getWorld().spawn(arena.getSpawnLocation(), PigZombie.class);
		boss.setCustomName(arena.getName());
		bosses.put(arena.getName(), arena);
	}

	/** Shows the players near a boss that was hit the health it has left. */
	public void handleBossDamage(Arena arena, PigZombie boss) {
		if (!arena.isAlive()) {
			return;
		}
		String text = plugin.getMessages().getMessage("BOSS_HEALTH").replace("%boss%", arena.getName())
				.replace("%health%", String.valueOf((int) Math.ceil(boss.getHealth())));
		for (Entity e : boss.getNearbyEntities(HEALTH_RANGE, HEALTH_RANGE, HEALTH_RANGE)) {
			if (e instanceof Player) {
				plugin.getVersionHandler().sendActionBar((Player) e, text);
			}
		}
	}
}
