/*
 * Integration tests for the team brewing stand and furnace near the blue nexus. game builds a
 * started game with both blocks placed, and each test checks that Alice of Blue can open them, Bob
 * of Red is refused, and breaking them is cancelled. A last test reads the plugin's handler
 * classes for the server version.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.lines;
import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class BrewingIT {

	/** Starts a game on Valley with Alice in BLUE and Bob in RED, whose stand and furnace are at -38/-39,64,-40. */
	private static StandIn game() throws Exception {
		StandIn s = new StandIn("countdown", 6);
		// The two blocks are set 40 ticks in, before the remaining 160 ticks in which the game
		// starts.
		s.run("join Alice", "join Bob", "chat Alice /team blue", "chat Bob /team red", "tick 40",
				"setblock Valley -38 64 -40 BREWING_STAND", "setblock Valley -39 64 -40 FURNACE", "tick 160");
		return s;
	}

	@Test
	void teamBrewingStandOpensAPrivateStandWithBlazePowderForTheTeamOnlyAndCannotBeBroken() throws Exception {
		try (StandIn s = game()) {
			List<String> out = s.run("use Alice -38 64 -40", "use Bob -38 64 -40", "break Alice -38 64 -40");
			// Slot 4 of the opened stand holds the blaze powder it comes with.
			assertTrue(shows(out, "[Alice] (open \"Brewing Stand\") 4:BLAZE_POWDER"), out.toString());
			// Counting the lines with assertEquals, rather than using shows, requires Alice's
			// confirmation to appear exactly once.
			assertEquals(1, lines(out, "[Alice]", "You opened your team's brewing stand.").size(), out.toString());
			assertTrue(shows(out, "[Bob]", "This is not your team's brewing stand."), out.toString());
			assertTrue(shows(out, "[Alice] (break cancelled) BREWING_STAND"), out.toString());
		}
	}

	@Test
	void teamFurnaceOpensAPrivateFurnaceForTheTeamOnlyAndCannotBeBroken() throws Exception {
		try (StandIn s = game()) {
			List<String> out = s.run("use Alice -39 64 -40", "use Bob -39 64 -40", "break Bob -39 64 -40");
			assertTrue(shows(out, "[Alice] (open \"Furnace\")"), out.toString());
			assertTrue(shows(out, "[Alice]", "You opened your team's furnace."), out.toString());
			assertTrue(shows(out, "[Bob]", "This is not your team's furnace."), out.toString());
			assertTrue(shows(out, "[Bob] (break cancelled) FURNACE"), out.toString());
		}
	}

	@Test
	void onV1_9_R2ThePluginUsesItsSenderBrewingHandlerAndFurnaceLock() throws Exception {
		// The getters are looked up by name on the plugin's own class and invoked with no
		// arguments. Each returned object's simple class name must match the expected one.
		try (StandIn s = new StandIn()) {
			Plugin p = s.server.getPluginManager().getPlugin("MiniAnni");
			for (String[] use : new String[][] {{"getVersionHandler", "PacketSender19R2"}, {"getBrewingHandler", "BrewingStandHandler1_9R2"},
					{"getFurnaceLock", "TeamFurnaceLock"}}) {
				assertEquals(use[1], p.getClass().getMethod(use[0]).invoke(p).getClass().getSimpleName());
			}
		}
	}
}
