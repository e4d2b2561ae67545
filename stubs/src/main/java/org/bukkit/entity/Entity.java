// Stand-in for the Bukkit API (org.bukkit.entity.Entity): an entity of a stand-in world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public abstract class Entity {
	private static int nextId = 1;

	private int id;
	private final UUID uuid = UUID.randomUUID();
	protected Location location;
	private String customName;
	private boolean dead;
	private EntityDamageEvent lastDamageCause;

	/** Puts the entity at its first position and gives it its id. */
	public void place(Location loc) {
		id = nextId++;
		location = loc;
	}

	public abstract EntityType getType();

	public int getEntityId() { return id; }
	public UUID getUniqueId() { return uuid; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	public String getCustomName() { return customName; }
	public void setCustomName(String name) { customName = name; }
	public boolean isDead() { return dead; }
	public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
	public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

	/**
	 * Always returns true here; Bukkit's teleport returns false for a dead entity or one carrying
	 * passengers.
	 */
	public boolean teleport(Location to) {
		if (to.getWorld() != getWorld()) {
			getWorld().entityList().remove(this);
			to.getWorld().entityList().add(this);
		}
		location = to.clone();
		return true;
	}

	public void remove() {
		dead = true;
		if (getWorld().entityList().remove(this)) Bukkit.getServer().log("remove " + describe());
	}

	public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
		List<Entity> near = new ArrayList<>();
		for (Entity e : getWorld().entityList()) {
			Location l = e.location;
			if (e != this && Math.abs(l.getX() - location.getX()) <= dx && Math.abs(l.getY() - location.getY()) <= dy
					&& Math.abs(l.getZ() - location.getZ()) <= dz) near.add(e);
		}
		return near;
	}

	/**
	 * Only logs the vector; Bukkit changes the entity's motion.
	 */
	public void setVelocity(Vector v) { Bukkit.getServer().log(describe() + " velocity " + v); }

	public String describe() { return "#" + id + " " + getType() + (customName == null ? "" : " \"" + customName + "\""); }
}
