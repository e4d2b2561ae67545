/*
 * Reserves a brewing stand for each team and backs it with a private brewing inventory per player.
 * setTeamLocation registers stands. Right-clicking your own team's stand cancels the event and
 * opens a container that getContainer creates on first use. Right-clicking another team's
 * registered stand is refused. Any registered stand cannot be broken. A repeating task from the
 * constructor runs every server tick on the main thread and visits each stored container, so it
 * never overlaps the handlers that fill the container map.
 */
package me.Solnonor.brewing;

import java.util.HashMap;

import me.Solnonor.Annihilation;
import me.Solnonor.nms.NmsBridge;
import me.Solnonor.team.Team;
import me.Solnonor.team.TeamManager;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.entity.TileEntityBrewingStand;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftInventoryBrewer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Brewing stand guard for Minecraft 1.19 R1
 */
public final class BrewingStandGuardV119R1 implements TeamBrewingTracker, Listener
{
	/**
	 * A single location per team, compared by Location.equals. Only a stored location with integer
	 * block coordinates and no yaw or pitch can equal a clicked block's location.
	 */
	private HashMap<Team, Location> teamLocations = new HashMap<>();
	/**
	 * Keyed by player name, giving every player, teammates included, a separate inventory at the
	 * same stand. Entries are never removed here, so contents persist for this guard's lifetime.
	 */
	private HashMap<String, BrewingContainer> playerContainers = new HashMap<>();

	private Annihilation plugin;

	public BrewingStandGuardV119R1(Annihilation plugin)
	{
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);

		// Tick every player's private brewing container once per server tick.
		Bukkit.getScheduler().runTaskTimer(this.plugin, new Runnable()
		{
			@Override
			public void run()
			{
				// Called through the class, passing each container's stored world, position and
				// block state rather than the live block's. An exception skips only that container
				// for this tick.
				for (BrewingContainer c : playerContainers.values())
				{
					try { BrewingContainer.a(c.getContainerWorld(), c.getPosition(), c.getBlock(), c); } catch (Exception e) { }
				}
			}
		}, 0L, 1L);
	}

	@Override
	public void setTeamLocation(Team team, Location loc)
	{
		// Registering a team again drops its previous location, which then loses its protection.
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
		// A teamless player, or one whose team has no stand yet, skips both branches and the
		// vanilla interaction proceeds.
		Team t = TeamManager.getMeta(player).getTeam();

		if (t != null && this.teamLocations.containsKey(t)) // Prevent opening other teams
		{
			// A brewing stand not registered to any team matches neither branch and is left alone.
			if (this.teamLocations.get(t).equals(actualLoc))
			{
				// Cancelling keeps the real stand's window from opening, leaving only the private
				// one.
				e.setCancelled(true);
				NmsBridge.openContainer(player, getContainer(player, b));
				player.sendMessage(this.plugin.getMessageManager().getMessage("OPEN_BREWING"));
			}
			else if (this.teamLocations.containsValue(actualLoc))
			{
				// Prevent them from interacting at all
				player.sendMessage(this.plugin.getMessageManager().getMessage("NO_OPEN_BREWING"));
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
	 * Builds the player's container once, from the first clicked block's position, world handle
	 * and block state. Every later call returns that same container, whichever block was clicked.
	 */
	private BrewingContainer getContainer(Player p, Block b)
	{
		Location loc = b.getLocation();
		if (!this.playerContainers.containsKey(p.getName()))
		{
			BlockPosition pos = new BlockPosition(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
			World world = (World) NmsBridge.getHandle(p.getWorld());
			// The cast requires the clicked block to be this server version's CraftBlock.
			this.playerContainers.put(p.getName(), new BrewingContainer(pos, ((CraftBlock) b).getNMS(), world));
		}
		return this.playerContainers.get(p.getName());
	}

	/**
	 * A free-standing brewing stand block entity, not tied to any placed block, that stores its
	 * world and position for the static per-tick call.
	 */
	final class BrewingContainer extends TileEntityBrewingStand
	{
		private World world;
		private BlockPosition position;

		public BrewingContainer(BlockPosition position, IBlockData block, World world)
		{
			super(position, block);
			this.position = position;
			this.world = world;
			// n receives the same world.
			this.n = this.world;
		}

		public World getContainerWorld()
		{
			return this.world;
		}

		public BlockPosition getPosition()
		{
			return this.position;
		}

		/**
		 * Returns true whatever entity is passed.
		 */
		@Override
		public boolean a(EntityHuman entity)
		{
			return true;
		}

		/**
		 * Builds a new holder per call, and each getInventory on it wraps this container in a new
		 * CraftInventoryBrewer.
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
