package me.Solnonor.game;

import org.bukkit.Location;

/**
 * A boss arena: the name its boss carries and where the boss spawns. An arena is dead once its
 * boss has died; a respawn takes a new arena for the same place.
 */
public final class Arena {
	private final String name;
	private final Location spawn;
	private boolean alive = true;

	public Arena(String name, Location spawn) {
		this.name = name;
		this.spawn = spawn;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return spawn;
	}

	public boolean isAlive() {
		return alive;
	}

	public void markDead() {
		alive = false;
	}
}
