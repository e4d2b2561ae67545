// Stand-in for the Bukkit API (org.bukkit.block.BlockState): a snapshot of a block.
package org.bukkit.block;

public class BlockState {
	protected final Block block;

	BlockState(Block block) { this.block = block; }

	public boolean update(boolean force) { return true; }
}
