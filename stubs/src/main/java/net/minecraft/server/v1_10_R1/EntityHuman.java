// Stand-in for the v1_10_R1 server internals (net.minecraft.server.v1_10_R1.EntityHuman): only as far as compiling needs.
package net.minecraft.server.v1_10_R1;

public abstract class EntityHuman extends net.minecraft.server.v1_9_R2.EntityHuman {}
