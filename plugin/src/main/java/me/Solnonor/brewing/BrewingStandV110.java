/*
 * Gives each player a private virtual brewing stand, opened by right-clicking the brewing stand
 * block registered for that player's team, and protects every registered block from being broken.
 * setSpawn stores one location per team. The interact handler compares the clicked block with the
 * player's team entry: a match opens the player's stand, and another team's block is refused with
 * a message. Stands are built on first use per player name, with blaze powder in slot 4, and a
 * timer started by the constructor calls E_ on each one every tick.
 */
package me.Solnonor.brewing;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;
import me.Solnonor.game.PlayerData;

import net.minecraft.server.v1_10_R1.EntityHuman;
import net.minecraft.server.v1_10_R1.TileEntityBrewingStand;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_10_R1.inventory.CraftInventoryBrewer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class BrewingStandV110 implements TeamSpawnRegistry, Listener{
	
	private HashMap<Team, Location> spawnLocations = new HashMap<Team, Location>();
	
	/**
	 * Keyed by player name and never cleared here, so a player gets the same stand and contents on
	 * every open, including after rejoining.
	 */
	private HashMap<String, BrewingContainer> stands = new HashMap<String, BrewingContainer>();
	
	private MiniAnni plugin;
	
	public BrewingStandV110(MiniAnni anni){
		this.plugin = anni;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		// A delay of 0 and a period of 1 run the loop on the main thread every tick, covering
		// every stand created so far.
		Bukkit.getScheduler().runTaskTimer(plugin, new Runnable(){

			@Override
			public final void run() {
				for(BrewingContainer container : stands.values()){
					try{
						container.E_();
					}catch(Exception e){
						// An exception skips only this container for this tick; the timer keeps running.
					}
				}
			}
			
		}, 0L, 1L);
	}
	
	@Override
	public final void setSpawn(Team t, Location l) {
		spawnLocations.put(t, l);
	}

	@Override
	public final Location getSpawn(Team t) {
		return spawnLocations.get(t);
	}
	
	/*
	 * LISTENERS
	 */
	
	@EventHandler
	private void onRightClickBrewingStand(PlayerInteractEvent event){
		if(event.getAction() != Action.RIGHT_CLICK_BLOCK){
			return;
		}
		Block clicked = event.getClickedBlock();
		if(clicked.getType() != Material.BREWING_STAND){
			return;
		}
		Location location = clicked.getLocation();
		Player player = event.getPlayer();
		Team playerTeam = PlayerData.forPlayer(player).getTeam();
		if(playerTeam == null) return;
		if(!this.spawnLocations.containsKey(playerTeam)) return;
		// Location.equals also compares world, exact coordinates, yaw and pitch, so a registered
		// location matches only if it equals the block's own location, with whole-number
		// coordinates and zero yaw and pitch. A brewing stand that no team has registered falls
		// through, and the normal interaction goes ahead.
		if(this.spawnLocations.get(playerTeam).equals(location)){
			// Cancelling keeps the real block's inventory from opening along with the virtual one.
			event.setCancelled(true);
			((CraftPlayer)player).getHandle().openContainer(this.getOrCreateStand(player));
			player.sendMessage(plugin.getMessages().getMessage("OPEN_BREWING"));
		}else if(this.spawnLocations.containsValue(location)){
			player.sendMessage(plugin.getMessages().getMessage("NO_OPEN_BREWING"));
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private void onBlockBreak(BlockBreakEvent event){
		if(this.spawnLocations.values().contains(event.getBlock().getLocation())){
			event.setCancelled(true);
		}
	}
	
	/**
	 * Blaze powder is added only when the stand is created, so later opens show whatever the
	 * player left in it.
	 */
	private BrewingContainer getOrCreateStand(Player p){
		if(!this.stands.containsKey(p.getName())){
			BrewingContainer stand = new BrewingContainer(((CraftPlayer)p).getHandle()); 
			stand.giveBlazePowder();
			this.stands.put(p.getName(), stand);
		}
		return this.stands.get(p.getName());
	}
	
	final class BrewingContainer extends TileEntityBrewingStand{
		public BrewingContainer(EntityHuman entity){
			super();
			this.world = entity.world;
		}
		
		public final boolean a(EntityHuman entityhuman){
			return true;
		}
		
		public final void giveBlazePowder(){
			// The item is written through a new CraftInventoryBrewer that wraps this stand, so it
			// ends up in this stand's own slot 4.
			this.getOwner().getInventory().setItem(4, new ItemStack(Material.BLAZE_POWDER));
		}
		
		public final InventoryHolder getOwner(){
			return new InventoryHolder(){
				public final Inventory getInventory(){
					return new CraftInventoryBrewer(BrewingContainer.this);
				}
			};
		}
	}
}
