// Stand-in for the Bukkit API (org.bukkit.inventory.ShapedRecipe): a shape of ingredient letters and its result.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public final class ShapedRecipe implements Recipe {
	private final ItemStack result;
	private String[] shape;
	private final Map<Character, Material> ingredients = new HashMap<>();

	public ShapedRecipe(ItemStack result) { this.result = result.clone(); }

	public ShapedRecipe(NamespacedKey key, ItemStack result) { this(result); }

	public ShapedRecipe shape(String... rows) {
		shape = rows;
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material m) {
		ingredients.put(key, m);
		return this;
	}

	@Override
	public ItemStack getResult() { return result.clone(); }

	/** The ingredients row by row, top first, e.g. FLINT,STICK for a flint over a stick. */
	public String ingredientList() {
		StringBuilder s = new StringBuilder();
		for (String row : shape) for (char c : row.toCharArray()) s.append(s.length() == 0 ? "" : ",").append(ingredients.get(c));
		return s.toString();
	}
}
