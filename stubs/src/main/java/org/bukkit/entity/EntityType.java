// Stand-in for the Bukkit API (org.bukkit.entity.EntityType).
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE, PIG_ZOMBIE, FIREWORK, DROPPED_ITEM, ARROW, SNOWBALL
}
