// Stand-in for the v1_8_R1 server internals (net.minecraft.server.v1_8_R1.EnumTitleAction): only as far as compiling needs.
package net.minecraft.server.v1_8_R1;

public enum EnumTitleAction { TIMES, SUBTITLE, TITLE }
