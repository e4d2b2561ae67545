/*
 * Integration tests for kits and classes. Kit items cannot be dropped, moved or left on death,
 * natural mob spawns are cancelled, and the heal and leap abilities have cooldowns, the leap also
 * cancelling fall damage. Arrows can be crafted only after picking the class in menu slot 1.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.lines;
import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class KitsIT {

	@Test
	void kitItemsCannotBeDroppedMovedOrLeftOnDeath() throws Exception {
		try (StandIn s = new StandIn("countdown", 6)) {
			s.run("join Alice", "join Bob", "chat Alice /team blue", "chat Bob /team red", "tick 200");
			// The drop puts the kit sword on the ground, where it is removed. In the open ender
			// chest only the dirt is moved, while the kit pickaxe stays put.
			List<String> out = s.run("drop Alice", "give Alice DIRT", "setblock Valley -37 64 -40 ENDER_CHEST", "use Alice -37 64 -40",
					"click Alice 19", "click Alice 18");
			assertTrue(shows(out, "[server] remove #", "DROPPED_ITEM WOOD_SWORD [Kit item]"), out.toString());
			assertFalse(shows(out, "(moved) WOOD_PICKAXE"), out.toString());
			assertTrue(shows(out, "[Alice] (moved) DIRT"), out.toString());
			// On the void death only the flint is dropped, so a single DROPPED_ITEM line proves
			// the kit items stay behind.
			out = s.run("give Alice FLINT", "damage Alice VOID 100");
			assertEquals(1, lines(out, "DROPPED_ITEM").size(), out.toString());
			assertTrue(shows(out, "DROPPED_ITEM FLINT"), out.toString());
		}
	}

	@Test
	void naturalMobSpawnsAreBlocked() throws Exception {
		try (StandIn s = new StandIn()) {
			List<String> out = s.run("spawnmob ZOMBIE lobby 3 64 3");
			assertTrue(shows(out, "[server] NATURAL spawn of ZOMBIE cancelled"), out.toString());
		}
	}

	@Test
	void healAndLeapHaveACooldownAndTheLeapNoFallDamage() throws Exception {
		try (StandIn s = new StandIn("countdown", 6)) {
			// Alice picks class slot 4 and Carol slot 5 from the /class menu. Alice and Bob share
			// Blue.
			s.run("join Alice", "join Bob", "join Carol", "op Alice", "op Carol", "tick 20", "chat Alice /team blue", "chat Bob /team blue",
					"chat Carol /team red", "chat Alice /class", "click Alice 4", "chat Carol /class", "click Carol 5", "tick 200");
			// Bob falls for 5, Alice heals him, and a fall of 1 leaves 19.0. The second heal is
			// refused with 90 seconds left, so the next fall of 1 leaves 18.0.
			List<String> out = s.run("damage Bob FALL 5", "rightclick Alice 1", "damage Bob FALL 1", "rightclick Alice 1", "damage Bob FALL 1");
			assertTrue(shows(out, "[Alice] (action bar) Ability ready in 90 seconds"), out.toString());
			assertTrue(shows(out, "PLAYER health 19.0"), out.toString());
			assertTrue(shows(out, "PLAYER health 18.0"), out.toString());
			// Carol's leap sets her velocity and a 20 second cooldown, and the fall damage that
			// follows is cancelled.
			out = s.run("rightclick Carol 1", "damage Carol FALL 4");
			assertTrue(shows(out, "PLAYER velocity"), out.toString());
			assertTrue(shows(out, "[Carol] (action bar) Ability ready in 20 seconds"), out.toString());
			assertTrue(shows(out, "[server] damage to #", "PLAYER cancelled"), out.toString());
		}
	}

	@Test
	void onlyTheArcherCraftsArrows() throws Exception {
		try (StandIn s = new StandIn()) {
			List<String> out = s.run("join Alice", "join Bob", "op Alice", "tick 20", "chat Alice /class", "click Alice 1",
					"craft Alice FLINT,STICK", "craft Bob FLINT,STICK");
			assertTrue(shows(out, "[Alice] (crafted) ARROW x3"), out.toString());
			assertTrue(shows(out, "[Bob] (craft cancelled) FLINT,STICK"), out.toString());
		}
	}
}
