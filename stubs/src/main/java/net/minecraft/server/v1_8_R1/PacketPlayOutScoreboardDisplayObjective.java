// Stand-in for the v1_8_R1 server internals (net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardDisplayObjective): only as far as compiling needs.
package net.minecraft.server.v1_8_R1;

public class PacketPlayOutScoreboardDisplayObjective extends net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardDisplayObjective {}
