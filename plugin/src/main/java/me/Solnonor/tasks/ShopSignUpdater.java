/*
 * Relabels shop signs around a team's spawns. It collects every wall sign in a cube reaching 30
 * blocks each way from each spawn location, then gives any sign whose first line is exactly "Shop"
 * the configured shop text.
 */
package me.Solnonor.tasks;

import java.util.ArrayList;
import java.util.List;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public final class ShopSignUpdater
{
  private MiniAnni plugin;
  
  public ShopSignUpdater(MiniAnni plugin)
  {
	this.plugin = plugin;
  }
  
  public final void updateShopSigns(Team t)
  {
    // collect all signs within 30 blocks of each team location
    List<Location> signs = new ArrayList<Location>();
    // Each spawn scans a cube 61 blocks on a side, 226,981 lookups; spawns within 60 blocks of
    // each other on every axis scan overlapping cubes, so a sign can be listed twice.
    for (Location location : t.getSpawnLocations()) {
      for (int x = location.getBlockX() - 30; x <= location.getBlockX() + 30; x++) {
        for (int y = location.getBlockY() - 30; y <= location.getBlockY() + 30; y++) {
          for (int z = location.getBlockZ() - 30; z <= location.getBlockZ() + 30; z++) {
            if (location.getWorld().getBlockAt(x, y, z).getType() == GameUtils.getWallSignMaterial()) {
              signs.add(new Location(location.getWorld(), x, y, z));
            }
          }
        }
      }
    }
    for (Location location : signs) {
      Block b = location.getBlock();
      if (b.getType() == GameUtils.getWallSignMaterial())
      {
        Sign s = (Sign)b.getState();
        if (s.getLine(0).equals("Shop")) {
          s.setLine(0, this.plugin.getMessages().getMessage("SIGN_SHOP_LINE-1"));
        }
        // Every wall sign found is force-updated, including those whose text was not changed.
        s.update(true);
      }
    }
  }
  
  @SuppressWarnings("unused")
  private static List<Location> findShopBlocks(Location location, int radius)
  {
    List<Location> blocks = new ArrayList<Location>();
    for (int x = location.getBlockX() - 30; x <= location.getBlockX() + 30; x++) {
      for (int y = location.getBlockY() - 30; y <= location.getBlockY() + 30; y++) {
        for (int z = location.getBlockZ() - 30; z <= location.getBlockZ() + 30; z++) {
          if (location.getWorld().getBlockAt(x, y, z).getType() == GameUtils.getWallSignMaterial()) {
            blocks.add(new Location(location.getWorld(), x, y, z));
          }
        }
      }
    }
    return blocks;
  }
}
