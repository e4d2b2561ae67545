// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryClickEvent): raw slots count the top inventory first, then the player's.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	private final int rawSlot;

	public InventoryClickEvent(InventoryView view, int rawSlot) {
		super(view);
		this.rawSlot = rawSlot;
	}

	public HumanEntity getWhoClicked() { return getView().getPlayer(); }
	public int getRawSlot() { return rawSlot; }

	/**
	 * Just subtracts the top size, while Bukkit maps player-inventory rows to their own indices.
	 */
	public int getSlot() {
		int top = getInventory().getSize();
		return rawSlot < top ? rawSlot : rawSlot - top;
	}

	public ItemStack getCurrentItem() {
		return rawSlot < getInventory().getSize() ? getInventory().getItem(rawSlot) : getView().getBottomInventory().getItem(getSlot());
	}
}
