// Stand-in for the v1_8_R2 server internals (net.minecraft.server.v1_8_R2.IScoreboardCriteria): only as far as compiling needs.
package net.minecraft.server.v1_8_R2;

public interface IScoreboardCriteria extends net.minecraft.server.v1_9_R2.IScoreboardCriteria {}
