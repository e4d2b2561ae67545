// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerQuitEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * A leaving player with the quit message listeners may replace.
 */
public final class PlayerQuitEvent extends Event {
	private final Player player;
	private String quitMessage;

	public PlayerQuitEvent(Player player, String quitMessage) {
		this.player = player;
		this.quitMessage = quitMessage;
	}

	public Player getPlayer() { return player; }
	public String getQuitMessage() { return quitMessage; }
	public void setQuitMessage(String message) { quitMessage = message; }
}
