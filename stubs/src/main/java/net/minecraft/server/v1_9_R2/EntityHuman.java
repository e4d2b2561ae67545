// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.EntityHuman): the internal side of a player, with its world.
package net.minecraft.server.v1_9_R2;

public abstract class EntityHuman {
	public World world;
}
