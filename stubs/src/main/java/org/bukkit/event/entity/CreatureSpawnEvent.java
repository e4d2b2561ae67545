// Stand-in for the Bukkit API (org.bukkit.event.entity.CreatureSpawnEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

/**
 * A cancellable mob spawn whose SpawnReason keeps four of Bukkit's many reasons.
 */
public final class CreatureSpawnEvent extends CancellableEvent {
	public enum SpawnReason { NATURAL, SPAWNER, SPAWNER_EGG, CUSTOM }

	private final LivingEntity entity;
	private final SpawnReason reason;

	public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
		this.entity = entity;
		this.reason = reason;
	}

	public LivingEntity getEntity() { return entity; }
	public SpawnReason getSpawnReason() { return reason; }
}
