// Stand-in for the Bukkit API (org.bukkit.potion.PotionData).
package org.bukkit.potion;

public final class PotionData {
	private final PotionType type;
	private final boolean extended, upgraded;

	/**
	 * Accepts any flags; Bukkit throws on flags the type lacks or both set.
	 */
	public PotionData(PotionType type, boolean extended, boolean upgraded) {
		this.type = type;
		this.extended = extended;
		this.upgraded = upgraded;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended && ((PotionData) o).upgraded == upgraded;
	}

	@Override
	public int hashCode() { return type.hashCode(); }

	@Override
	public String toString() { return type.toString(); }
}
