// Stand-in for the Bukkit API (org.bukkit.inventory.meta.PotionMeta): the base potion of a potion item.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;

public final class PotionMeta extends ItemMeta {
	private PotionData data;

	public void setBasePotionData(PotionData data) { this.data = data; }
	public PotionData getBasePotionData() { return data; }

	@Override
	protected Object extra() { return data; }
}
