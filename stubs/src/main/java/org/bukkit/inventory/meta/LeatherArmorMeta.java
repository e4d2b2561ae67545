// Stand-in for the Bukkit API (org.bukkit.inventory.meta.LeatherArmorMeta): the dye colour of leather armour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public final class LeatherArmorMeta extends ItemMeta {
	private Color color;

	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }

	@Override
	protected Object extra() { return color; }

	@Override
	public LeatherArmorMeta clone() { return (LeatherArmorMeta) super.clone(); }
}
