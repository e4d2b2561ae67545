// Stand-in for the v1_13_R1 server internals (net.minecraft.server.v1_13_R1.PacketPlayOutScoreboardScore): only as far as compiling needs.
package net.minecraft.server.v1_13_R1;

public class PacketPlayOutScoreboardScore extends net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardScore {}
