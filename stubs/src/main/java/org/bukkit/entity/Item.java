// Stand-in for the Bukkit API (org.bukkit.entity.Item): a dropped item stack.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private ItemStack stack;

	public ItemStack getItemStack() { return stack; }
	public void setItemStack(ItemStack stack) { this.stack = stack; }

	@Override
	public EntityType getType() { return EntityType.DROPPED_ITEM; }

	@Override
	public String describe() { return super.describe() + " " + stack; }
}
