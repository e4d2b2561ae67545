package me.Solnonor.events;

import me.Solnonor.game.Team;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Fired when a player destroys a nexus.
 */
public final class NexusDestroyEvent extends Event {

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
}
