/*
 * Drives the per-player kit cooldowns that KitListener stores, on a thread of its own started from
 * KitListener's constructor. Each pass walks the online players: it shows, decrements or clears
 * their healer entry, then does the same for their jumper entry, then sleeps.
 */
package me.Solnonor.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import me.Solnonor.game.Kit;
import me.Solnonor.game.PlayerData;

final class CooldownTask implements Runnable {

    private KitListener kitListener;

    CooldownTask(KitListener listener) {
        this.kitListener = listener;
    }

    // counts every kit cooldown down once per second until the plugin shuts down
    public final void run() {
        while (!this.kitListener.plugin.disabled) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (this.kitListener.healerCooldowns.containsKey(player)) {
                    int cooldown = this.kitListener.healerCooldowns.get(player);
                    // The value is shown before it is decremented, and an entry is removed only on
                    // a pass where it reads 0. A 90-second healer cooldown therefore shows 90 down
                    // to 1, and the ready message comes on the following pass, about 91 seconds
                    // after use.
                    if (cooldown == 0) {
                        this.kitListener.healerCooldowns.remove(player);
                        // The kit check only gates the messages. The countdown keeps running for a
                        // player who has switched kit.
                        if (PlayerData.forPlayer(player).getKit() == Kit.HEALER) {
                            this.kitListener.plugin.getVersionHandler().sendActionBar(player, this.kitListener.healerUseMessage);
                        }
                    } else {
                        if (PlayerData.forPlayer(player).getKit() == Kit.HEALER) {
                            this.kitListener.plugin.getVersionHandler().sendActionBar(player, this.kitListener.cooldownMessage.replace("%cooldown%", String.valueOf(cooldown)));
                        }
                        --cooldown;
                        this.kitListener.healerCooldowns.put(player, cooldown);
                    }
                }
            }

            // This pass mirrors the healer pass on the jumper map, so a 20-second cooldown shows
            // 20 down to 1 before it is cleared.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (this.kitListener.jumperCooldowns.containsKey(player)) {
                    int cooldown = this.kitListener.jumperCooldowns.get(player);
                    if (cooldown == 0) {
                        this.kitListener.jumperCooldowns.remove(player);
                        if (PlayerData.forPlayer(player).getKit() == Kit.JUMPER) {
                            this.kitListener.plugin.getVersionHandler().sendActionBar(player, this.kitListener.jumperUseMessage);
                        }
                    } else {
                        if (PlayerData.forPlayer(player).getKit() == Kit.JUMPER) {
                            this.kitListener.plugin.getVersionHandler().sendActionBar(player, this.kitListener.cooldownMessage.replace("%cooldown%", String.valueOf(cooldown)));
                        }
                        --cooldown;
                        this.kitListener.jumperCooldowns.put(player, cooldown);
                    }
                }
            }

            try {
                // The sleep sets the pace, and time spent in the loops adds to it, so a pass takes
                // a little more than a second.
                Thread.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
