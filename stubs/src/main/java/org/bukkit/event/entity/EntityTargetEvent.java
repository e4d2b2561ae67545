// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityTargetEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

/**
 * Cancellable targeting without Bukkit's target reason.
 */
public final class EntityTargetEvent extends CancellableEvent {
	private final Entity entity;
	private Entity target;

	public EntityTargetEvent(Entity entity, Entity target) {
		this.entity = entity;
		this.target = target;
	}

	public Entity getEntity() { return entity; }
	public Entity getTarget() { return target; }
	public void setTarget(Entity target) { this.target = target; }
}
