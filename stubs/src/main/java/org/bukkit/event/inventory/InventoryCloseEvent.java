// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryCloseEvent).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/**
 * Cancellable through InventoryEvent, though Bukkit's close event cannot be cancelled.
 */
public final class InventoryCloseEvent extends InventoryEvent {
	public InventoryCloseEvent(InventoryView view) { super(view); }

	public HumanEntity getPlayer() { return getView().getPlayer(); }
}
