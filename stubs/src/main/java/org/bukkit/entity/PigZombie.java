// Stand-in for the Bukkit API (org.bukkit.entity.PigZombie): the boss mob.
package org.bukkit.entity;

public class PigZombie extends Zombie {
	@Override
	public EntityType getType() { return EntityType.PIG_ZOMBIE; }
}
