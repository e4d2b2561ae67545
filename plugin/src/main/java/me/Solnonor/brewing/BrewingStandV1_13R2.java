/*
 * Gives each player on a team a private brewing stand, opened by right-clicking their team's
 * registered stand block, while other teams' registered blocks refuse to open and none of them can
 * be broken. setSpawn fills the team map read by both event handlers. getBrewingStand creates
 * stands lazily per player name. A timer started in the constructor calls tick on every stored
 * stand once per server tick, whether or not its menu is open.
 */
package me.Solnonor.brewing;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;
import me.Solnonor.game.PlayerData;

import net.minecraft.server.v1_13_R2.EntityHuman;
import net.minecraft.server.v1_13_R2.TileEntityBrewingStand;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftInventoryBrewer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class BrewingStandV1_13R2 implements TeamSpawnRegistry, Listener {

	private HashMap<Team, Location> teamLocations = new HashMap<Team, Location>();
	/**
	 * Keyed by player name, so each open by the same name returns the same stand and whatever it
	 * still holds.
	 */
	private HashMap<String, PlayerBrewingStand> playerStands = new HashMap<String, PlayerBrewingStand>();
	private MiniAnni plugin;
	
	public BrewingStandV1_13R2(MiniAnni plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		// Advance brewing of every player's own stand once per tick
		Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
			public final void run() {
				// An exception from one stand skips only that stand until the next tick.
				for(PlayerBrewingStand stand : playerStands.values()) {
					try {
						stand.tick();
					}
					catch(Exception e) { }
				}
			}
		}, 0, 1);
	}
	
	@Override
	public final void setSpawn(Team team, Location location) {
		// Overwrites the team's earlier location; that block stays unbreakable only while some
		// other team still maps to it.
		teamLocations.put(team, location);
	}
	
	@Override
	public final Location getSpawn(Team team) {
		return this.teamLocations.get(team);
	}
	
	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent e) {
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		
		Block clicked = e.getClickedBlock();
		
		if(clicked.getType() != Material.BREWING_STAND) {
			return;
		}
		
		Location location = clicked.getLocation();
		Player player = e.getPlayer();
		Team playerTeam = PlayerData.forPlayer(player).getTeam();
		
		// Without a team, or without a registered stand for that team, the click is not touched
		// and the block opens as an ordinary brewing stand.
		if(playerTeam != null && teamLocations.containsKey(playerTeam)) {
			// The match needs world, coordinates, yaw and pitch all equal to the block's location.
			// Example: RED at (10,64,5), BLUE at (20,64,5); a RED player clicking (10,64,5) opens
			// the private stand, while clicking (20,64,5) is refused in the next branch.
			if(teamLocations.get(playerTeam).equals(location)) {
				e.setCancelled(true);
				((CraftPlayer)player).getHandle().openContainer(getBrewingStand(player));
				player.sendMessage(plugin.getMessages().getMessage("OPEN_BREWING"));
			}
			else if(teamLocations.containsValue(location)) {
				player.sendMessage(plugin.getMessages().getMessage("NO_OPEN_BREWING"));
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onBlockBreak(BlockBreakEvent e) {
		if(teamLocations.values().contains(e.getBlock().getLocation())) {
			e.setCancelled(true);
		}
	}
	
	private PlayerBrewingStand getBrewingStand(Player player) {
		// Only the first open creates the stand and puts blaze powder into slot 4, the brewer's
		// fuel slot; after that the stored stand is returned unchanged.
		if(!playerStands.containsKey(player.getName())) {
			PlayerBrewingStand stand = new PlayerBrewingStand(((CraftPlayer)player).getHandle());
			stand.addBlazePowder();
			playerStands.put(player.getName(), stand);
		}
		return playerStands.get(player.getName());
	}
	
    // Brewing stand owned by a single player instead of a block in the world
    final class PlayerBrewingStand extends TileEntityBrewingStand {
    	 
        public PlayerBrewingStand(EntityHuman owner) {
           	world = owner.world;
        }
 
        // Always usable, since there is no real block to be near
        public final boolean a(EntityHuman entityhuman) {
            return true;
        }
        
        public final void addBlazePowder() {
        	this.getOwner().getInventory().setItem(4, new ItemStack(Material.BLAZE_POWDER));
        }
 
        public final InventoryHolder getOwner() {
        	// A fresh holder is made on each call, and its inventory wraps this same stand, so
        	// every wrapper reads and writes the same slots.
        	return new InventoryHolder() {
                public Inventory getInventory() {
                	return new CraftInventoryBrewer(PlayerBrewingStand.this);
                }
            };
        }
    }
}
