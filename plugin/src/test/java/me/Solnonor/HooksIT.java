/*
 * Integration tests for the hooks into Vault, Essentials and ViaVersion. Each test writes the
 * other plugin's config under plugins/ where needed, then starts a StandIn whose --with value
 * names the plugins to load. It checks the chat prefixes, the handling of a joining player, or the
 * boss bar options.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class HooksIT {

	/** No given code calls VaultHook.getPlayerPrefix: it is called on the class the server loaded from the jar. */
	private static String prefix(StandIn s, String player) throws Exception {
		// Loading the class through the plugin's own class loader makes the call reach the copy
		// the server is running rather than one on the test class path.
		ClassLoader plugin = s.server.getPluginManager().getPlugin("MiniAnni").getClass().getClassLoader();
		Method m = plugin.loadClass("me.Solnonor.VaultHook").getMethod("getPlayerPrefix", String.class);
		// The target is null because the method is static.
		return (String) m.invoke(null, player);
	}

	private static void write(String path, String text) throws Exception {
		File f = new File(path);
		// Parent folders are created so the write works in a fresh working directory.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	@Test
	void vaultGivesThePlayersPrefixElseTheGroupsColouredAndNothingWithoutVault() throws Exception {
		write("plugins/Vault/chat.yml", "players: {Alice: {prefix: '&c[Hero] '}, Bob: {group: vip}}\ngroups: {vip: {prefix: '&6[VIP] '}}\n");
		try (StandIn s = new StandIn("--with", "Vault")) {
			s.run("join Alice", "join Bob");
			assertEquals("\u00a7c[Hero] ", prefix(s, "Alice"));
			assertEquals("\u00a76[VIP] ", prefix(s, "Bob"));
		}
		try (StandIn s = new StandIn()) {
			s.run("join Alice");
			// Without Vault loaded, the prefix comes back as an empty string.
			assertEquals("", prefix(s, "Alice"));
		}
	}

	@Test
	void essentialsResetsAJoiningPlayerAndSendsThemToTheLobbyOrInTheGameToTheTeamSpawn() throws Exception {
		try (StandIn s = new StandIn("--with", "Essentials,EssentialsSpawn", "restart.enable", false)) {
			List<String> out = s.run("join Alice", "tick 3");
			assertTrue(shows(out, "[Alice] (god mode) off") && shows(out, "[Alice] (vanish) off"), out.toString());
			s.run("chat Alice /team blue", "quit Alice", "join Alice");
			// After a rejoin no teleport happens in the first two ticks; it comes on the third.
			out = s.run("tick 2");
			assertFalse(shows(out, "(teleport)"), out.toString());
			out = s.run("tick 1");
			assertTrue(shows(out, "[Alice] (teleport) lobby 0.50,64,0.50"), out.toString());
			// After the forced start, Alice leaves from the lobby. On rejoining she is placed at
			// the blue spawn instead of the lobby.
			s.run("op Alice", "chat Alice /manni start", "tick 130", "tp Alice lobby 0 64 0", "quit Alice", "join Alice");
			out = s.run("tick 2");
			assertFalse(shows(out, "(teleport)"), out.toString());
			out = s.run("tick 1");
			assertTrue(shows(out, "[Alice] (teleport) Valley -35.50,64,-35.50"), out.toString());
		}
	}

	@Test
	void viaVersionShowsTheLobbyBossBarOnlyOnA18Server() throws Exception {
		write("plugins/ViaVersion/config.yml", "bossbar-patch: false\nbossbar-anti-flicker: false\n");
		try (StandIn s = new StandIn("--with", "ViaVersion")) {
			List<String> out = s.run("join Alice", "quit Alice");
			// With both options already false, the server keeps running and shows no boss bar.
			assertTrue(s.server.isRunning() && !shows(out, "(boss bar"), out.toString());
		}
	}

	@Test
	void viaVersionBossBarOptionsAreTurnedOffAndTheServerStops() throws Exception {
		write("plugins/ViaVersion/config.yml", "bossbar-patch: true\nbossbar-anti-flicker: true\n");
		try (StandIn s = new StandIn("--with", "ViaVersion")) {
			// With the options on, the plugin sets both to false in ViaVersion's config, and the
			// server is no longer running.
			assertFalse(s.server.isRunning());
			String config = Files.readString(new File("plugins/ViaVersion/config.yml").toPath());
			assertTrue(config.contains("bossbar-patch: false") && config.contains("bossbar-anti-flicker: false"), config);
		}
	}
}
