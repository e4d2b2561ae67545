// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory), playing the part of CraftInventory: slots that take
// copies of the stacks put in and hand out the stored stacks themselves, so changes to them stay in the inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final InventoryHolder holder;
	private final String title;
	protected final ItemStack[] slots;

	public Inventory(InventoryHolder holder, int size, String title) { this(holder, new ItemStack[size], title); }

	protected Inventory(InventoryHolder holder, ItemStack[] slots, String title) {
		this.holder = holder;
		this.slots = slots;
		this.title = title;
	}

	public InventoryHolder getHolder() { return holder; }
	public String getTitle() { return title; }
	public int getSize() { return slots.length; }
	public ItemStack getItem(int i) { return slots[i]; }
	public void setItem(int i, ItemStack item) { slots[i] = item == null ? null : item.clone(); }
	public ItemStack[] getContents() { return slots.clone(); }

	public void clear() { java.util.Arrays.fill(slots, null); }

	/** Fills similar stacks first, then empty slots; what does not fit is returned by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < items.length; n++) {
			ItemStack item = items[n].clone();
			for (int i = 0; i < slots.length && item.getAmount() > 0; i++) {
				if (slots[i] != null && slots[i].isSimilar(item)) {
					int move = Math.min(64 - slots[i].getAmount(), item.getAmount());
					slots[i].setAmount(slots[i].getAmount() + move);
					item.setAmount(item.getAmount() - move);
				}
			}
			for (int i = 0; i < slots.length && item.getAmount() > 0; i++) {
				if (slots[i] == null) {
					slots[i] = item;
					item = item.clone();
					item.setAmount(0);
				}
			}
			if (item.getAmount() > 0) left.put(n, item);
		}
		return left;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) s.append(s.length() == 0 ? "" : " | ").append(i).append(":").append(slots[i]);
		}
		return s.toString();
	}
}
