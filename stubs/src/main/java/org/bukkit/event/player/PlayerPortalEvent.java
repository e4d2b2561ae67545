// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerPortalEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/**
 * Carries only the player, not Bukkit's from and to locations.
 */
public final class PlayerPortalEvent extends CancellableEvent {
	private final Player player;

	public PlayerPortalEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }
}
