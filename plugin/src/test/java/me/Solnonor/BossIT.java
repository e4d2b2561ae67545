/*
 * Integration tests for the boss on Valley. Each test starts a game through a StandIn and reads
 * the boss's id from the spawn line in the output. It then damages or attacks that id and checks
 * the removal, the reward lines and a later spawn under a new id.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class BossIT {

	/** The id of the last boss spawned at the Valley's boss place. */
	private static String boss(List<String> out) {
		// The pattern runs over the whole list joined by toString, so a spawn anywhere in the
		// output is found. The loop keeps the last match, so when an output holds a removal and
		// then a respawn, the new id wins.
		Matcher m = Pattern.compile("spawn (#\\d+) PIG_ZOMBIE at Valley 0.50,64,0.50").matcher(out.toString());
		String id = null;
		while (m.find()) {
			id = m.group(1);
		}
		// Fails with the whole output when no spawn line is present, so callers never get null
		// back.
		assertTrue(id != null, out.toString());
		return id;
	}

	@Test
	void theMapsBossSpawnsAtTheStartAndComesBackFromTheVoid() throws Exception {
		try (StandIn s = new StandIn("countdown", 6)) {
			// With the countdown setting at 6, these 200 ticks are enough for the game to start
			// and the boss to spawn.
			String boss = boss(s.run("join Alice", "chat Alice /team blue", "tick 200"));
			List<String> out = s.run("damage " + boss + " VOID 4", "tick 1");
			assertTrue(shows(out, "[server] remove " + boss + " PIG_ZOMBIE \"Boss 1\""), out.toString());
			// A different id in the same output shows that a new boss spawned in place of the
			// removed one.
			assertFalse(boss(out).equals(boss), out.toString());
		}
	}

	@Test
	void theKillerGetsTheExpTheKillIsAnnouncedAndTheBossComesBack() throws Exception {
		try (StandIn s = new StandIn("countdown", 6, "bossRespawnMinutes", 1)) {
			String boss = boss(s.run("join Alice", "join Bob", "chat Alice /team blue", "chat Bob /team red", "tick 200"));
			// The first hit of 5 leaves 15 health, as the action bar line checks, and the second
			// hit of 50 kills the boss.
			List<String> out = s.run("tp Alice Valley 5 64 5", "attack Alice " + boss + " 5", "tick 1", "attack Alice " + boss + " 50");
			assertTrue(shows(out, "[Alice] (action bar) Boss 1 health: 15"), out.toString());
			assertTrue(shows(out, "[Alice] (exp) +100"), out.toString());
			assertTrue(shows(out, "[Bob] ", "Alice killed Boss 1!"), out.toString());
			assertTrue(shows(out, "[server] firework [BALL_LARGE #0000FF/#0000FF] at Valley"), out.toString());
			// 1199 ticks pass with no PIG_ZOMBIE line. The next single tick makes 1200, one minute
			// at 20 ticks per second, which matches bossRespawnMinutes of 1.
			assertFalse(shows(s.run("tick 1199"), "PIG_ZOMBIE"));
			out = s.run("tick 1");
			assertTrue(shows(out, "[Bob] ", "Boss 1 is back!"), out.toString());
			assertFalse(boss(out).equals(boss), out.toString());
		}
	}
}
