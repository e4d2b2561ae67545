// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerLoginEvent): a login that a listener may refuse.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Refused through setResult and setKickMessage, without Bukkit's allow and disallow helpers.
 */
public final class PlayerLoginEvent extends Event {
	public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }

	private final Player player;
	private Result result = Result.ALLOWED;
	private String kickMessage = "";

	public PlayerLoginEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }
	public Result getResult() { return result; }
	public void setResult(Result result) { this.result = result; }
	public String getKickMessage() { return kickMessage; }
	public void setKickMessage(String message) { kickMessage = message; }
}
