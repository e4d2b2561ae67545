// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity): health, potion effects, equipment and the killer.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class LivingEntity extends Entity {
	private double health = 20;
	private Player killer;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final EntityEquipment equipment = new EntityEquipment(null);

	public double getHealth() { return health; }
	public double getMaxHealth() { return 20; }

	/** Health set to 0 or below kills the entity. */
	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
		boolean alive = this.health > 0;
		this.health = health;
		if (alive && health <= 0) org.bukkit.Bukkit.getServer().kill(this);
	}

	public Player getKiller() { return killer; }
	public void setKiller(Player killer) { this.killer = killer; }
	public EntityEquipment getEquipment() { return equipment; }
	public void setCanPickupItems(boolean pickup) {}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
}
