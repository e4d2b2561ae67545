// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment): the enchantments the kits use.
package org.bukkit.enchantments;

public final class Enchantment {
	/**
	 * Only five constants exist here; Bukkit defines many more enchantments.
	 */
	public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE"), ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK"),
			DAMAGE_ALL = new Enchantment("DAMAGE_ALL"), DIG_SPEED = new Enchantment("DIG_SPEED"), FIRE_ASPECT = new Enchantment("FIRE_ASPECT");

	private final String name;

	private Enchantment(String name) { this.name = name; }

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
