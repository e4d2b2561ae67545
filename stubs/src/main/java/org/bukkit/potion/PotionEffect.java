// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffect).
package org.bukkit.potion;

public final class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;

	/**
	 * A null type is accepted here; Bukkit throws.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() { return type; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }

	@Override
	public String toString() { return type + " " + duration + "t x" + amplifier; }
}
