/*
 * Maps each team to a single location that can be stored and read back.
 */
package me.Solnonor.brewing;

import org.bukkit.Location;

import me.Solnonor.game.Team;

public interface TeamSpawnRegistry {

	void setSpawn(Team t, Location l);
	
	Location getSpawn(Team t);
	
}
