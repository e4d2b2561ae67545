// Stand-in for the Bukkit API (org.bukkit.entity.Player): what MiniAnni calls on a player; what the player
// receives is printed by the stand-in server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.ChannelNotRegisteredException;

public abstract class Player extends HumanEntity implements CommandSender {
	private boolean op;
	private final Map<String, Boolean> permissions = new HashMap<>();
	private Location compassTarget;
	private int foodLevel = 20, level, totalExperience;
	private float saturation = 5, exhaustion, exp;
	private boolean allowFlight, flying;

	@Override
	public EntityType getType() { return EntityType.PLAYER; }

	@Override
	public void sendMessage(String message) { Bukkit.getServer().show(this, message); }

	public void kickPlayer(String message) { Bukkit.getServer().kick(this, message); }

	@Override
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }
	public void setPermission(String node, boolean value) { permissions.put(node, value); }

	/** A permission set on the player wins; otherwise the plug-in's default for it, else only operators have it. */
	@Override
	public boolean hasPermission(String node) {
		Boolean set = permissions.get(node);
		return set != null ? set : Bukkit.getServer().permissionDefault(node, op);
	}

	@Override
	public boolean teleport(Location to) {
		super.teleport(to);
		Bukkit.getServer().show(this, "(teleport) " + to);
		return true;
	}

	public Location getCompassTarget() { return compassTarget; }
	public void setCompassTarget(Location loc) { compassTarget = loc; }
	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int level) { foodLevel = level; }
	public float getSaturation() { return saturation; }
	public void setSaturation(float value) { saturation = value; }
	public float getExhaustion() { return exhaustion; }
	public void setExhaustion(float value) { exhaustion = value; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public float getExp() { return exp; }
	public void setExp(float exp) { this.exp = exp; }
	public int getTotalExperience() { return totalExperience; }

	/**
	 * Only totalExperience grows here, while Bukkit's giveExp also advances exp and level.
	 */
	public void giveExp(int amount) {
		totalExperience += amount;
		Bukkit.getServer().show(this, "(exp) +" + amount + " = " + totalExperience);
	}

	public void updateInventory() {}
	public void hidePlayer(Player other) { Bukkit.getServer().show(this, "(hide) " + other.getName()); }
	public boolean getAllowFlight() { return allowFlight; }
	public void setAllowFlight(boolean allow) { allowFlight = allow; }
	public boolean isFlying() { return flying; }
	/**
	 * Sets flying even when flight is not allowed, where Bukkit throws.
	 */
	public void setFlying(boolean value) { flying = value; }

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel)) throw new ChannelNotRegisteredException(channel);
		Bukkit.getServer().show(this, "(" + channel + ") " + Bukkit.getServer().readPluginMessage(message));
	}
}
