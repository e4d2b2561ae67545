// Stand-in for the v1_14_R1 server internals (net.minecraft.server.v1_14_R1.ScoreboardServer): only as far as compiling needs.
package net.minecraft.server.v1_14_R1;

public class ScoreboardServer extends net.minecraft.server.v1_13_R1.ScoreboardServer {}
