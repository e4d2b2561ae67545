// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.TileEntityBrewingStand): three bottles, the ingredient and the fuel slot 4.
package net.minecraft.server.v1_9_R2;

public class TileEntityBrewingStand extends TileEntityContainer {
	public TileEntityBrewingStand() { super(5, "Brewing Stand"); }
}
