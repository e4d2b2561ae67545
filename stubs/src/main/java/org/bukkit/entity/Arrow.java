// Stand-in for the Bukkit API (org.bukkit.entity.Arrow).
package org.bukkit.entity;

public class Arrow extends Projectile {
	@Override
	public EntityType getType() { return EntityType.ARROW; }
}
