// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.TileEntityFurnace): the input, fuel and result slots.
package net.minecraft.server.v1_9_R2;

public class TileEntityFurnace extends TileEntityContainer {
	public TileEntityFurnace() { super(3, "Furnace"); }
}
