package me.Solnonor.bossbar;

import me.Solnonor.config.ViaBossBar;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

final class PacketDisplayTask implements Runnable {

    private PacketDisplay owner;

    PacketDisplayTask(PacketDisplay display) {
        owner = display;
    }

    // Re-sends the boss bar to its target players every 125 ms
    @Override
    public final void run() {
        while (true) {
            // When ViaBossBar.active is set, only the keys of the plugin's boss bar map are
            // targeted; otherwise all online players are.
            if (ViaBossBar.active) {
                for (Player p : owner.plugin.getBossBarPlayers().keySet()) {
                    owner.spawnBossBar(p, owner.bossBarText, owner.bossHealth);
                }
            } else {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    owner.spawnBossBar(p, owner.bossBarText, owner.bossHealth);
                }
            }
            // An interrupted sleep is printed and the loop keeps going, so it never ends.
            try {
                Thread.sleep(125L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
