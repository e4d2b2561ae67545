// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryEvent): an event on the inventory a player looks at.
package org.bukkit.event.inventory;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends CancellableEvent {
	private final InventoryView view;

	protected InventoryEvent(InventoryView view) { this.view = view; }

	public InventoryView getView() { return view; }
	public Inventory getInventory() { return view.getTopInventory(); }
}
