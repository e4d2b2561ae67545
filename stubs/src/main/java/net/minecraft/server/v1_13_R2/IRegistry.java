// Stand-in for the v1_13_R2 server internals (net.minecraft.server.v1_13_R2.IRegistry): only as far as compiling needs.
package net.minecraft.server.v1_13_R2;

import net.minecraft.server.v1_9_R2.RegistryMaterials;
import net.minecraft.server.v1_9_R2.SoundEffect;

public interface IRegistry {
	RegistryMaterials<net.minecraft.server.v1_9_R2.MinecraftKey, SoundEffect> SOUND_EVENT = SoundEffect.a;
}
