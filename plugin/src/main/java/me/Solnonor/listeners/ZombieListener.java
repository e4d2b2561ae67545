package me.Solnonor.listeners;

import java.util.Iterator;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.npc.MessageFormatter;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Zombie Listener.
 */
public final class ZombieListener implements Listener {

	/**
	 * Only used by cancelTeamHit, to send the team-hit message.
	 */
	private MiniAnni plugin;

	/**
	 * Main Constructor
	 * @param plugin Main plugin
	 */
	public ZombieListener(final MiniAnni plugin) {
		this.plugin = plugin;
	}

	/**
	 * Zombie Damaged
	 * @param e Entity Damage by Entity Event
	 */
	@EventHandler
	private void onZombieDamaged(final EntityDamageByEntityEvent e) {
		// Stop if enitity is not a Zombie
		if (e.getEntity().getType() != EntityType.ZOMBIE) {
			return;
		}

		// Only zombies get here, so the cast cannot fail.
		Zombie z = (Zombie) e.getEntity();

		// Snowball
		if (e.getDamager() instanceof Snowball) {
			Snowball snowball = (Snowball) e.getDamager();
			// A snowball with no shooter is never allowed to hurt a zombie. Snowballs shot by
			// non-players pass through unchanged.
			if (snowball.getShooter() == null) {
				e.setCancelled(true);
				return;
			} else {
				if (snowball.getShooter() instanceof Player) {
					Player p = (Player) snowball.getShooter();
					// The shooter, not the snowball, decides whether this counts as a team hit.
					this.cancelTeamHit(p, z, e);
				}
			}
		}

		// Arrow
		if (e.getDamager() instanceof Arrow) {
			Arrow arrow = (Arrow) e.getDamager();
			// Arrows follow the same rules as snowballs: no shooter cancels the hit, and a player
			// shooter is checked for a team hit.
			if (arrow.getShooter() == null) {
				e.setCancelled(true);
				return;
			} else {
				if (arrow.getShooter() instanceof Player) {
					Player p = (Player) arrow.getShooter();
					this.cancelTeamHit(p, z, e);
				}
			}
		}

		// Melee of Player
		if (e.getDamager() instanceof Player) {
			Player p = (Player) e.getDamager();
			this.cancelTeamHit(p, z, e);
		}
	}

	/**
	 * Zombie Death
	 * @param e Entity Death Event
	 */
	@EventHandler
	private static void onZombieDeath(final EntityDeathEvent e) {
		if (e.getEntity() instanceof Zombie) {
			// Vanilla drops are cleared for every zombie, so an unnamed zombie drops nothing.
			e.getDrops().clear();
			final Zombie z = (Zombie) e.getEntity();

			if (z.getCustomName() == null) {
				return;
			}

			// The items kept under the zombie's name, with color codes stripped, become its drops.
			e.getDrops().addAll(MessageFormatter.getItems(GameUtils.stripColors(z.getCustomName())));

			final Iterator<ItemStack> drops = e.getDrops().iterator();
			while (drops.hasNext()) {
				final ItemStack drop = drops.next();

				// Armor is filtered out, so the zombie's own gear never drops.
				if (SpawnArmorListener.isArmor(drop)) {
					drops.remove();
				}
			}

			z.remove();

			// The stored items are released after they are added to the drops, so they drop only
			// once.
			MessageFormatter.removeItems(GameUtils.stripColors(z.getCustomName()));
		}
	}
	
	/**
	 * Zombie Void Damage
	 * @param e Entity Damage Event
	 */
	@EventHandler
	private static void onZombieVoidDamage(final EntityDamageEvent e) {
		if (e.getEntity() instanceof Zombie) {
			final Zombie z = (Zombie) e.getEntity();

			if (z.getCustomName() == null) {
				return;
			}

			if (e.getCause() == EntityDamageEvent.DamageCause.VOID) {
				// A zombie that falls into the void is removed and its stored items are discarded
				// without dropping.
				MessageFormatter.removeItems(GameUtils.stripColors(z.getCustomName()));
				z.remove();
			}
		}
	}
	
	/**
	 * Zombie to Target Player
	 * @param e Entity Target Event
	 */
	@EventHandler
	private static void onZombieTarget(final EntityTargetEvent e) {
		if (e.getEntity() instanceof Zombie) {
			final Zombie z = (Zombie) e.getEntity();

			if (e.getTarget() instanceof Player) {
				final Player target = (Player) e.getTarget();
				final PlayerData meta = PlayerData.forPlayer(target);
				if (z.getCustomName() == null) {
					// An unnamed zombie that targets a player belongs to no team, so it is removed
					// outright.
					z.remove();
				} else {
					// The tag is taken from the zombie's name and compared with the target's team
					// nexus tag. Only a same-team match stops the targeting.
					if (meta.getTeam() == Team.NONE || !Team.tagOf(z.getCustomName()).equals(meta.getTeam().getNexus().getTag())) {
						return;
					}

					e.setCancelled(true);
					// Clearing the target as well as cancelling stops the zombie from chasing a
					// teammate.
					e.setTarget(null);
				}
				
			}
		}
	}
	
	/**
	 * Cancels team hit of Zombie
	 * @param attacker The Player to attack Zombie as
	 * @param zombie The zombie to attack
	 * @param e Entity Damage Event
	 */
	private void cancelTeamHit(final Player attacker, final Zombie zombie, EntityDamageByEntityEvent e) {
		// A player with no data or no team gets no team protection, and the hit goes through.
		final PlayerData meta = PlayerData.forPlayer(attacker);

		if (meta == null) {
			return;
		}

		if (zombie.getCustomName() == null) {
			// An unnamed zombie is removed but the hit is not cancelled.
			zombie.remove();
		} else {
			if (meta.getTeam() == Team.NONE || !Team.tagOf(zombie.getCustomName()).equals(meta.getTeam().getNexus().getTag())) {
				return;
			}

			// Hits on a zombie of the player's own team are cancelled and the player is told why.
			attacker.sendMessage(this.plugin.getMessages().getMessage("NPC_TEAM_HIT"));
			e.setCancelled(true);
		}
	}
}
