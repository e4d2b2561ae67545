// Stand-in for the Bukkit API (org.bukkit.event.entity.FoodLevelChangeEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;

/**
 * A cancellable change of a player's food level to a new value.
 */
public final class FoodLevelChangeEvent extends CancellableEvent {
	private final HumanEntity entity;
	private int level;

	public FoodLevelChangeEvent(HumanEntity entity, int level) {
		this.entity = entity;
		this.level = level;
	}

	public HumanEntity getEntity() { return entity; }
	public int getFoodLevel() { return level; }
	public void setFoodLevel(int level) { this.level = level; }
}
