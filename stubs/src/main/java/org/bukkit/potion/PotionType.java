// Stand-in for the Bukkit API (org.bukkit.potion.PotionType).
package org.bukkit.potion;

public enum PotionType {
	WATER, FIRE_RESISTANCE
}
