// Stand-in for the Bukkit API (org.bukkit.event.inventory.CraftItemEvent): the result of a recipe taken from the grid.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public final class CraftItemEvent extends InventoryClickEvent {
	private final Recipe recipe;

	public CraftItemEvent(InventoryView view, Recipe recipe) {
		super(view, 0);
		this.recipe = recipe;
	}

	public Recipe getRecipe() { return recipe; }
}
