// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryOpenEvent).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/**
 * An inventory view about to open, which a cancel keeps shut.
 */
public final class InventoryOpenEvent extends InventoryEvent {
	public InventoryOpenEvent(InventoryView view) { super(view); }

	public HumanEntity getPlayer() { return getView().getPlayer(); }
}
