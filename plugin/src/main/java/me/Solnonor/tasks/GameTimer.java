package me.Solnonor.tasks;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class GameTimer
{
  /**
   * Seconds left in the current phase; start and reset set it from startTime, and each phase
   * change sets it to 240, 480 or 600.
   */
  private long remainingTime;
  private long startTime;
  /**
   * Zero while the lobby countdown runs, then 1 to 5; when phase 5 runs out the game ends instead
   * of advancing.
   */
  private int phase;
  private boolean running;
  private int blueCount;
  private int greenCount;
  private int redCount;
  private int yellowCount;
  private int taskId;
  private final MiniAnni plugin;
  private String timeLabel;
  
  /**
   * The start argument is the lobby countdown length in seconds; the scoreboard label is read once
   * here and reused on every tick.
   */
  public GameTimer(MiniAnni plugin, int start)
  {
	this.plugin = plugin;
    this.startTime = start;
    this.phase = 0;
    this.timeLabel = this.plugin.getMessages().getMessage("SCOREBOARD_TIME");
  }
  
  public final void start()
  {
    // A second start while running schedules nothing new, but the countdown below is still
    // restarted from startTime.
    if (!this.running)
    {
      BukkitScheduler scheduler = this.plugin.getServer().getScheduler();
      // A delay and period of 20 ticks each make tick run once a second at the normal server rate,
      // the first run one second after start.
      this.taskId = scheduler.scheduleSyncRepeatingTask(this.plugin, new Runnable()
      {
        public final void run()
        {
          GameTimer.this.tick();
        }
      }, 20L, 20L);
      this.running = true;
    }
    this.remainingTime = this.startTime;
    GameUtils.stopActionBarTask();
    for (Player p : Bukkit.getOnlinePlayers()) {
      this.plugin.getVersionHandler().sendActionBar(p, this.plugin.getMessages().getMessage("ACTION_BAR_START").replace("%TIME%", String.valueOf(this.remainingTime)));
    }
  }
  
  public final void stop()
  {
    if (this.running)
    {
      this.running = false;
      Bukkit.getServer().getScheduler().cancelTask(this.taskId);
    }
  }
  
  private void reset()
  {
    stop();
    this.remainingTime = this.startTime;
    this.phase = 0;
  }
  
  public final long getRemainingTime()
  {
    return this.remainingTime;
  }
  
  public final int getPhase()
  {
    return this.phase;
  }
  
  public final boolean isRunning()
  {
    return this.running;
  }
  
  private void tick()
  {
    this.remainingTime -= 1L;
    if (!this.plugin.gameStarted)
    {
      // Only in the lobby: with five seconds left the winning map is loaded and votes are cleared,
      // before the teams are set up at zero.
      if (this.remainingTime == 5L)
      {
        String winner = this.plugin.getMapManager().getWinningMap();
        this.plugin.getMapManager().loadMap(winner);
        Bukkit.broadcastMessage(this.plugin.getMessages().getMessage("GAME_CHOSEMAP").replace("%map%", winner));
        this.plugin.setCurrentMap(winner);
        this.plugin.getMapManager().resetVotes();
      }
      for (Player p : Bukkit.getOnlinePlayers())
      {
        // Each of the last five lobby seconds plays a level-up sound, and the final second also
        // plays the anvil sound.
        if (this.remainingTime <= 5L) {
          this.plugin.getVersionHandler().playSound(p, SoundEffect2.LEVEL_UP, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.0F);
        }
        if (this.remainingTime == 1L) {
          this.plugin.getVersionHandler().playSound(p, SoundEffect2.ANVIL_USE, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.0F);
        }
      }
    }
    if (this.remainingTime == 0L)
    {
      // A team wins only with a score strictly above all three others; for example red 5, blue 5,
      // green 2, yellow 1 fails every check and ends with Team.NONE.
      if (this.phase == 5)
      {
        this.blueCount = Team.BLUE.getTeamData().getScore();
	    this.greenCount = Team.GREEN.getTeamData().getScore();
	    this.redCount = Team.RED.getTeamData().getScore();
	    this.yellowCount = Team.YELLOW.getTeamData().getScore();
	    if ((this.redCount > this.blueCount) && (this.redCount > this.greenCount) && (this.redCount > this.yellowCount)) {
	      this.plugin.endGame(Team.RED);
	    } else if ((this.blueCount > this.redCount) && (this.blueCount > this.greenCount) && (this.blueCount > this.yellowCount)) {
	      this.plugin.endGame(Team.BLUE);
	    } else if ((this.greenCount > this.blueCount) && (this.greenCount > this.redCount) && (this.greenCount > this.yellowCount)) {
	      this.plugin.endGame(Team.GREEN);
	    } else if ((this.yellowCount > this.blueCount) && (this.yellowCount > this.greenCount) && (this.yellowCount > this.redCount)) {
	      this.plugin.endGame(Team.YELLOW);
	    } else {
	      this.plugin.endGame(Team.NONE);
	    }
        return;
      }
      this.phase += 1;
      // Phases 1 to 3 last 240 seconds, phase 4 lasts 480 and phase 5 lasts 600, so the game after
      // the lobby runs 1800 seconds.
      if (this.phase <= 3) {
        this.remainingTime = 240L;
      }
      if (this.phase == 4) {
        this.remainingTime = 480L;
      }
      if (this.phase == 5) {
        this.remainingTime = 600L;
      }
      // The first zero, which ends the lobby, sets up all four teams and starts the game;
      // gameStarted keeps later phase changes from repeating this.
      if (!this.plugin.gameStarted)
      {
        this.plugin.getTeamManager().setupTeam(Team.GREEN);
        this.plugin.getTeamManager().setupTeam(Team.YELLOW);
        this.plugin.getTeamManager().setupTeam(Team.RED);
        this.plugin.getTeamManager().setupTeam(Team.BLUE);
        this.plugin.startGame();
        this.plugin.gameStarted = true;
      }
      this.plugin.nextPhase();
    }
    if (this.phase == 0)
    {
      for (Player p : Bukkit.getOnlinePlayers()) {
        this.plugin.getVersionHandler().sendActionBar(p, this.plugin.getMessages().getMessage("ACTION_BAR_START").replace("%TIME%", String.valueOf(this.remainingTime)));
      }
    }
    else if ((this.remainingTime > 0L) && 
      (this.plugin.gameStarted))
    {
      String text = this.timeLabel + formatTime(this.remainingTime);
      for (Player p : Bukkit.getOnlinePlayers())
      {
        // The text stored under line10 is removed before the new text is added, so the stored
        // value has to match what players currently see.
        this.plugin.getVersionHandler().removeScore(p, this.plugin.getScoreboardLines().get("line10"), "SC", 10);
        this.plugin.getVersionHandler().updateScore(p, text + "     ", "SC", 10);
      }
      // Stored after the loop so that the next tick removes exactly this entry.
      this.plugin.getScoreboardLines().put("line10", text + "     ");
    }
    // Checks the plugin's own phase, not this timer's: once a game is under way and the server
    // empties, the clock stops and the game ends with no winner.
    if ((this.plugin.getPhase() > 0) && 
      (Bukkit.getOnlinePlayers().size() == 0))
    {
      stop();
      this.plugin.endGame(Team.NONE);
    }
  }
  
  /**
   * Uses the same strict-maximum rule as the phase 5 ending in tick but returns the team; any tie
   * for the top score gives Team.NONE.
   */
  private Team calculateWinner()
  {
    this.blueCount = Team.BLUE.getTeamData().getScore();
    this.greenCount = Team.GREEN.getTeamData().getScore();
    this.redCount = Team.RED.getTeamData().getScore();
    this.yellowCount = Team.YELLOW.getTeamData().getScore();
    if ((this.redCount > this.blueCount) && (this.redCount > this.greenCount) && (this.redCount > this.yellowCount)) {
      return Team.RED;
    }
    if ((this.blueCount > this.redCount) && (this.blueCount > this.greenCount) && (this.blueCount > this.yellowCount)) {
      return Team.BLUE;
    }
    if ((this.greenCount > this.blueCount) && (this.greenCount > this.redCount) && (this.greenCount > this.yellowCount)) {
      return Team.GREEN;
    }
    if ((this.yellowCount > this.blueCount) && (this.yellowCount > this.greenCount) && (this.yellowCount > this.redCount)) {
      return Team.YELLOW;
    }
    return Team.NONE;
  }
  
  public static String formatTime(long time)
  {
    // Hours are computed only to be subtracted, and the output shows minutes and seconds alone, so
    // 3725 becomes 1 hour, 2 minutes and 5 seconds and formats as "02:05".
    long hours = time / 60L / 60L;
    long minutes = (time - hours * 60L * 60L) / 60L;
    long seconds = time - hours * 60L * 60L - minutes * 60L;
    String formattedTime = String.format("%02d:%02d", minutes, seconds);
    // Any minus sign from a negative input is stripped from the text.
    formattedTime = formattedTime.replace("-", "");
    return formattedTime;
  }
}
