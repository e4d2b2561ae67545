/*
 * Locks one furnace block per team and opens a private furnace for each player who uses their own
 * team's block. setTeamLocation stores the team's block. The interact handler compares clicked
 * furnaces with those blocks, opening the player's LockedFurnace118 or refusing foreign team
 * blocks, and the break handler cancels breaking any registered block. getHolder makes one holder
 * per player name from the first clicked block's position, block data and world. A timer started
 * in the constructor hands every holder, with that stored world and position, to
 * TileEntityFurnace.a each tick.
 */
package me.Solnonor.furnace;

import java.util.HashMap;

import me.Solnonor.Annihilation;
import me.Solnonor.nms.NmsBridge;
import me.Solnonor.team.Team;
import me.Solnonor.team.TeamManager;

import net.minecraft.core.BlockPosition;
import net.minecraft.network.chat.ChatMessage;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.entity.player.PlayerInventory;
import net.minecraft.world.inventory.Container;
import net.minecraft.world.inventory.ContainerFurnaceFurnace;
import net.minecraft.world.item.crafting.Recipes;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.entity.TileEntityFurnace;
import net.minecraft.world.level.block.entity.TileEntityTypes;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_18_R1.block.CraftBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class TeamFurnaceLock118 implements FurnaceLock, Listener {

  /**
   * Same team stored twice keeps only the newer block, and lookups rely on Location.equals, so
   * 5.5, 70, 5.5 would never match the block at 5, 70, 5.
   */
  private HashMap<Team, Location> teamLocations = new HashMap<>();
  /**
   * Holders persist per player name for the life of this object, keeping items between opens.
   */
  private HashMap<String, LockedFurnace118> holders = new HashMap<>();
  private Annihilation plugin;

  public TeamFurnaceLock118(Annihilation plugin) {
    this.plugin = plugin;
    plugin.getServer().getPluginManager().registerEvents(this, plugin);
    // Runs once every server tick on the main thread, so it never overlaps the event handlers that
    // fill the map.
    Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
      @Override
      public void run() {
        // ticks every player's furnace with its own world, position and block state
        for (final LockedFurnace118 holder : holders.values()) {
          try {
            TileEntityFurnace.a(holder.getFurnaceWorld(), holder.getFurnacePosition(), holder.getBlock(), holder);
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
    final Team team = TeamManager.get(p).getTeam();
    // Players with no team, or a team without a block, fall through and the event proceeds
    // normally.
    if (team == null || !teamLocations.containsKey(team))
      return;
    if (teamLocations.get(team).equals(loc)) {
      // Cancelled first so the clicked block's own furnace screen does not open as well.
      event.setCancelled(true);
      NmsBridge.openContainer(p, getHolder(p, block));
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

  private LockedFurnace118 getHolder(Player player, Block block) {
    Location location = block.getLocation();
    // The first open builds the holder from this block; later opens reuse it with the original
    // position and world, even after the team's block changes.
    if (!holders.containsKey(player.getName())) {
      BlockPosition position = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
      // The world comes from the player, who is standing in the clicked block's world.
      World world = (World) NmsBridge.toNmsWorld(player.getWorld());
      holders.put(player.getName(), new LockedFurnace118(position, ((CraftBlock)block).getNMS(), world));
    }
    return this.holders.get(player.getName());
  }

  final class LockedFurnace118 extends TileEntityFurnace {

    /**
     * Fields read by the timer through the getters below.
     */
    private World world;
    private BlockPosition position;

    public LockedFurnace118(BlockPosition blockposition, IBlockData iblockdata, World world) {

      super(TileEntityTypes.a, blockposition, iblockdata, Recipes.b);
      this.position = blockposition;
      this.world = world;
      this.n = world;
    }

    public World getFurnaceWorld() {
      return this.world;
    }

    public BlockPosition getFurnacePosition() {
      return this.position;
    }

    @Override
    public boolean a(EntityHuman entity) {
      return true;
    }

    @Override
    protected Container createContainer(int i, PlayerInventory playerinventory) {
      return new ContainerFurnaceFurnace(i, playerinventory, this, m);
    }

    @Override
    protected IChatBaseComponent getContainerName() {
      return new ChatMessage("container.furnace");
    }
  }

}
