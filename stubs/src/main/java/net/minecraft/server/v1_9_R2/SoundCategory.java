// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.SoundCategory).
package net.minecraft.server.v1_9_R2;

public enum SoundCategory {
	MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
