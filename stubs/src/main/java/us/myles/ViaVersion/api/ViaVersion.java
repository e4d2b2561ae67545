// Stand-in for the ViaVersion plug-in and its API (us.myles.ViaVersion.api.ViaVersion): boss bars, the players'
// protocol versions, and the boss-bar options of plugins/ViaVersion/config.yml as read at the start (missing: off).
package us.myles.ViaVersion.api;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import us.myles.ViaVersion.api.boss.BossBar;
import us.myles.ViaVersion.api.boss.BossColor;
import us.myles.ViaVersion.api.boss.BossStyle;

public class ViaVersion implements Plugin {
	/** Every stand-in client speaks the server's own protocol, that of 1.9.4 (v1_9_R2). */
	private static final int PROTOCOL = 110;

	private final Config config = new Config(YamlConfiguration.loadConfiguration(new File("plugins/ViaVersion/config.yml")));

	public static ViaVersion getInstance() { return (ViaVersion) Bukkit.getPluginManager().getPlugin("ViaVersion"); }

	public static Config getConfig() { return getInstance().config; }

	public BossBar<Player> createBossBar(String title, BossColor color, BossStyle style) { return new BossBar<>(title, color, style); }

	public int getPlayerVersion(UUID player) { return PROTOCOL; }

	@Override
	public String getName() { return "ViaVersion"; }
	@Override
	public Server getServer() { return Bukkit.getServer(); }
	@Override
	public boolean isEnabled() { return true; }

	/** ViaVersion's options. */
	public static final class Config {
		private final YamlConfiguration file;

		Config(YamlConfiguration file) { this.file = file; }

		public boolean isBossbarPatch() { return file.getBoolean("bossbar-patch"); }

		public boolean isBossbarAntiflicker() { return file.getBoolean("bossbar-anti-flicker"); }
	}
}
