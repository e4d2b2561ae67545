// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.World): the internal side of a world.
package net.minecraft.server.v1_9_R2;

public class World {
	private final org.bukkit.World world;

	public World(org.bukkit.World world) { this.world = world; }

	public org.bukkit.World getWorld() { return world; }
}
