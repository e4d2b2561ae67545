// Stand-in for the Bukkit API (org.bukkit.event.enchantment.EnchantItemEvent).
package org.bukkit.event.enchantment;

import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;

/**
 * Carries only the view, without Bukkit's enchanter, item, cost or enchantments.
 */
public final class EnchantItemEvent extends InventoryEvent {
	public EnchantItemEvent(InventoryView view) { super(view); }
}
