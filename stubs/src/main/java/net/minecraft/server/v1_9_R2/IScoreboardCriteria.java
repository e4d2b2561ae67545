// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.IScoreboardCriteria): how an objective shows its scores.
package net.minecraft.server.v1_9_R2;

public interface IScoreboardCriteria {
	enum EnumScoreboardHealthDisplay { INTEGER, HEARTS }
}
