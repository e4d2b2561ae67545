// Stand-in for the Bukkit API (org.bukkit.block.Block): one block position of a stand-in world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Material getType() { return world.getTypeAt(x, y, z); }
	public void setType(Material type) { world.setTypeAt(x, y, z, type); }
	public Location getLocation() { return new Location(world, x, y, z); }

	/**
	 * Only signs get a special state here, where Bukkit also gives chests, furnaces and other tile
	 * blocks their own state types.
	 */
	public BlockState getState() {
		Material t = getType();
		return t == Material.WALL_SIGN || t == Material.OAK_WALL_SIGN || t == Material.SIGN_POST ? new Sign(this) : new BlockState(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}

	@Override
	public int hashCode() { return (x * 31 + y) * 31 + z; }
}
