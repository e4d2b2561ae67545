// Stand-in for the v1_13_R2 server internals (net.minecraft.server.v1_13_R2.Block): only as far as compiling needs.
package net.minecraft.server.v1_13_R2;

public abstract class Block extends net.minecraft.server.v1_13_R1.Block {}
