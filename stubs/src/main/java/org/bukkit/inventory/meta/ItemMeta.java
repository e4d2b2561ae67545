// Stand-in for the Bukkit API (org.bukkit.inventory.meta.ItemMeta): display name and lore; getLore gives a copy.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Here ItemMeta is a class holding only a name and lore, while in Bukkit it is an interface; its
 * text form is also not Bukkit's.
 */
public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	public boolean hasDisplayName() { return displayName != null; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }
	public boolean hasLore() { return lore != null && !lore.isEmpty(); }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta c = (ItemMeta) super.clone();
			c.lore = lore == null ? null : new ArrayList<>(lore);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(displayName, ((ItemMeta) o).displayName)
				&& Objects.equals(lore, ((ItemMeta) o).lore) && Objects.equals(extra(), ((ItemMeta) o).extra());
	}

	@Override
	public int hashCode() { return Objects.hash(displayName, lore); }

	/** What a subclass adds to the meta, for equality and printing. */
	protected Object extra() { return null; }

	@Override
	public String toString() {
		return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " " + lore) + (extra() == null ? "" : " " + extra());
	}
}
