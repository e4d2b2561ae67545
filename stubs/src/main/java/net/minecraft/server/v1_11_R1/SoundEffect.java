// Stand-in for the v1_11_R1 server internals (net.minecraft.server.v1_11_R1.SoundEffect): only as far as compiling needs.
package net.minecraft.server.v1_11_R1;

public class SoundEffect extends net.minecraft.server.v1_9_R2.SoundEffect {
	SoundEffect(MinecraftKey key) { super(key); }
}
