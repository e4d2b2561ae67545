// Stand-in for the Bukkit API (org.bukkit.World), playing the part of CraftWorld: a world with a flat stone floor
// (y 0 to 63, x and z from -64 to 64, void around it), the blocks set on it, sign texts and its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
	public static final int FLOOR_TOP = 63, FLOOR_RADIUS = 64;

	private final String name;
	private final Map<Long, Material> blocks = new HashMap<>();
	private final Map<Long, String[]> signs = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public World(String name) { this.name = name; }

	public String getName() { return name; }

	public Location getSpawnLocation() { return new Location(this, 0.5, FLOOR_TOP + 1, 0.5); }

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	/** One number for a block position: 26 bits each for x and z, 12 for y. */
	private static long key(int x, int y, int z) {
		return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
	}

	public Material getTypeAt(int x, int y, int z) {
		Material m = blocks.get(key(x, y, z));
		if (m != null) return m;
		boolean floor = y >= 0 && y <= FLOOR_TOP && Math.abs(x) <= FLOOR_RADIUS && Math.abs(z) <= FLOOR_RADIUS;
		return floor ? Material.STONE : Material.AIR;
	}

	public void setTypeAt(int x, int y, int z, Material m) { blocks.put(key(x, y, z), m); }

	public String[] signLines(int x, int y, int z) { return signs.computeIfAbsent(key(x, y, z), k -> new String[] {"", "", "", ""}); }

	public List<Entity> getEntities() { return new ArrayList<>(entities); }

	public List<Entity> entityList() { return entities; }

	/** A stack lying on the ground as an item entity. */
	public Item dropItem(Location loc, ItemStack stack) {
		Item item = new Item();
		item.place(loc.clone());
		item.setItemStack(stack);
		entities.add(item);
		Bukkit.getServer().log("drop " + item.describe() + " at " + loc);
		return item;
	}

	public <T extends Entity> T spawn(Location loc, Class<T> type) { return spawn(loc, type, CreatureSpawnEvent.SpawnReason.CUSTOM); }

	/** A mob spawns unless a listener cancels its CreatureSpawnEvent. */
	public <T extends Entity> T spawn(Location loc, Class<T> type, CreatureSpawnEvent.SpawnReason reason) {
		T entity;
		try {
			entity = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
		}
		entity.place(loc.clone());
		if (entity instanceof LivingEntity && !(entity instanceof Player)) {
			CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) entity, reason);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				Bukkit.getServer().log(reason + " spawn of " + entity.getType() + " cancelled");
				return entity;
			}
		}
		entities.add(entity);
		Bukkit.getServer().log("spawn " + entity.describe() + " at " + loc);
		return entity;
	}
}
