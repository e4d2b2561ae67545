// Stand-in for the v1_13_R2 server internals (net.minecraft.server.v1_13_R2.SoundCategory): only as far as compiling needs.
package net.minecraft.server.v1_13_R2;

public enum SoundCategory { VOICE }
