// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.BlockPosition): a block position.
package net.minecraft.server.v1_9_R2;

public class BlockPosition {
	private final int x, y, z;

	public BlockPosition(double x, double y, double z) {
		this.x = (int) Math.floor(x);
		this.y = (int) Math.floor(y);
		this.z = (int) Math.floor(z);
	}

	@Override
	public String toString() { return x + "," + y + "," + z; }
}
