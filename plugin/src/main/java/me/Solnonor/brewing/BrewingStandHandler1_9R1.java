/*
 * Gives each player a private brewing-stand inventory, primed with one blaze powder, that opens
 * when they right-click their team's registered brewing stand, and guards registered stands
 * against other teams and against breaking. setSpawn fills the team-to-location map that both
 * event handlers read. getStand builds one StandContainer per player name on first opening and
 * stores it in the map that the constructor's repeating task walks each tick.
 */
package me.Solnonor.brewing;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;
import me.Solnonor.game.PlayerData;

import net.minecraft.server.v1_9_R1.EntityHuman;
import net.minecraft.server.v1_9_R1.EntityPlayer;
import net.minecraft.server.v1_9_R1.TileEntityBrewingStand;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R1.inventory.CraftInventoryBrewer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class BrewingStandHandler1_9R1 implements TeamSpawnRegistry, Listener
{
    private HashMap<Team, Location> teamLocations;
    /**
     * Keyed by player name; no method in this class removes an entry, so a stand and its contents
     * persist between openings.
     */
    private HashMap<String, StandContainer> playerStands;
    private MiniAnni plugin;
    
    public BrewingStandHandler1_9R1(final MiniAnni plugin) {
        this.teamLocations = new HashMap<Team, Location>();
        this.playerStands = new HashMap<String, StandContainer>();
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
        // advance brewing on every virtual stand each tick
        Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            @Override
            public final void run() {
                // an exception from one stand is dropped and skips only that stand for this tick;
                // the timer still runs next tick
                for (StandContainer stand : BrewingStandHandler1_9R1.this.playerStands.values()) {
                    try {
                        // This synchronous task runs on the main thread with the event handlers,
                        // so getStand cannot add to the map during this loop.
                        stand.c();
                    }
                    catch (Exception ex) {}
                }
            }
        }, 0L, 1L);
    }
    
    @Override
    public void setSpawn(final Team team, final Location location) {
        this.teamLocations.put(team, location);
    }
    
    @Override
    public Location getSpawn(final Team team) {
        return this.teamLocations.get(team);
    }
    
    @EventHandler
    private void onPlayerInteract(final PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        final Block block = event.getClickedBlock();
        if (block.getType() != Material.BREWING_STAND) {
            return;
        }
        final Location bsLoc = block.getLocation();
        
        final Player player = event.getPlayer();
        final Team team = PlayerData.forPlayer(player).getTeam();
        
        // A player without a team, or whose team has no registered stand, gets vanilla behaviour
        // everywhere, registered stands included.
        if (team != null && this.teamLocations.containsKey(team)) {
            // Location.equals compares world, coordinates, yaw and pitch, so the stored location
            // must equal the block location exactly. Example: Red at (10,64,10), Blue at
            // (20,64,20); a Red player clicking (10,64,10) opens their stand, (20,64,20) is
            // refused, (30,64,30) gets vanilla.
            if (this.teamLocations.get(team).equals(bsLoc)) {
                // Cancelling keeps the placed block's own inventory from opening as well.
                event.setCancelled(true);
                
                final EntityPlayer ePlayer = ((CraftPlayer)player).getHandle();
                ePlayer.openContainer(getStand(player));
                
                player.sendMessage(plugin.getMessages().getMessage("OPEN_BREWING"));
            }
            else if (this.teamLocations.containsValue(bsLoc)) {
                player.sendMessage(plugin.getMessages().getMessage("NO_OPEN_BREWING"));
                event.setCancelled(true);
            }
        }
    }
    
    @EventHandler
    private void onBlockBreak(final BlockBreakEvent event) {
        // Every registered stand is unbreakable, even for its own team.
        if (this.teamLocations.values().contains(event.getBlock().getLocation())) {
            event.setCancelled(true);
        }
    }
    
    private StandContainer getStand(final Player player) {
        if (!this.playerStands.containsKey(player.getName())) {
            final StandContainer stand = new StandContainer(((CraftPlayer)player).getHandle());
            // Runs only when the stand is created, so each player name receives one blaze powder
            // once, not on each opening.
            stand.fillBlazePowder();
            
            this.playerStands.put(player.getName(), stand);
        }
        return this.playerStands.get(player.getName());
    }
    
    /**
     * Brewing stand tile entity held in memory for one player instead of read from a placed block.
     */
    final class StandContainer extends TileEntityBrewingStand
    {
        
        public StandContainer(final EntityHuman entity) {
            super();
            this.world = entity.world;
        }
        public boolean a(final EntityHuman entity) {
            return true;
        }
        
        // slot 4 is the fuel slot
        public void fillBlazePowder() {
            // Writes through a new CraftInventoryBrewer wrapping this stand, so the item lands in
            // this stand's own slot; new ItemStack(Material) holds a single item.
            this.getOwner().getInventory().setItem(4, new ItemStack(Material.BLAZE_POWDER));
        }
        
        /**
         * Each call returns a new holder whose inventory is a new CraftInventoryBrewer over this
         * same stand.
         */
        public InventoryHolder getOwner() {
            return new InventoryHolder() {
                @Override
                public Inventory getInventory() {
                    return new CraftInventoryBrewer(StandContainer.this);
                }
            };
        }
    }
}
