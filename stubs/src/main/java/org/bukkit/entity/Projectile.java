// Stand-in for the Bukkit API (org.bukkit.entity.Projectile): a projectile and who shot it.
package org.bukkit.entity;

public abstract class Projectile extends Entity {
	private LivingEntity shooter;

	public LivingEntity getShooter() { return shooter; }
	public void setShooter(LivingEntity shooter) { this.shooter = shooter; }
}
