// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.SoundEffect): a sound event, and the registry of them by name.
package net.minecraft.server.v1_9_R2;

public class SoundEffect {
	public static final RegistryMaterials<MinecraftKey, SoundEffect> a = new RegistryMaterials<>(SoundEffect::new);

	private final MinecraftKey key;

	public SoundEffect(MinecraftKey key) { this.key = key; }

	@Override
	public String toString() { return key.toString(); }
}
