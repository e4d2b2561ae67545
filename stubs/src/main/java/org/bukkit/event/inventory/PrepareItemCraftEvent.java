// Stand-in for the Bukkit API (org.bukkit.event.inventory.PrepareItemCraftEvent): a recipe laid in the grid, before its result is taken.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public final class PrepareItemCraftEvent extends InventoryEvent {
	private final Recipe recipe;

	public PrepareItemCraftEvent(InventoryView view, Recipe recipe) {
		super(view);
		this.recipe = recipe;
	}

	public Recipe getRecipe() { return recipe; }

	@Override
	public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }
}
