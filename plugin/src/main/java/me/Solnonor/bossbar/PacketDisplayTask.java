/*
 * Repeating task that reads the owning PacketDisplay's current bar text and fill and re-spawns the
 * bar for each target player.
 */
package me.Solnonor.bossbar;

import me.Solnonor.config.ViaBossBar;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

final class PacketDisplayTask implements Runnable {

    private PacketDisplay owner;

    PacketDisplayTask(PacketDisplay display) {
        owner = display;
    }

    // Re-sends the boss bar to its target players each time it runs (every 3 ticks)
    @Override
    public final void run() {
        // When ViaBossBar.active is set, only players keyed in the plugin's boss bar map get the
        // bar; otherwise every online player does.
        if (ViaBossBar.active) {
            for (Player p : owner.plugin.getBossBarPlayers().keySet()) {
                owner.spawnBossBar(p, owner.bossBarText, owner.bossHealth);
            }
        } else {
            for (Player p : Bukkit.getOnlinePlayers()) {
                owner.spawnBossBar(p, owner.bossBarText, owner.bossHealth);
            }
        }
    }
}
