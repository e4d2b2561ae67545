// Stand-in for the v1_8_R3 server internals (net.minecraft.server.v1_8_R3.IScoreboardCriteria): only as far as compiling needs.
package net.minecraft.server.v1_8_R3;

public interface IScoreboardCriteria extends net.minecraft.server.v1_9_R2.IScoreboardCriteria {}
