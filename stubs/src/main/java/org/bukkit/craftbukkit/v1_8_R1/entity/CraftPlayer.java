// Stand-in for the v1_8_R1 server (org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer): only as far as compiling needs.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import net.minecraft.server.v1_8_R1.EntityPlayer;

import org.bukkit.entity.Player;

public abstract class CraftPlayer extends Player {
	public abstract EntityPlayer getHandle();
}
