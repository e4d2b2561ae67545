// Stand-in for the v1_13_R2 server internals (net.minecraft.server.v1_13_R2.PacketPlayOutScoreboardTeam): only as far as compiling needs.
package net.minecraft.server.v1_13_R2;

public class PacketPlayOutScoreboardTeam extends net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardTeam {}
