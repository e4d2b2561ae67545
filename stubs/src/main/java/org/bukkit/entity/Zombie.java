// Stand-in for the Bukkit API (org.bukkit.entity.Zombie).
package org.bukkit.entity;

public class Zombie extends LivingEntity {
	public void setVillager(boolean villager) {}
	public void setBaby(boolean baby) {}

	@Override
	public EntityType getType() { return EntityType.ZOMBIE; }
}
