/*
 * Cancels all damage to players in the world named "lobby", and sends a player who takes void
 * damage there back to the map manager's lobby spawn. Once the phase is above zero, a player
 * elsewhere whose team is NONE is moved to the lobby spawn and the damage is cancelled. A second
 * handler cancels any hit dealt directly by a player standing in the lobby. Otherwise it finds the
 * responsible player, by melee or through a projectile's shooter, and cancels the hit when the
 * damaged player is on that player's team list.
 */
package me.Solnonor.arena;

import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public final class LobbyProtectionListener implements Listener {

	private MiniAnni plugin;

	/**
	 * Main Constructor
	 * @param plugin Main Plugin
	 */
	public LobbyProtectionListener(final MiniAnni plugin) {
		this.plugin = plugin;
	}

	/**
	 * Main Player Damage.
	 * @param e Entity Damage Event
	 */
	@EventHandler
	private void onPlayerDamage(final EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			final Player p = (Player) e.getEntity();

			// If player is in Lobby
			if (p.getWorld().getName().equals("lobby")) {
				e.setCancelled(true);
				// The damage is already cancelled, so the teleport is what stops a lobby player
				// from falling forever.
				if (e.getCause() == EntityDamageEvent.DamageCause.VOID) {
					p.teleport(this.plugin.getMapManager().getLobbySpawn());
				}
				return;
			} else {
				// Phase 0 is left alone, so teamless players are only pulled back once a game has
				// started.
				if (this.plugin.getPhase() > 0) {
					final PlayerData meta = PlayerData.forPlayer(p);
					if (meta.getTeam() == Team.NONE) {
						p.teleport(this.plugin.getMapManager().getLobbySpawn());
						e.setCancelled(true);
					}
				}
			}
		}
	}

	/**
	 * Player on Player Damage.
	 * @param e Entity Damage By Entity Event
	 */
	@EventHandler
	private void onPlayerDamageByEntity(final EntityDamageByEntityEvent e) {
		// Only the damager's world is checked here, so a projectile fired into the lobby falls
		// through to the team check below.
		if (e.getDamager() instanceof Player &&
				e.getDamager().getWorld().getName().equals("lobby")) {
			e.setCancelled(true);
			return;
		} else {
			if (e.getEntity() instanceof Player) {
				Player damager;
				
				// Snowballs, Arrows
				if (e.getDamager() instanceof Projectile) {
					final Projectile proj = (Projectile) e.getDamager();
					
					if (proj.getShooter() instanceof Player) {
						damager = (Player) proj.getShooter();
					} else {
						return;
					}

				// Melee
				} else if (e.getDamager() instanceof Player) {
					damager = (Player) e.getDamager();
				} else {
					return;
				}

				final Player damaged = (Player) e.getEntity();

				// The team map is keyed by the damager's team enum name in upper case, so a player
				// whose team is NONE looks up "NONE".
				final List<Player> team_players = this.plugin.getTeams().get(PlayerData.forPlayer(damager).getTeam().name().toUpperCase());

				if (team_players.contains(damaged)) {
					e.setCancelled(true);
				}
				
			}
		}
	}
}
