// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity): health, potion effects (which wear off as ticks pass),
// equipment and the killer (for 5 seconds after the hit).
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
	private long killerTick;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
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

	/** The player who last hurt this entity, for 100 ticks (5 seconds) after the hit, as the server counts it. */
	public Player getKiller() { return org.bukkit.Bukkit.getScheduler().getCurrentTick() - killerTick <= 100 ? killer : null; }

	public void setKiller(Player killer) {
		this.killer = killer;
		killerTick = org.bukkit.Bukkit.getScheduler().getCurrentTick();
	}
	public EntityEquipment getEquipment() { return equipment; }
	public void setCanPickupItems(boolean pickup) {}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		effectEnds.put(effect.getType(), org.bukkit.Bukkit.getScheduler().getCurrentTick() + effect.getDuration());
		if (this instanceof HumanEntity) org.bukkit.Bukkit.getServer().show((HumanEntity) this, "(effect) " + effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

	public Collection<PotionEffect> getActivePotionEffects() {
		long now = org.bukkit.Bukkit.getScheduler().getCurrentTick();
		effects.keySet().removeIf(type -> effectEnds.get(type) <= now);
		return new ArrayList<>(effects.values());
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		getActivePotionEffects();
		return effects.containsKey(type);
	}
}
