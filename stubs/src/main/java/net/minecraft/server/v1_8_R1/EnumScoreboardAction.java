// Stand-in for the v1_8_R1 server internals (net.minecraft.server.v1_8_R1.EnumScoreboardAction): only as far as compiling needs.
package net.minecraft.server.v1_8_R1;

public enum EnumScoreboardAction { CHANGE, REMOVE }
