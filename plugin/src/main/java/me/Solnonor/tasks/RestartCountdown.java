/*
 * Counts down delaySeconds after a game ends, showing the winner and the remaining seconds on
 * every player's action bar once a second, while a second task fires fireworks at every team spawn
 * every 40 ticks. At zero, players are either sent to a configured server or, if that option is
 * off, finish runs at once. finish cancels both tasks and dispatches the restart commands.
 */
package me.Solnonor.tasks;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class RestartCountdown
{
  private final MiniAnni plugin;
  private long restartCountdown;
  private long delaySeconds;
  private int restartTaskId;
  private int effectTaskId;
  
  public RestartCountdown(MiniAnni plugin, long delaySeconds)
  {
	this.plugin = plugin;
    this.delaySeconds = delaySeconds;
  }
  
  public final void start(final Color color)
  {
    this.restartCountdown = this.delaySeconds;
    
    this.restartTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable()
    {
      public final void run()
      {
        // With the send option on, the count runs past zero: players are sent at 0, the bar still
        // shows 0 and -1, and finish runs at -2.
        if (RestartCountdown.this.restartCountdown == 0L)
        {
          if (!RestartCountdown.this.plugin.getConfig().getBoolean("serverRestartPlayerAction.enable")) {
            RestartCountdown.this.finish();
            return;
          }
          String server = RestartCountdown.this.plugin.getConfig().getString("serverRestartPlayerAction.server");
          for (Player player : Bukkit.getOnlinePlayers()) {
        	GameUtils.sendToServer(player, server);
          }
        }
        if (RestartCountdown.this.restartCountdown == -2L)
        {
          RestartCountdown.this.finish();
          return;
        }
        for (Player p : Bukkit.getOnlinePlayers()) {
          // Reads plugin.winner.getName() on every run, so winner must be set before start is
          // called.
          RestartCountdown.this.plugin.getVersionHandler().sendActionBar(p, RestartCountdown.this.plugin.getMessages().getMessage("ACTION_BAR_RESTART").replace("%winner%", RestartCountdown.this.plugin.winner.getName()).replace("%time%", String.valueOf(RestartCountdown.this.restartCountdown)));
        }
        RestartCountdown.this.restartCountdown -= 1L;
      }
    }, 0L, 20L);
    
    this.effectTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable()
    {
      public final void run()
      {
        for (Team t : Team.values()) {
          // Team.NONE is skipped; the chosen colour is passed as both firework colours.
          if (t != Team.NONE) {
            for (Location loc : t.getSpawnLocations()) {
              GameUtils.spawnFirework(loc, color, color);
            }
          }
        }
      }
    }, 0L, 40L);
  }
  
  private void finish()
  {
    Bukkit.getScheduler().cancelTask(this.restartTaskId);
    Bukkit.getScheduler().cancelTask(this.effectTaskId);
    if (this.plugin.restartEnabled) {
      for (String command : this.plugin.getRestartCommands()) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
      }
    }
  }
}
