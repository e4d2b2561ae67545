// Stand-in for the v1_13_R1 server internals (net.minecraft.server.v1_13_R1.EnumChatFormat): only as far as compiling needs.
package net.minecraft.server.v1_13_R1;

public enum EnumChatFormat { BLUE, YELLOW, GREEN, RED, WHITE }
