// Stand-in for the v1_8_R3 server internals (net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardScore): only as far as compiling needs.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutScoreboardScore extends net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardScore {}
