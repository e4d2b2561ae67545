/*
 * Integration tests for a whole game on Valley: phases and the end by score or by the last nexus,
 * nexus damage and its events, building limits, deaths and respawns, portals, kicks or server
 * transfers, the distance command, team ender chests, enchanting, blocks in use, shop signs and
 * the map vote. game starts a game with extra settings, and check turns shows into an assertion
 * whose message names the parts and the output.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** The game: Alice (blue) and Bob (red) on Valley; nexuses at -40/40, spawns 4.5 blocks inside them. */
class GameIT {

	/** A running game in phase 1, the kits given. */
	static StandIn game(Object... settings) throws Exception {
		// The caller's settings go after countdown 6. For example, game("nexusHealth", 2) gives
		// countdown, 6, nexusHealth, 2.
		Object[] all = new Object[settings.length + 2];
		all[0] = "countdown";
		all[1] = 6;
		System.arraycopy(settings, 0, all, 2, settings.length);
		StandIn s = new StandIn(all);
		// With countdown 6, 140 ticks are enough for the game to start and the kits to be given.
		s.run("join Alice", "join Bob", "chat Alice /team blue", "chat Bob /team red", "tick 140");
		return s;
	}

	static void check(List<String> out, String... parts) {
		assertTrue(shows(out, parts), String.join(" ", parts) + " in " + out);
	}

	@Test
	void phasesShowTheTimeAndTheHighestScoreWinsWithDoubleDamageInPhase5() throws Exception {
		try (StandIn s = game()) {
			List<String> out = s.run("tick 20");
			// 20 ticks after the start the scoreboard time reads 03:5 followed by one more digit,
			// so only that prefix is matched.
			check(out, "[Alice] (score SC +10) Time: 03:5");
			// 24000 ticks are 20 minutes at 20 ticks per second. The output must hold the
			// broadcast for phase 4 and Bob's subtitle for phase 5.
			out = s.run("tick 24000");
			check(out, "[broadcast]", "Phase 4 has begun!");
			check(out, "[Bob] (subtitle) Phase 5");
			// One hit on each of the three other nexuses gives Blue the highest score when phase 5
			// runs out 12000 ticks later.
			out = s.run("break Alice 40 64 40", "break Alice 40 64 -40", "break Alice -40 64 40", "tick 12000");
			check(out, "[Alice]", "Alice damaged the Red nexus (73)");
			check(out, "[broadcast]", "Team Blue has won the game!");
		}
	}

	@Test
	void aTieAtTheEndOfPhase5HasNoWinner() throws Exception {
		try (StandIn s = game()) {
			// With no nexus damaged, 36000 ticks, half an hour, run through every phase to a tie.
			check(s.run("tick 36000"), "[broadcast]", "The game has ended with no winner.");
		}
	}

	@Test
	void anEmptyServerEndsTheGame() throws Exception {
		try (StandIn s = game()) {
			// With both players gone, 20 ticks are enough for the game to end without a winner.
			check(s.run("quit Alice", "quit Bob", "tick 20"), "[broadcast]", "The game has ended with no winner.");
		}
	}

	@Test
	void theNexusTakesDamageFromPhase2AndItsDestructionEndsTheGame() throws Exception {
		try (StandIn s = game("nexusHealth", 2)) {
			List<String> events = new ArrayList<>();
			// The listener takes every event but records only the names of classes in
			// me.Solnonor.events, which gives the plugin's own events in order.
			s.server.getPluginManager().registerEvents(new Listener() {
				@EventHandler
				void on(Event e) {
					if (e.getClass().getName().startsWith("me.Solnonor.events")) {
						events.add(e.getEventName());
					}
				}
			}, s.server.getPluginManager().getPlugin("MiniAnni"));
			// -40 64 40 is the red nexus, and in phase 1 the break is refused.
			check(s.run("break Alice -40 64 40"), "[Alice]", "Nexuses can't be damaged in phase 1.");
			// The beacon above the red nexus is checked later to turn to AIR on its destruction.
			// The 4800 ticks, four minutes, bring phase 2.
			s.run("setblock Valley -40 80 40 BEACON", "tick 4800");
			// -40 64 -40 is Alice's own blue nexus.
			check(s.run("break Alice -40 64 -40"), "[Alice]", "You can't damage your own nexus.");
			List<String> out = s.run("break Alice -40 64 40");
			// Red Nexus: 1 is the nexusHealth of 2 less the first hit.
			check(out, "[Bob] (score SC +5) Red Nexus: 1");
			check(out, "[Alice] (sound) block.anvil.land");
			check(out, "[Bob] (sound) block.note.pling");
			out = s.run("break Alice -40 64 40", "tick 20", "block Valley -40 80 40", "chat Alice /stats", "chat Bob /stats");
			check(out, "[broadcast]", "Alice destroyed the Red nexus!");
			check(out, "[Alice] (score SC +5) Red Nexus ");
			// -35.50,64,35.50 is 4.5 blocks inside the red nexus at -40,40, which is the red
			// spawn.
			check(out, "firework [BALL_LARGE #0000FF/#0000FF] at Valley -35.50,64,35.50");
			check(out, "[server] block Valley -40,80,40 AIR");
			check(out, "[Alice] Nexus damage: 2");
			check(out, "[Bob] Losses: 1");
			// Two hits give two damage events, and the second is followed by the destroy event.
			assertEquals(List.of("NexusDamageEvent", "NexusDamageEvent", "NexusDestroyEvent"), events);
			// Two hits each destroy the two nexuses left, so Blue remains alone and wins.
			s.run("break Alice 40 64 40", "break Alice 40 64 40");
			out = s.run("break Alice 40 64 -40", "break Alice 40 64 -40", "tick 40");
			check(out, "[broadcast]", "Team Blue has won the game!");
			// The restart is announced for 10 seconds, 200 ticks, and the 220 ticks run later pass
			// that, so the server stops.
			check(out, "[Alice] (action bar) Winner: Blue - restart in 10 seconds");
			check(out, "firework [BALL_LARGE #0000FF/#0000FF] at Valley 35.50,64,35.50");
			out = s.run("chat Alice /stats", "tick 220");
			check(out, "[Alice] Wins: 1");
			check(out, "[server] stopping");
		}
	}

	@Test
	void buildingRulesKeepTheMapAndTheNexusAreas() throws Exception {
		try (StandIn s = game()) {
			s.run("setblock Valley -45 63 -45 COAL_BLOCK", "setblock Valley 0 64 0 BOOKSHELF", "give Alice FLINT_AND_STEEL",
					"give Alice WATER_BUCKET");
			List<String> out = s.run("place Alice 70 64 0 STONE", "place Alice -45 64 -45 STONE", "break Alice -44 63 -45",
					"break Alice -45 63 -45", "break Alice 0 64 0", "place Alice 0 64 1 ENCHANTMENT_TABLE");
			check(out, "[Alice]", "You can't build outside the map.");
			check(out, "[Alice] (place cancelled) STONE");
			check(out, "[Alice] (break cancelled) STONE");
			// The coal block set at -45 63 -45 breaks normally, unlike the map's stone beside it
			// at -44 63 -45.
			assertFalse(shows(out, "(break cancelled) COAL_BLOCK"), out.toString());
			check(out, "[Alice] (break cancelled) BOOKSHELF");
			check(out, "[Alice] (place cancelled) ENCHANTMENT_TABLE");
			out = s.run("rightclick Alice 5", "use Alice 0 63 0", "rightclick Alice 6", "use Alice -42 63 -42", "use Alice 0 63 0");
			// The count of cancelled uses must be exactly two, so it is counted with lines rather
			// than checked with shows.
			assertEquals(2, StandIn.lines(out, "(use cancelled) STONE").size(), out.toString());
			check(out, "[Alice]", "You can't do that near a nexus.");
			// With minianni.buildbypass, the same kinds of actions are repeated and none of them
			// is cancelled.
			out = s.run("perm Alice minianni.buildbypass", "place Alice -45 64 -45 STONE", "break Alice -44 63 -45", "rightclick Alice 5",
					"use Alice 0 63 0");
			assertFalse(shows(out, "cancelled"), out.toString());
		}
	}

	@Test
	void deathsAreToldAndPlayersRespawnProtectedAtTheirTeamSpawn() throws Exception {
		try (StandIn s = game()) {
			// 25 damage kills Alice. The 30 ticks cover her respawn, after which her kit sword is
			// back in slot 0.
			List<String> out = s.run("attack Bob Alice 25", "inv Bob", "tick 30", "inv Alice", "chat Bob /stats");
			check(out, "[broadcast] Alice was killed by Bob");
			check(out, "[Bob] (exp) +10");
			check(out, "[Bob] (inventory)", "GOLDEN_APPLE");
			check(out, "[Bob] Kills: 1");
			check(out, "[Alice] (teleport) Valley -35.50,64,-35.50");
			check(out, "[Alice] (inventory) 0:WOOD_SWORD");
			check(out, "[Alice] (effect) DAMAGE_RESISTANCE");
			// A hit of 5 right after the respawn leaves her health at 20.0 while the protection
			// lasts.
			check(s.run("attack Bob Alice 5"), "PLAYER health 20.0");
			// 200 ticks later a fall of 25 kills her and gives the fall message.
			out = s.run("tick 200", "damage Alice FALL 25");
			check(out, "[broadcast] Alice fell from a high place");
		}
	}

	@Test
	void aPortalTakesATeamPlayerToTheSpawnAndKitMenuAndOthersBackToTheLobbyEachTime() throws Exception {
		try (StandIn s = game()) {
			List<String> out = s.run("portal Alice", "tick 20");
			check(out, "[Alice] (portal travel cancelled)");
			check(out, "[Alice] (teleport) Valley -35.50,64,-35.50");
			check(out, "[Alice] (open \"Kits\")");
			s.run("join Carol");
			// Carol is in no team. The loop runs twice to show that a second portal use sends her
			// to the lobby just like the first.
			for (int i = 0; i < 2; i++) {
				out = s.run("tp Carol Valley 0 64 0", "portal Carol");
				check(out, "[Carol] (teleport) lobby 0.50,64,0.50");
				assertFalse(shows(out, "[Carol] (portal travel cancelled)"), out.toString());
			}
		}
	}

	@Test
	void withoutANexusADeadPlayerIsKickedOrSentToTheConfiguredServer() throws Exception {
		try (StandIn s = game("nexusHealth", 1)) {
			// The red nexus falls to one hit at nexusHealth 1 once phase 2 starts after 4800
			// ticks. Bob then dies in the void with no nexus left.
			List<String> out = s.run("tick 4800", "break Alice -40 64 40", "damage Bob VOID 30", "tick 30");
			check(out, "[Bob] (teleport) lobby");
			check(out, "[Bob] (kicked) Your team's nexus has been destroyed.");
		}
		// The second run turns on serverRestartPlayerAction.enable, so Bob gets a message and a
		// BungeeCord Connect to lobby instead of a kick.
		try (StandIn s = game("nexusHealth", 1, "serverRestartPlayerAction.enable", true)) {
			List<String> out = s.run("tick 4800", "break Alice -40 64 40", "damage Bob VOID 30", "tick 30");
			check(out, "[Bob] [MiniAnni] Your team's nexus has been destroyed.");
			check(out, "[Bob] (BungeeCord) Connect lobby");
			// Destroying the last two nexuses ends the game, and within 260 ticks both players are
			// sent to lobby and the server stops.
			out = s.run("break Alice 40 64 40", "break Alice 40 64 -40", "tick 260");
			check(out, "[Alice] (BungeeCord) Connect lobby");
			check(out, "[Bob] (BungeeCord) Connect lobby");
			check(out, "[server] stopping");
		}
	}

	@Test
	void distanceListsTheLivingNexusesForPlayersInATeam() throws Exception {
		try (StandIn s = new StandIn("countdown", 6, "nexusHealth", 1)) {
			// Before the game starts, /distance is refused.
			check(s.run("join Alice", "chat Alice /distance"), "[Alice]", "The game has not started yet.");
			s.run("join Bob", "join Carol", "chat Alice /team blue", "chat Bob /team red", "tick 140");
			check(s.run("chat Carol /distance"), "[Carol]", "You are not in a team.");
			List<String> out = s.run("tick 4800", "break Alice -40 64 40", "chat Alice /distance");
			// From the blue spawn at -35.5,-35.5, the blue nexus lies 4.5 blocks away on each
			// axis, about 6.4, shown as 6. Green at 40,40 lies 75.5 away on each axis, about
			// 106.8, shown as 106. Destroyed Red is left out.
			check(out, "[Alice] Blue: 6 blocks");
			check(out, "[Alice] Green: 106 blocks");
			assertFalse(shows(out, "[Alice] Red:"), out.toString());
		}
	}

	@Test
	void theTeamEnderChestOpensOnlyForItsTeam() throws Exception {
		try (StandIn s = game()) {
			// The chest opens under Alice's name. Bob is refused, and even with the bypass he
			// cannot break it.
			List<String> out = s.run("setblock Valley -37 64 -40 ENDER_CHEST", "use Alice -37 64 -40", "close Alice", "use Bob -37 64 -40",
					"perm Bob minianni.buildbypass", "break Bob -37 64 -40");
			check(out, "[Alice] (open \"Alice Ender Chest\")");
			check(out, "[Alice]", "You opened your team's ender chest.");
			check(out, "[Bob]", "This is not your team's ender chest.");
			check(out, "[Bob] (break cancelled) ENDER_CHEST");
		}
	}

	@Test
	void enchantingTablesComeWithLapisThatStays() throws Exception {
		try (StandIn s = game()) {
			List<String> out = s.run("setblock Valley 0 64 0 ENCHANTMENT_TABLE", "give Alice IRON_PICKAXE", "use Alice 0 64 0", "click Alice 7",
					"click Alice 1", "enchant Alice DIG_SPEED", "close Alice", "inv Alice");
			// Slot 1 of the table holds 64 lapis, INK_SACK with data 4, and clicking it moves
			// nothing.
			check(out, "[Alice] (open \"Enchant\") 1:INK_SACK:4 x64");
			assertFalse(shows(out, "(moved) INK_SACK"), out.toString());
			check(out, "[Alice] (enchanted) 0:IRON_PICKAXE {DIG_SPEED=1} | 1:INK_SACK:4 x64");
			check(out, "[Alice] (inventory)", "IRON_PICKAXE {DIG_SPEED=1}");
			// After closing the table, the lapis is not in Alice's inventory.
			assertFalse(shows(out, "[Alice] (inventory)", "INK_SACK"), out.toString());
		}
	}

	@Test
	void craftingTablesAndAnvilsInUseCannotBeBroken() throws Exception {
		try (StandIn s = game()) {
			List<String> out = s.run("setblock Valley 0 64 0 WORKBENCH", "setblock Valley 0 64 2 ANVIL", "use Alice 0 64 0", "use Bob 0 64 2",
					"break Bob 0 64 0", "break Alice 0 64 2");
			check(out, "[Bob] (break cancelled) WORKBENCH");
			check(out, "[Alice] (break cancelled) ANVIL");
			check(out, "[Alice]", "Someone is using this block.");
			// Once Alice has closed the workbench, Bob's break of it is no longer cancelled.
			assertFalse(shows(s.run("close Alice", "break Bob 0 64 0"), "cancelled"));
		}
	}

	@Test
	void shopSignsNearTheSpawnsAreSetUpWithTheTeams() throws Exception {
		try (StandIn s = new StandIn("countdown", 6)) {
			// The sign at -30,64,-30 is near the blue spawn and becomes [Shop]. The one at 0,64,0
			// stays unchanged.
			s.run("join Alice", "tick 20", "setblock Valley -30 64 -30 WALL_SIGN", "sign Valley -30 64 -30 Shop|Swords",
					"setblock Valley 0 64 0 WALL_SIGN", "sign Valley 0 64 0 Shop", "tick 120");
			List<String> out = s.run("block Valley -30 64 -30", "block Valley 0 64 0");
			check(out, "[server] block Valley -30,64,-30 WALL_SIGN [Shop]|Swords||");
			check(out, "[server] block Valley 0,64,0 WALL_SIGN Shop|||");
		}
	}

	@Test
	void startingTheGameAfterTheVoteKeepsTheChosenMap() throws Exception {
		try (StandIn s = new StandIn()) {
			// Alice votes Canyon and forces the start after 1120 ticks. The game must use Canyon
			// and never announce Valley.
			s.run("join Alice", "op Alice", "chat Alice /team blue", "chat Alice /vote Canyon", "tick 1120");
			List<String> out = s.run("chat Alice /manni start", "tick 120");
			check(out, "[Alice]", "The game is starting!");
			check(out, "[Alice] (teleport) Canyon");
			assertFalse(shows(out, "The map Valley has been chosen"), out.toString());
		}
	}
}
