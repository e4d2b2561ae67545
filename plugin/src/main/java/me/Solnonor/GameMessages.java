/*
 * Fills the NEXUS_DAMAGE and NEXUS_DESTROY texts with the breaker, the victim team and its current
 * nexus health, returning the damage line and broadcasting the destroy line to all players.
 */
package me.Solnonor;

import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The messages of nexus damage and destruction, with the teams in their colours.
 */
public final class GameMessages {

	private final MiniAnni plugin;

	public GameMessages(MiniAnni plugin) {
		this.plugin = plugin;
	}

	public String getNexusDamageMessage(Player breaker, Team attacker, Team victim) {
		return fill(plugin.getMessages().getMessage("NEXUS_DAMAGE"), breaker, attacker, victim);
	}

	public void broadcastNexusDestroy(Team attacker, Team victim, Player breaker) {
		Bukkit.broadcastMessage(fill(plugin.getMessages().getMessage("NEXUS_DESTROY"), breaker, attacker, victim));
	}

	/**
	 * The breaker's name takes the colour of the attacker argument, not of a team looked up for
	 * the breaker.
	 */
	private static String fill(String message, Player breaker, Team attacker, Team victim) {
		return message.replace("%player%", attacker.getColor() + breaker.getName()).replace("%victim%", victim.getColoredName())
				.replace("%health%", String.valueOf(victim.getNexus().getHealth()));
	}
}
