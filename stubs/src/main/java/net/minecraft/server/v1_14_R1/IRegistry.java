// Stand-in for the v1_14_R1 server internals (net.minecraft.server.v1_14_R1.IRegistry): only as far as compiling needs.
package net.minecraft.server.v1_14_R1;

public interface IRegistry extends net.minecraft.server.v1_13_R2.IRegistry {}
