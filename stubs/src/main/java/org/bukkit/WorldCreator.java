// Stand-in for the Bukkit API (org.bukkit.WorldCreator): names the world that Bukkit.createWorld loads or makes.
package org.bukkit;

public final class WorldCreator {
	private final String name;

	public WorldCreator(String name) { this.name = name; }

	public String name() { return name; }
}
