/*
 * Gives the HEALER and JUMPER kits their item abilities and per-player cooldowns. An interact
 * event with a held item whose display name contains the kit's tool text fires the ability and
 * records the cooldown, in seconds, in a map keyed by player. CooldownTask counts those entries
 * down, the fall-damage handler reads the jumper map, and quitting drops both entries. Message
 * texts are read once, at construction.
 */
package me.Solnonor.listeners;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.Kit;
import me.Solnonor.game.PlayerData;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class KitListener implements Listener {

    MiniAnni plugin;
    /**
     * These maps are shared with CooldownTask, which reads, decrements and removes entries from
     * its own thread. While a key is present, that player's ability is not ready.
     */
    HashMap<Player, Integer> healerCooldowns = new HashMap<>();
    HashMap<Player, Integer> jumperCooldowns = new HashMap<>();

    /**
     * These are the starting values stored when an ability is used, and they are also shown in the
     * first cooldown message.
     */
    private int healerCooldownSeconds = 90;
    private int jumperCooldownSeconds = 20;
    String cooldownMessage;
    String jumperUseMessage;
    String healerUseMessage;

    public KitListener(MiniAnni miniAnni) {
        this.plugin = miniAnni;
        this.cooldownMessage = this.plugin.getMessages().getMessage("KIT_COOLDOWN");
        this.jumperUseMessage = this.plugin.getMessages().getMessage("KIT_JUMPER_USE");
        this.healerUseMessage = this.plugin.getMessages().getMessage("KIT_HEALER_USE");
        // Each KitListener built starts its own cooldown thread, which runs until the plugin's
        // disabled flag is set.
        new Thread(new CooldownTask(this)).start();
    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        PlayerData meta = PlayerData.forPlayer(player);

        // Each link in the item chain is checked for null, so the display-name tests below never
        // run on an item that has no meta or no name.
        if (player.getItemInHand() != null && player.getItemInHand().getType() != null && player.getItemInHand().getItemMeta() != null && player.getItemInHand().getItemMeta().getDisplayName() != null) {
            if (meta.getKit() == Kit.HEALER) {
                if (player.getGameMode() == GameMode.CREATIVE) return;

                if (!this.healerCooldowns.containsKey(player)) {
                    if (!player.getItemInHand().getItemMeta().getDisplayName().contains("Heal Item")) return;
                    // Health is set straight to 20 rather than added to. Nearby players come from
                    // a 5-block box on each axis around the user and are healed only when their
                    // team equals the user's.
                    player.setHealth(20);

                    for (Entity nearby : player.getNearbyEntities(5.0, 5.0, 5.0)) {
                        if (nearby.getType() == EntityType.PLAYER) {
                            Player nearbyPlayer = (Player) nearby;

                            if (meta.getTeam() == PlayerData.forPlayer(nearbyPlayer).getTeam()) {
                                nearbyPlayer.setHealth(20);
                            }
                        }
                    }

                    this.plugin.getVersionHandler().sendActionBar(player, this.cooldownMessage.replace("%cooldown%", String.valueOf(this.healerCooldownSeconds)));
                    this.healerCooldowns.put(player, this.healerCooldownSeconds);
                }
            }

            if (meta.getKit() == Kit.JUMPER) {
                if (player.getGameMode() == GameMode.CREATIVE) return;

                if (!this.jumperCooldowns.containsKey(player)) {
                    if (!player.getItemInHand().getItemMeta().getDisplayName().contains("Jump Tool")) return;
                    player.setAllowFlight(true);
                    player.setFlying(false);
                    event.setCancelled(true);
                    player.setAllowFlight(false);
                    player.setFlying(false);
                    // The launch scales the look direction by 1.7 and then fixes the vertical part
                    // at 0.9. A player looking straight down gets (0, -1.7, 0), which becomes (0,
                    // 0.9, 0), so the launch still goes upward.
                    player.setVelocity(player.getLocation().getDirection().multiply(1.7).setY(0.9));
                    this.plugin.getVersionHandler().sendActionBar(player, this.cooldownMessage.replace("%cooldown%", String.valueOf(this.jumperCooldownSeconds)));
                    this.jumperCooldowns.put(player, this.jumperCooldownSeconds);
                }
            }
        }
    }

    @EventHandler
    private void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;

        Player player = (Player) event.getEntity();
        PlayerData data = PlayerData.forPlayer(player);

        // no fall damage shortly after a jump
        if (data.getKit() == Kit.JUMPER && event.getCause() == EntityDamageEvent.DamageCause.FALL) {
            // With no entry there was no recent jump, so the fall is left alone. This check also
            // keeps the get below from unboxing a null.
            if (!this.jumperCooldowns.containsKey(player)) {
                return;
            }

            // The entry is 20 at the jump and drops by one each second. Fall damage is cancelled
            // while it reads 20 down to 15, roughly the first six seconds after the jump.
            if (this.jumperCooldowns.get(player) > 14) {
                event.setCancelled(true);
            }
        }

    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        // Clearing the entries on quit means a returning player starts with both abilities ready.
        if (this.healerCooldowns.containsKey(p)) {
            this.healerCooldowns.remove(p);
        }

        if (this.jumperCooldowns.containsKey(p)) {
            this.jumperCooldowns.remove(p);
        }
    }

    /**
     * Performs one countdown step for a single player, the same as CooldownTask's healer pass. The
     * player must have an entry, because get is unboxed straight to int.
     */
    private void tickHealerCooldown(Player player) {
        int cooldown = this.healerCooldowns.get(player);
        if (cooldown == 0) {
            this.healerCooldowns.remove(player);
            if (PlayerData.forPlayer(player).getKit() == Kit.HEALER) {
                this.plugin.getVersionHandler().sendActionBar(player, this.healerUseMessage);
            }

        } else {
            if (PlayerData.forPlayer(player).getKit() == Kit.HEALER) {
                this.plugin.getVersionHandler().sendActionBar(player, this.cooldownMessage.replace("%cooldown%", String.valueOf(cooldown)));
            }

            --cooldown;
            this.healerCooldowns.put(player, cooldown);
        }
    }

    /**
     * Same step for the jumper map, with the same need for an existing entry.
     */
    private void tickJumperCooldown(Player player) {
        int cooldown = this.jumperCooldowns.get(player);
        if (cooldown == 0) {
            this.jumperCooldowns.remove(player);
            if (PlayerData.forPlayer(player).getKit() == Kit.JUMPER) {
                this.plugin.getVersionHandler().sendActionBar(player, this.jumperUseMessage);
            }
        } else {
            if (PlayerData.forPlayer(player).getKit() == Kit.JUMPER) {
                this.plugin.getVersionHandler().sendActionBar(player, this.cooldownMessage.replace("%cooldown%", String.valueOf(cooldown)));
            }

            --cooldown;
            this.jumperCooldowns.put(player, cooldown);
        }
    }

    private void startCooldownThread() {
        new Thread(new CooldownTask(this)).start();
    }
}
