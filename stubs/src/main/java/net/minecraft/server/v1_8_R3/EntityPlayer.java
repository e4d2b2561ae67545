// Stand-in for the v1_8_R3 server internals (net.minecraft.server.v1_8_R3.EntityPlayer): only as far as compiling needs.
package net.minecraft.server.v1_8_R3;

public abstract class EntityPlayer extends EntityHuman {
	public PlayerConnection playerConnection;

	public abstract void openContainer(TileEntityBrewingStand container);
}
