// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): type, amount, data value, enchantments and a meta that
// is copied on the way in and out, as Bukkit does.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;

public final class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private final short durability;
	private ItemMeta meta;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	public boolean hasItemMeta() { return meta != null; }

	public ItemMeta getItemMeta() {
		if (type == Material.AIR) return null;
		return meta != null ? meta.clone() : newMeta();
	}

	/**
	 * Always true, storing any meta; Bukkit returns false for a meta that does not suit the type.
	 */
	public boolean setItemMeta(ItemMeta m) {
		meta = m == null ? null : m.clone();
		return true;
	}

	/**
	 * Accepts any enchantment and level, which Bukkit rejects when they do not suit the item.
	 */
	public void addEnchantment(Enchantment e, int level) { enchantments.put(e, level); }
	public Map<Enchantment, Integer> getEnchantments() { return new LinkedHashMap<>(enchantments); }

	private ItemMeta newMeta() {
		String n = type.name();
		if (n.startsWith("LEATHER_")) return new LeatherArmorMeta();
		if (n.endsWith("POTION")) return new PotionMeta();
		if (type == Material.FIREWORK) return new FireworkMeta();
		return new ItemMeta();
	}

	/** Equal in all but the amount. */
	public boolean isSimilar(ItemStack o) {
		// Bukkit treats no meta and an empty meta as equal; here they differ.
		return o != null && o.type == type && o.durability == durability && Objects.equals(meta, o.meta) && enchantments.equals(o.enchantments);
	}

	@Override
	public boolean equals(Object o) { return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount; }

	@Override
	public int hashCode() { return Objects.hash(type, amount, durability); }

	@Override
	public ItemStack clone() {
		try {
			ItemStack c = (ItemStack) super.clone();
			c.meta = meta == null ? null : meta.clone();
			c.enchantments = new LinkedHashMap<>(enchantments);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return type + (durability != 0 ? ":" + durability : "") + (amount != 1 ? " x" + amount : "")
				+ (enchantments.isEmpty() ? "" : " " + enchantments) + (meta == null ? "" : meta.toString());
	}
}
