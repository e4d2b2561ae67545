/*
 * Keeps team NPC zombies from being hurt or hunted by their own team. Damage from a player, or
 * from a snowball or arrow a player shot, is checked in cancelTeamHit, which cancels it with a
 * warning when the team name taken from the zombie's custom name equals the player's team name.
 * The target handler likewise cancels a zombie's targeting of a same-team player. On death a
 * zombie's drops are replaced by its NpcDropTable entry minus armor-marked items, and the entry is
 * removed. Void damage removes both the zombie and its entry.
 */
package me.Solnonor.listener;

import java.util.Iterator;

import me.Solnonor.Anni;
import me.Solnonor.NpcNames;
import me.Solnonor.util.NpcDropTable;
import me.Solnonor.team.Team;
import me.Solnonor.team.TeamManager;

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

public final class NpcZombieListener implements Listener{
	
	private Anni plugin;
	
	public NpcZombieListener(Anni anni){
		plugin = anni;
	}

	@EventHandler
	private void onEntityDamageByEntity(EntityDamageByEntityEvent e){
		if(e.getEntity().getType() != EntityType.ZOMBIE) return;
		Zombie z = (Zombie)e.getEntity();
		if(e.getDamager() instanceof Snowball){
			Snowball s = (Snowball)e.getDamager();
			// A projectile with no shooter cannot be tied to a team, so its damage is cancelled
			// outright.
			if(s.getShooter() == null){
				e.setCancelled(true);
				return;
			}
			// Projectiles fired by non-players fall through, and their damage stands.
			if(s.getShooter() instanceof Player){
				Player p = (Player)s.getShooter();
				cancelTeamHit(p, z, e);
			}
		}
		if(e.getDamager() instanceof Arrow){
			Arrow arrow = (Arrow)e.getDamager();
			if(arrow.getShooter() == null){
				e.setCancelled(true);
				return;
			}
			if(arrow.getShooter() instanceof Player){
				Player p = (Player)arrow.getShooter();
				cancelTeamHit(p, z, e);
			}
		}
		if(e.getDamager() instanceof Player){
			Player p = (Player)e.getDamager();
			cancelTeamHit(p, z, e);
		}
	}
	
	@EventHandler
	private static void onZombieDeath(EntityDeathEvent e){
		if(!(e.getEntity() instanceof Zombie)) return;
		// Cleared before the name check, so an unnamed zombie drops nothing at all.
		e.getDrops().clear();
		Zombie z = (Zombie)e.getEntity();
		if(z.getCustomName() == null) return;
		e.getDrops().addAll(NpcDropTable.getDrops(NpcNames.fromCustomName(z.getCustomName())));
		Iterator<ItemStack> i = e.getDrops().iterator();
		while(i.hasNext()){
			// Armor-marked items are filtered out of the table's drops as well, so marked gear
			// never becomes loot.
			if(ArmorListener.hasArmorLore(i.next())){
				i.remove();
			}
		}
		// The table entry is removed only after its drops were copied into the event.
		z.remove();
		NpcDropTable.remove(NpcNames.fromCustomName(z.getCustomName()));
	}
	
	@EventHandler
	private static void onZombieVoidDamage(EntityDamageEvent e){
		if(!(e.getEntity() instanceof Zombie)) return;
		Zombie z = (Zombie)e.getEntity();
		if(z.getCustomName() == null) return;
		// Removes the zombie and its entry directly, so it leaves no drops.
		if(e.getCause() == EntityDamageEvent.DamageCause.VOID){
			NpcDropTable.remove(NpcNames.fromCustomName(z.getCustomName()));
			z.remove();
		}
	}
	
	@EventHandler
	private static void onZombieTarget(EntityTargetEvent e){
		if(e.getEntity() instanceof Zombie){
			Zombie z = (Zombie)e.getEntity();
			if(e.getTarget() instanceof Player){
				Player targeted = (Player) e.getTarget();
				TeamManager meta = TeamManager.get(targeted);
				// Runs before the team check, so an unnamed zombie is removed as soon as it
				// targets any player, even one with no team.
				if(z.getCustomName() == null){
					z.remove();
					return;
				}
				// A player without a TeamManager entry or a team is left to the zombie.
				if(meta == null || meta.getTeam() == null) return;
				// For example, if the zombie's name yields the same team name as the player's team
				// type, the targeting is cancelled and the target is cleared.
				if(Team.getTeamName(z.getCustomName()).equals(meta.getTeam().getType().getName())){
					e.setCancelled(true);
					e.setTarget(null);
				}
			}
		}
	}
	
	/**
	 * Players without a TeamManager entry or a team are ignored; a same-team hit is cancelled and
	 * the player warned.
	 */
	private void cancelTeamHit(Player p, Zombie z, EntityDamageByEntityEvent e){
		TeamManager meta = TeamManager.get(p);
		if(meta == null || meta.getTeam() == null) return;
		// Runs after the team check, so an unnamed zombie is removed only when the hitting player
		// has a team.
		if(z.getCustomName() == null){
			z.remove();
			return;
		}
		if(Team.getTeamName(z.getCustomName()).equals(meta.getTeam().getType().getName())){
			p.sendMessage(plugin.getLanguage().getMessage("NPC_TEAM_HIT"));
			e.setCancelled(true);
		}
	}
	
}
