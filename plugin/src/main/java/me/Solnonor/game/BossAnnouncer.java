/*
 * Broadcasts the BOSS_KILLED and BOSS_RESPAWN templates to all online players. Each %boss% becomes
 * the arena name, and in kill messages each %player% becomes the killer's name behind their team
 * colour code.
 */
package me.Solnonor.game;

import me.Solnonor.MiniAnni;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Tells every player when a boss is killed and when it is back. */
public final class BossAnnouncer {
	private final MiniAnni plugin;

	public BossAnnouncer(MiniAnni plugin) {
		this.plugin = plugin;
	}

	public void announceKill(Arena arena, Player killer, Team team) {
		// String.replace swaps every copy of a placeholder, and a template without one keeps its
		// text unchanged.
		Bukkit.broadcastMessage(plugin.getMessages().getMessage("BOSS_KILLED").replace("%player%", team.getColor() + killer.getName())
				.replace("%boss%", arena.getName()));
	}

	public void announceRespawn(Arena arena) {
		Bukkit.broadcastMessage(plugin.getMessages().getMessage("BOSS_RESPAWN").replace("%boss%", arena.getName()));
	}
}
