// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): the top inventory a player looks at, over their own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public final class InventoryView {
	private final HumanEntity player;
	private final Inventory top;

	public InventoryView(HumanEntity player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	public HumanEntity getPlayer() { return player; }
	public Inventory getTopInventory() { return top; }
	public Inventory getBottomInventory() { return player.getInventory(); }
	public String getTitle() { return top.getTitle(); }
}
