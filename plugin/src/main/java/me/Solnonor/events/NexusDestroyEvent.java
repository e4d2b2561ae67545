/*
 * Carries the player who broke a nexus and the team that lost it to listeners. Bukkit finds those
 * listeners through the one static HANDLERS list.
 */
package me.Solnonor.events;

import me.Solnonor.game.Team;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player destroys a nexus.
 */
public final class NexusDestroyEvent extends Event {

	private static final HandlerList HANDLERS = new HandlerList();

	private final Player breaker;
	private final Team victim;

	public NexusDestroyEvent(Player breaker, Team victim) {
		this.breaker = breaker;
		this.victim = victim;
	}

	public Player getBreaker() {
		return breaker;
	}

	public Team getVictim() {
		return victim;
	}

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	/**
	 * Bukkit requires this static method beside getHandlers, and both must return the same list.
	 */
	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
