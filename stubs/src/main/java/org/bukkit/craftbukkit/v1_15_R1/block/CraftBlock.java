// Stand-in for the v1_15_R1 server (org.bukkit.craftbukkit.v1_15_R1.block.CraftBlock): only as far as compiling needs.
package org.bukkit.craftbukkit.v1_15_R1.block;

public interface CraftBlock extends org.bukkit.craftbukkit.v1_13_R1.block.CraftBlock {}
