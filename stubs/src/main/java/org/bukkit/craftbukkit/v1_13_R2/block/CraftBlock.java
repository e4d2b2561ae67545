// Stand-in for the v1_13_R2 server (org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock): only as far as compiling needs.
package org.bukkit.craftbukkit.v1_13_R2.block;

public interface CraftBlock extends org.bukkit.craftbukkit.v1_13_R1.block.CraftBlock {}
