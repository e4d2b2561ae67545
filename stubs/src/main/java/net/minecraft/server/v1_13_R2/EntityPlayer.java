// Stand-in for the v1_13_R2 server internals (net.minecraft.server.v1_13_R2.EntityPlayer): only as far as compiling needs.
package net.minecraft.server.v1_13_R2;

public abstract class EntityPlayer extends EntityHuman {
	public PlayerConnection playerConnection;

	public abstract void openContainer(TileEntityBrewingStand container);
}
