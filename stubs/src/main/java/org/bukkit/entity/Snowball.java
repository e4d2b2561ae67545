// Stand-in for the Bukkit API (org.bukkit.entity.Snowball).
package org.bukkit.entity;

public class Snowball extends Projectile {
	@Override
	public EntityType getType() { return EntityType.SNOWBALL; }
}
