// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerInteractAtEntityEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/**
 * A right-click on an entity, without Bukkit's clicked position or hand.
 */
public final class PlayerInteractAtEntityEvent extends CancellableEvent {
	private final Player player;
	private final Entity clicked;

	public PlayerInteractAtEntityEvent(Player player, Entity clicked) {
		this.player = player;
		this.clicked = clicked;
	}

	public Player getPlayer() { return player; }
	public Entity getRightClicked() { return clicked; }
}
