// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityPortalEnterEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * An entity touching a portal, with no location, unlike Bukkit.
 */
public final class EntityPortalEnterEvent extends Event {
	private final Entity entity;

	public EntityPortalEnterEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }
}
