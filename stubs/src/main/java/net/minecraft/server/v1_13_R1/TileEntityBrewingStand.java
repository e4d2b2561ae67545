// Stand-in for the v1_13_R1 server internals (net.minecraft.server.v1_13_R1.TileEntityBrewingStand): only as far as compiling needs.
package net.minecraft.server.v1_13_R1;

public class TileEntityBrewingStand extends net.minecraft.server.v1_9_R2.TileEntityBrewingStand {
	/** One tick of brewing, under this version's name. */
	public void Y_() { c(); }
}
