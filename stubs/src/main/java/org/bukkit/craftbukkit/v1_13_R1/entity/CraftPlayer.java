// Stand-in for the v1_13_R1 server (org.bukkit.craftbukkit.v1_13_R1.entity.CraftPlayer): only as far as compiling needs.
package org.bukkit.craftbukkit.v1_13_R1.entity;

import net.minecraft.server.v1_13_R1.EntityPlayer;

import org.bukkit.entity.Player;

public abstract class CraftPlayer extends Player {
	public abstract EntityPlayer getHandle();
}
