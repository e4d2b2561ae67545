// Stand-in for the v1_8_R3 server internals (net.minecraft.server.v1_8_R3.EntityHuman): only as far as compiling needs.
package net.minecraft.server.v1_8_R3;

public abstract class EntityHuman extends net.minecraft.server.v1_9_R2.EntityHuman {}
