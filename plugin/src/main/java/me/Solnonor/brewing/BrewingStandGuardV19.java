/*
 * Protects one brewing stand per team and replaces it with a private brewing inventory for each
 * player. setTeamLocation records the stands. The right-click handler opens the player's own
 * container, refuses other teams' stands, or ignores the event. The break handler cancels breaking
 * any recorded stand. Containers here hold only the world taken from the player's handle, not any
 * block position. The constructor's one-tick timer visits them all on the main thread.
 */
package me.Solnonor.brewing;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.Team;
import me.Solnonor.game.PlayerData;

import net.minecraft.server.v1_9_R2.EntityHuman;
import net.minecraft.server.v1_9_R2.TileEntityBrewingStand;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftInventoryBrewer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Brewing stand guard for Minecraft 1.9 R2
 */
public final class BrewingStandGuardV19 implements TeamBrewingTracker, Listener
{
	/**
	 * One location per team, matched by Location.equals, so only an exact block location with zero
	 * yaw and pitch counts.
	 */
	private HashMap<Team, Location> teamLocations = new HashMap<>();
	/**
	 * One container per player name, even among teammates. Entries are never removed here.
	 */
	private HashMap<String, BrewingContainer> playerContainers = new HashMap<>();

	private MiniAnni plugin;

	public BrewingStandGuardV19(MiniAnni plugin)
	{
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);

		// Tick every player's private brewing container once per server tick.
		Bukkit.getScheduler().runTaskTimer(this.plugin, new Runnable()
		{
			@Override
			public void run()
			{
				// Every stored container is advanced each tick, even when nobody is viewing it. An
				// exception skips only that container for this tick.
				for (BrewingContainer c : playerContainers.values())
				{
					try { c.c(); } catch (Exception e) { }
				}
			}
		}, 0L, 1L);
	}

	@Override
	public void setTeamLocation(Team team, Location loc)
	{
		// A repeat call for a team replaces the old location, which is then unprotected.
		this.teamLocations.put(team, loc);
	}

	@EventHandler
	private void onPlayerInteract(PlayerInteractEvent e)
	{
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		Block b = e.getClickedBlock();
		if (b.getType() != Material.BREWING_STAND) return;
		Location actualLoc = b.getLocation();
		Player player = e.getPlayer();
		// With no team, or no stand for the team, the event passes through unchanged.
		Team t = PlayerData.forPlayer(player).getTeam();

		if (t != null && this.teamLocations.containsKey(t)) // Prevent opening other teams
		{
			// Brewing stands matching no registered location are ignored by both branches.
			if (this.teamLocations.get(t).equals(actualLoc))
			{
				// Cancelling stops the real stand from opening alongside the private container.
				e.setCancelled(true);
				((CraftPlayer) player).getHandle().openContainer(getContainer(player));
				player.sendMessage(plugin.getMessages().getMessage("OPEN_BREWING"));
			}
			else if (this.teamLocations.containsValue(actualLoc))
			{
				// Prevent them from interacting at all
				player.sendMessage(plugin.getMessages().getMessage("NO_OPEN_BREWING"));
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	private void onBlockBreak(BlockBreakEvent e)
	{
		// Make sure the brewing stands are never taken!
		if (this.teamLocations.values().contains(e.getBlock().getLocation()))
			e.setCancelled(true);
	}

	/**
	 * Creates the container on the player's first call and returns the same one afterwards. The
	 * clicked block is never consulted, so a container is bound only to the world the player was
	 * in at that first call.
	 */
	private BrewingContainer getContainer(Player p)
	{
		if (!this.playerContainers.containsKey(p.getName()))
			this.playerContainers.put(p.getName(), new BrewingContainer(((CraftPlayer) p).getHandle()));
		return this.playerContainers.get(p.getName());
	}

	final class BrewingContainer extends TileEntityBrewingStand
	{
		/**
		 * Takes only the world from the player's handle. No position or block state is given.
		 */
		public BrewingContainer(EntityHuman human)
		{
			this.world = human.world;
		}

		/**
		 * Returns true for any entity passed in.
		 */
		@Override
		public boolean a(EntityHuman entity)
		{
			return true;
		}

		/**
		 * Each call yields a new holder, and each getInventory on it creates a new
		 * CraftInventoryBrewer around this container.
		 */
		@Override
		public InventoryHolder getOwner()
		{
			return new InventoryHolder()
			{
				@Override
				public Inventory getInventory()
				{
					return new CraftInventoryBrewer(BrewingContainer.this);
				}
			};
		}
	}
}
