// Stand-in for the Bukkit API (org.bukkit.event.block.BlockPlaceEvent): fired with the block already set; a cancel puts the old one back.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public final class BlockPlaceEvent extends CancellableEvent {
	private final Block block;
	private final Player player;

	public BlockPlaceEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() { return block; }
	public Block getBlockPlaced() { return block; }
	public Player getPlayer() { return player; }
}
