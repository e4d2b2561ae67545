// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.MinecraftKey): a registry name.
package net.minecraft.server.v1_9_R2;

public class MinecraftKey {
	private final String key;

	public MinecraftKey(String key) { this.key = key; }

	@Override
	public String toString() { return key; }

	@Override
	public boolean equals(Object o) { return o instanceof MinecraftKey && ((MinecraftKey) o).key.equals(key); }

	@Override
	public int hashCode() { return key.hashCode(); }
}
