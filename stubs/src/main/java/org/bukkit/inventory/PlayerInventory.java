// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): 36 slots, the held slot and the armour, which is
// stored boots first and handed out as the stored stacks.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public final class PlayerInventory extends Inventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int heldSlot;

	/**
	 * The owner is dropped, so the holder is null; in Bukkit it is the owner.
	 */
	public PlayerInventory(HumanEntity owner) { super(null, 36, "container.inventory"); }

	public int getHeldItemSlot() { return heldSlot; }
	/**
	 * Any slot is taken; Bukkit throws outside 0 to 8.
	 */
	public void setHeldItemSlot(int slot) { heldSlot = slot; }
	public ItemStack getItemInHand() { return slots[heldSlot]; }
	public void setItemInHand(ItemStack item) { setItem(heldSlot, item); }
	public ItemStack[] getArmorContents() { return armor.clone(); }

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++) armor[i] = items[i] == null ? null : items[i].clone();
	}

	public void setBoots(ItemStack item) { armor[0] = item == null ? null : item.clone(); }
	public void setLeggings(ItemStack item) { armor[1] = item == null ? null : item.clone(); }
	public void setChestplate(ItemStack item) { armor[2] = item == null ? null : item.clone(); }
	public void setHelmet(ItemStack item) { armor[3] = item == null ? null : item.clone(); }

	@Override
	public void clear() {
		super.clear();
		java.util.Arrays.fill(armor, null);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(super.toString());
		String[] names = {"boots", "leggings", "chestplate", "helmet"};
		for (int i = 0; i < 4; i++) if (armor[i] != null) s.append(" | ").append(names[i]).append(":").append(armor[i]);
		return s.toString();
	}
}
