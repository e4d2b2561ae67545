// Stand-in for the v1_9_R2 server (org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer): the player object of the
// stand-in server, with its internal handle and connection.
package org.bukkit.craftbukkit.v1_9_R2.entity;

import net.minecraft.server.v1_9_R2.EntityPlayer;

import org.bukkit.entity.Player;

public final class CraftPlayer extends Player {
	private EntityPlayer handle;

	public CraftPlayer(String name) { this.name = name; }

	public EntityPlayer getHandle() {
		if (handle == null) handle = new EntityPlayer(this);
		return handle;
	}
}
