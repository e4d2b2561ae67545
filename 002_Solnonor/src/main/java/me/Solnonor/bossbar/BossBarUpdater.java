package me.Solnonor.bossbar;

import me.Solnonor.hook.ViaBossBar;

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
    // Resends the wither to every target about every 120 ms for the life of the process.
    while (true) {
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
      try
      {
        Thread.sleep(120L);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
