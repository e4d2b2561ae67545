/*
 * Carries the breaking player, the owning team and the remaining health to listeners as immutable
 * fields set once in the constructor; Bukkit finds its listeners through one static handler list.
 */
package me.Solnonor.events;

import me.Solnonor.game.Team;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a player damages a nexus, with the health it has left.
 */
public final class NexusDamageEvent extends Event {

	/**
	 * Bukkit needs getHandlers and the static getHandlerList to return this same list, or
	 * listeners for this event cannot register.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	private final Player breaker;
	private final Team victim;
	private final int health;

	public NexusDamageEvent(Player breaker, Team victim, int health) {
		this.breaker = breaker;
		this.victim = victim;
		// Health is stored as given, with no range check.
		this.health = health;
	}

	public Player getBreaker() {
		return breaker;
	}

	public Team getVictim() {
		return victim;
	}

	public int getHealth() {
		return health;
	}

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
