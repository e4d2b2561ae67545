package me.Solnonor.bossbar;

import me.Solnonor.config.ViaBossBar;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

final class BossBarUpdater
  implements Runnable
{
	private PacketSender owner;

	BossBarUpdater(PacketSender sender) {
		owner = sender;
	}
	
  @Override
  public final void run()
  {
    // Resends the wither to every target each time it runs (every 3 ticks, on the server thread).
    if (ViaBossBar.active) {
      for (Player p : owner.plugin.getBossBarPlayers().keySet()) {
        owner.spawnWither(p, owner.bossTitle, owner.bossHealth);
      }

    }
    else {
      for (Player p : Bukkit.getOnlinePlayers()) {
        owner.spawnWither(p, owner.bossTitle, owner.bossHealth);
      }
    }
  }
}
