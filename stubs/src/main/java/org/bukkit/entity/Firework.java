// Stand-in for the Bukkit API (org.bukkit.entity.Firework): shows its effects when they are set.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
	private FireworkMeta meta = new FireworkMeta();

	public FireworkMeta getFireworkMeta() { return meta.clone(); }

	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = meta.clone();
		Bukkit.getServer().log("firework " + meta.getEffects() + " at " + location);
	}

	@Override
	public EntityType getType() { return EntityType.FIREWORK; }
}
