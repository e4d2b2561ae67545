// Stand-in for the Bukkit API (org.bukkit.inventory.EnchantingInventory): the item slot and the lapis slot.
package org.bukkit.inventory;

public final class EnchantingInventory extends Inventory {
	public EnchantingInventory() { super(null, 2, "Enchant"); }
}
