// Stand-in for the v1_10_R1 server (org.bukkit.craftbukkit.v1_10_R1.inventory.CraftInventoryBrewer): only as far as compiling needs.
package org.bukkit.craftbukkit.v1_10_R1.inventory;

import net.minecraft.server.v1_10_R1.TileEntityBrewingStand;

public class CraftInventoryBrewer extends org.bukkit.craftbukkit.v1_9_R2.inventory.CraftInventoryBrewer {
	public CraftInventoryBrewer(TileEntityBrewingStand stand) { super(stand); }
}
