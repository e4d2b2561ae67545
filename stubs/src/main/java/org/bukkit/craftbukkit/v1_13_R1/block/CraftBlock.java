// Stand-in for the v1_13_R1 server (org.bukkit.craftbukkit.v1_13_R1.block.CraftBlock): only as far as compiling needs.
package org.bukkit.craftbukkit.v1_13_R1.block;

import net.minecraft.server.v1_13_R1.IBlockData;

public interface CraftBlock {
	IBlockData getNMS();
}
