// Stand-in for the Bukkit API (org.bukkit.block.Sign): the four lines of a sign, written back by update.
package org.bukkit.block;

public final class Sign extends BlockState {
	private final String[] lines;

	Sign(Block block) {
		super(block);
		lines = block.getWorld().signLines(block.getX(), block.getY(), block.getZ()).clone();
	}

	public String getLine(int i) { return lines[i]; }

	public void setLine(int i, String line) { lines[i] = line; }

	@Override
	public boolean update(boolean force) {
		System.arraycopy(lines, 0, block.getWorld().signLines(block.getX(), block.getY(), block.getZ()), 0, 4);
		return true;
	}
}
