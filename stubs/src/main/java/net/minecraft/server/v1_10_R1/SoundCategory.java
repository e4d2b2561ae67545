// Stand-in for the v1_10_R1 server internals (net.minecraft.server.v1_10_R1.SoundCategory): only as far as compiling needs.
package net.minecraft.server.v1_10_R1;

public enum SoundCategory { VOICE }
