/*
 * Tests what happens when a player quits a running game. The shared helper starts a game and makes
 * Alice quit, which spawns a zombie bearing her name; the tests then check the 400-tick lifetime
 * of the zombie, rejoining, attacks by teammates and by enemies, and the join phase limit.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class NpcIT {

	/** A game of Alice and Carol (blue) and Bob (red), where Alice quits holding dirt; gives her zombie's id. */
	private static String quitDuringTheGame(StandIn s) {
		// With a countdown of 6 seconds (120 ticks), 200 ticks are enough for the game to be
		// running before Alice quits.
		s.run("join Alice", "join Bob", "join Carol", "chat Alice /team blue", "chat Bob /team red", "chat Carol /team blue", "tick 200");
		List<String> out = s.run("give Alice DIRT 5", "quit Alice");
		// The matcher runs on the joined list text and captures the "#n" entity id from the spawn
		// line.
		Matcher m = Pattern.compile("spawn (#\\d+) ZOMBIE").matcher(out.toString());
		assertTrue(m.find(), out.toString());
		return m.group(1);
	}

	@Test
	void quitLeavesAZombieFor20SecondsAndRejoinGivesTheStateBack() throws Exception {
		try (StandIn s = new StandIn("countdown", 6)) {
			String zombie = quitDuringTheGame(s);
			// At 399 ticks the zombie is still present, so Alice is kicked; one more tick (400, or
			// 20 seconds) removes it and lets her back in with the five dirt.
			List<String> out = s.run("join Alice", "tick 399");
			assertTrue(shows(out, "[Alice] (kicked) ", "Your NPC is still alive"), out.toString());
			assertFalse(shows(out, "remove " + zombie), out.toString());
			out = s.run("tick 1", "join Alice", "inv Alice");
			assertTrue(shows(out, "[server] remove " + zombie + " ZOMBIE \"Alice\""), out.toString());
			assertTrue(shows(out, "[Alice] ", "Your NPC survived"), out.toString());
			assertTrue(shows(out, "[Alice] (inventory)", "DIRT x5"), out.toString());
		}
	}

	@Test
	void teamMatesCannotHitTheZombieAndItsKillDropsTheItemsAndResetsTheKit() throws Exception {
		try (StandIn s = new StandIn("countdown", 6)) {
			String zombie = quitDuringTheGame(s);
			List<String> out = s.run("join Dave", "target " + zombie + " Dave");
			assertTrue(shows(out, "[server] " + zombie + " targets Dave") && !shows(out, "could not pass event"), out.toString());
			// Carol is on Alice's team, so her hit and the zombie's targeting of her are both
			// cancelled. Bob's 30 damage kills the zombie, which drops the dirt.
			out = s.run("attack Carol " + zombie + " 3", "target " + zombie + " Carol", "attack Bob " + zombie + " 30");
			assertTrue(shows(out, "[Carol] ", "You can't hit a team mate's NPC."), out.toString());
			assertTrue(shows(out, "damage to " + zombie + " ZOMBIE", "cancelled"), out.toString());
			assertTrue(shows(out, "[server] target of " + zombie + " cancelled"), out.toString());
			assertTrue(shows(out, "[server] drop #", "DROPPED_ITEM DIRT x5"), out.toString());
			out = s.run("tick 400", "join Alice", "inv Alice");
			assertTrue(shows(out, "[Alice] ", "Your NPC was killed, you start again with your kit."), out.toString());
			assertFalse(shows(out, "DIRT"), out.toString());
			assertTrue(shows(out, "[Alice] (inventory) 0:WOOD_SWORD"), out.toString());
		}
	}

	@Test
	void aNewPlayerPastTheJoinPhaseLimitIsKicked() throws Exception {
		// With a limit of 0, anyone who joins once the game is running is kicked.
		try (StandIn s = new StandIn("countdown", 6, "joinPhaseLimit", 0)) {
			List<String> out = s.run("join Alice", "chat Alice /team blue", "tick 200", "join Dave");
			assertTrue(shows(out, "[Dave] (kicked) ", "The game is too far along to join."), out.toString());
		}
	}
}
