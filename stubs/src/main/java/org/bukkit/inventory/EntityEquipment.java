// Stand-in for the Bukkit API (org.bukkit.inventory.EntityEquipment): a mob's own gear, or a player's inventory.
package org.bukkit.inventory;

/**
 * Delegates to a player's inventory when given one, else keeps copies of a mob's gear.
 */
public final class EntityEquipment {
	private final PlayerInventory inventory;
	private ItemStack[] armor = new ItemStack[4];
	private ItemStack hand;

	public EntityEquipment(PlayerInventory inventory) { this.inventory = inventory; }

	public ItemStack[] getArmorContents() { return inventory != null ? inventory.getArmorContents() : armor.clone(); }

	public void setArmorContents(ItemStack[] items) {
		if (inventory != null) inventory.setArmorContents(items);
		else for (int i = 0; i < 4; i++) armor[i] = items[i] == null ? null : items[i].clone();
	}

	public ItemStack getItemInHand() { return inventory != null ? inventory.getItemInHand() : hand; }

	public void setItemInHand(ItemStack item) {
		if (inventory != null) inventory.setItemInHand(item);
		else hand = item == null ? null : item.clone();
	}
}
