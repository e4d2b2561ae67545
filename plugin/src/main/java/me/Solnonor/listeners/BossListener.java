/*
 * Handles damage and death of pig zombies whose custom name is a key in the boss manager's bosses
 * map, which links each boss to its arena. Boss work is handed to the scheduler so it runs on a
 * later tick, outside the event. A boss killed by a player earns that player experience, triggers
 * an announcement and a firework, and gets a respawn scheduled after the configured minutes.
 */
package me.Solnonor.listeners;

import me.Solnonor.MiniAnni;
import me.Solnonor.GameUtils;
import me.Solnonor.game.Arena;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public final class BossListener implements Listener {

    MiniAnni plugin;

    public BossListener(MiniAnni instance) {
        this.plugin = instance;
    }

    @EventHandler
    private void onBossVoidDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof PigZombie) {
            PigZombie zombie = (PigZombie) event.getEntity();
            if (zombie.getCustomName() == null) return;

            final Arena arena = this.plugin.getBossManager().bosses.get(zombie.getCustomName());
            if (arena == null) return;
            // A boss that takes void damage is removed at once. A fresh boss for the same arena is
            // created and spawned on the next tick.
            if (event.getCause() == EntityDamageEvent.DamageCause.VOID) {
                event.getEntity().remove();
                Bukkit.getScheduler().runTask(this.plugin, new Runnable() {
                    @Override
                    public final void run() {
                        Arena newArena = BossListener.this.plugin.getBossManager().createBoss(arena);
                        BossListener.this.plugin.getBossManager().spawnBoss(newArena);
                    }
                });
            }
        }
    }

    @EventHandler
    private void onBossDamaged(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof PigZombie) {
            // This cancellation runs before the name lookup, so it covers every pig zombie, not
            // only bosses.
            if (!(event.getDamager() instanceof Player)) {
                event.setCancelled(true);
            }

            final PigZombie zombie = (PigZombie) event.getEntity();
            if (zombie.getCustomName() == null) return;

            final Arena arena = this.plugin.getBossManager().bosses.get(zombie.getCustomName());
            if (arena == null) return;
            // handleBossDamage runs one tick later. It is scheduled even when the hit was
            // cancelled above.
            Bukkit.getScheduler().runTask(this.plugin, new Runnable() {
                @Override
                public final void run() {
                    BossListener.this.plugin.getBossManager().handleBossDamage(arena, zombie);
                }
            });
        }
    }

    @EventHandler
    private void onBossDeath(EntityDeathEvent event) {
        if (event.getEntity() instanceof PigZombie) {
            final PigZombie zombie = (PigZombie) event.getEntity();
            if (zombie.getCustomName() == null) return;

            final Arena arena = this.plugin.getBossManager().bosses.get(zombie.getCustomName());
            if (arena == null) return;

            // Drops are cleared and the arena is marked dead before the killer check, so both
            // happen whether or not a player made the kill.
            event.getDrops().clear();
            arena.markDead();

            if (zombie.getKiller() != null) {
                Player killer = zombie.getKiller();
                PlayerData.awardExp(killer, this.plugin.getConfigManager().getConfig("config.yml").getInt("Exp-boss-kill"));
                this.plugin.getBossAnnouncer().announceKill(arena, killer, PlayerData.forPlayer(killer).getTeam());
                this.scheduleRespawn(arena);
                Location location = event.getEntity().getLocation();
                Color color = Team.getColor(PlayerData.forPlayer(killer).getTeam());
                GameUtils.spawnFirework(location, color, Team.getColor(PlayerData.forPlayer(killer).getTeam()));
            } else {
                zombie.teleport(arena.getSpawnLocation());
            }
        }

    }

    private void scheduleRespawn(Arena arena) {
        // The delay is in server ticks at 20 per second, so a bossRespawnMinutes value of 5 gives
        // 20 * 5 * 60 = 6000 ticks.
        Bukkit.getScheduler().runTaskLater(this.plugin, new BossRespawnTask(this, arena), 20 * this.plugin.bossRespawnMinutes * 60);
    }
}
