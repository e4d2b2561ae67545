package me.Solnonor.brewing;

import org.bukkit.Location;

import me.Solnonor.game.Team;

/**
 * Holds one brewing stand location per team; setting a team again replaces its location.
 */
public interface TeamBrewingTracker {

	void setTeamLocation(Team team, Location location);
	
}
