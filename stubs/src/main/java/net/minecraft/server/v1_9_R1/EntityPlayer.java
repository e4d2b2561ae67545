// Stand-in for the v1_9_R1 server internals (net.minecraft.server.v1_9_R1.EntityPlayer): only as far as compiling needs.
package net.minecraft.server.v1_9_R1;

public abstract class EntityPlayer extends EntityHuman {
	public PlayerConnection playerConnection;

	public abstract void openContainer(TileEntityBrewingStand container);
}
