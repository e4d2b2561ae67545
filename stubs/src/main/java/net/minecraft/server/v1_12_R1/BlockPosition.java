// Stand-in for the v1_12_R1 server internals (net.minecraft.server.v1_12_R1.BlockPosition): only as far as compiling needs.
package net.minecraft.server.v1_12_R1;

public class BlockPosition extends net.minecraft.server.v1_9_R2.BlockPosition {
	public BlockPosition(double x, double y, double z) { super(x, y, z); }
}
