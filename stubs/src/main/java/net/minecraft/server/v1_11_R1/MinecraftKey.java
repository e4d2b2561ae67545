// Stand-in for the v1_11_R1 server internals (net.minecraft.server.v1_11_R1.MinecraftKey): only as far as compiling needs.
package net.minecraft.server.v1_11_R1;

public class MinecraftKey extends net.minecraft.server.v1_9_R2.MinecraftKey {
	public MinecraftKey(String key) { super(key); }
}
