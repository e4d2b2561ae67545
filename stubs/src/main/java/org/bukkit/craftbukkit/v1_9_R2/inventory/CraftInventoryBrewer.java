// Stand-in for the v1_9_R2 server (org.bukkit.craftbukkit.v1_9_R2.inventory.CraftInventoryBrewer): the Bukkit view of
// a brewing stand's slots.
package org.bukkit.craftbukkit.v1_9_R2.inventory;

import net.minecraft.server.v1_9_R2.TileEntityBrewingStand;

import org.bukkit.inventory.Inventory;

public class CraftInventoryBrewer extends Inventory {
	public CraftInventoryBrewer(TileEntityBrewingStand stand) { super(null, stand.items, stand.getTitle()); }
}
