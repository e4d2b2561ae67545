// Stand-in for the v1_13_R1 server internals (net.minecraft.server.v1_13_R1.Block): only as far as compiling needs.
package net.minecraft.server.v1_13_R1;

public abstract class Block {
	public static RegistryBlockID<IBlockData> REGISTRY_ID;
}
