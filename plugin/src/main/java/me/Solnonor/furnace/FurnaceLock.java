package me.Solnonor.furnace;

import org.bukkit.Location;

import me.Solnonor.game.Team;

/**
 * Holds one furnace location per team; setting a team again replaces its location.
 */
public interface FurnaceLock {

	void setTeamLocation(Team team, Location location);
	
}
