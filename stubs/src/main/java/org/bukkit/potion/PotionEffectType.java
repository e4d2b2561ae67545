// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType).
package org.bukkit.potion;

/**
 * Only two effect types exist here, while Bukkit defines many.
 */
public final class PotionEffectType {
	public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType("DAMAGE_RESISTANCE"), SPEED = new PotionEffectType("SPEED");

	private final String name;

	private PotionEffectType(String name) { this.name = name; }

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
