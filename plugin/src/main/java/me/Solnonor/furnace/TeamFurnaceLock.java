/*
 * Gives each team one furnace block that opens a separate furnace inventory for each player
 * instead of the block's own. setTeamLocation fills the team map. The interact handler opens the
 * clicker's LockedFurnace for their own team's block and refuses other teams' blocks, and the
 * break handler protects every registered block. getHolder creates one LockedFurnace per player
 * name on first open, and the constructor's timer calls c() on every stored holder each server
 * tick.
 */
package me.Solnonor.furnace;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;
import me.Solnonor.game.PlayerData;

import net.minecraft.server.v1_9_R2.EntityHuman;
import net.minecraft.server.v1_9_R2.TileEntityFurnace;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class TeamFurnaceLock implements FurnaceLock, Listener {

  /**
   * Location.equals compares world, coordinates, yaw and pitch, and a clicked block's location is
   * whole-numbered with zero yaw and pitch, so a team location set at 10.5, 64, 20.5 never matches
   * the block at 10, 64, 20.
   */
  private HashMap<Team, Location> teamLocations = new HashMap<>();
  /**
   * One furnace per player name, never removed here, so items left inside are still there on the
   * next open.
   */
  private HashMap<String, LockedFurnace> holders = new HashMap<>();
  private MiniAnni plugin;

  public TeamFurnaceLock(MiniAnni plugin) {
    this.plugin = plugin;
    plugin.getServer().getPluginManager().registerEvents(this, plugin);
    // Delay 0 and period 1 repeat the task every server tick on the main thread, where the
    // handlers also change holders.
    Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
      @Override
      public void run() {
        // ticks every player's furnace
        for (final LockedFurnace holder : holders.values()) {
          try {
            holder.c();
          } catch (Exception e) {
            // an error while ticking is ignored and skips only that furnace this tick
          }
        }
      }
    }, 0, 1);
  }

  @Override
  public void setTeamLocation(Team team, Location location) {
    this.teamLocations.put(team, location);
  }

  @EventHandler
  private void onPlayerInteract(PlayerInteractEvent event) {
    if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
      return;
    final Block block = event.getClickedBlock();
    if (block.getType() != Material.FURNACE)
      return;

    Location loc = block.getLocation();
    final Player p = event.getPlayer();
    final Team team = PlayerData.forPlayer(p).getTeam();
    // Players with no team, or whose team has no block set, leave the event untouched.
    if (team == null || !teamLocations.containsKey(team))
      return;
    if (teamLocations.get(team).equals(loc)) {
      event.setCancelled(true);
      ((CraftPlayer)p).getHandle().openContainer(getHolder(p));
      p.sendMessage(plugin.getMessages().getMessage("OPEN_FURNACE"));
    } else if (teamLocations.containsValue(loc)) {
      p.sendMessage(plugin.getMessages().getMessage("NO_OPEN_FURNACE"));
      event.setCancelled(true);
    }
  }

  @EventHandler
  private void onBlockBreak(BlockBreakEvent event) {
    // prevents team furnaces from being broken
    if (teamLocations.values().contains(event.getBlock().getLocation())) {
      event.setCancelled(true);
    }
  }

  private LockedFurnace getHolder(Player player) {
    if (!holders.containsKey(player.getName()))
      holders.put(player.getName(), new LockedFurnace(((CraftPlayer)player).getHandle()));
    return this.holders.get(player.getName());
  }

  final class LockedFurnace extends TileEntityFurnace {

    public LockedFurnace(EntityHuman entity) {
      this.world = entity.world;
    }

    /**
     * Returns true for every entity without looking at it.
     */
    @Override
    public boolean a(EntityHuman entity) {
      return true;
    }
  }

}
