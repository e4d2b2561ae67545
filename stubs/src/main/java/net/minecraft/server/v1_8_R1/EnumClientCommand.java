// Stand-in for the v1_8_R1 server internals (net.minecraft.server.v1_8_R1.EnumClientCommand): only as far as compiling needs.
package net.minecraft.server.v1_8_R1;

public enum EnumClientCommand { PERFORM_RESPAWN }
