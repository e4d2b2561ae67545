// Stand-in for the Bukkit API (org.bukkit.inventory.CraftingInventory): a crafting grid with its result slot.
package org.bukkit.inventory;

public final class CraftingInventory extends Inventory {
	private ItemStack result;

	public CraftingInventory(String title) { super(null, 9, title); }

	public ItemStack getResult() { return result; }
	public void setResult(ItemStack item) { result = item; }
}
