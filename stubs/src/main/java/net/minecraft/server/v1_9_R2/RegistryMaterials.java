// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.RegistryMaterials): a registry of values by key; the stand-in makes the sound
// event for a name on first lookup.
package net.minecraft.server.v1_9_R2;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class RegistryMaterials<K, V> {
	private final Map<K, V> values = new HashMap<>();
	private final Function<K, V> maker;

	RegistryMaterials(Function<K, V> maker) { this.maker = maker; }

	public V get(K key) { return values.computeIfAbsent(key, maker); }
}
