// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerRespawnEvent).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Listeners may move the respawn point with setRespawnLocation.
 */
public final class PlayerRespawnEvent extends Event {
	private final Player player;
	private Location location;

	public PlayerRespawnEvent(Player player, Location location) {
		this.player = player;
		this.location = location;
	}

	public Player getPlayer() { return player; }
	public Location getRespawnLocation() { return location; }
	public void setRespawnLocation(Location location) { this.location = location; }
}
