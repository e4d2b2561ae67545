package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class LobbyIT {

	@Test
	void joinGivesTheLobbySpawnItemsAndArmour() throws Exception {
		try (StandIn s = new StandIn()) {
			// Only Alice is made an operator, so the inventories of Alice and Bob can be told
			// apart.
			List<String> out = s.run("op Alice", "join Alice", "inv Alice", "join Bob", "inv Bob");
			assertTrue(shows(out, "[Alice] (teleport) lobby 0.50,64,0.50"), out.toString());
			assertTrue(shows(out, "[Alice] (inventory) 0:COAL_BLOCK \"Choose your team\" | 1:FEATHER \"Choose your kit\" | 2:PAPER \"Vote for a map\" | 8:DIAMOND \"Start game\"",
					"boots:LEATHER_BOOTS #FFFFFF"), out.toString());
			assertTrue(shows(out, "[Bob] (inventory) 0:COAL_BLOCK", "2:PAPER"), out.toString());
			// Only the operator gets the diamond start item in slot 8.
			assertFalse(shows(out, "[Bob] (inventory)", "DIAMOND"), out.toString());
		}
	}

	@Test
	void teamCommandListsAndJoinsUnlessTheTeamsWouldBeUnbalanced() throws Exception {
		try (StandIn s = new StandIn()) {
			s.run("join Alice", "join Bob", "join Carol");
			// Team names match without regard to case, so blue and BLUE both reach Blue. With
			// Alice and Bob in Blue and Red empty, Carol is refused Blue, and purple names no
			// team.
			List<String> out = s.run("chat Alice /team", "chat Alice /team blue", "chat Bob /team BLUE", "chat Carol /team blue", "chat Carol /team purple");
			assertTrue(shows(out, "[Alice]  - Red (0)"), out.toString());
			assertTrue(shows(out, "[Bob] [MiniAnni] You joined team Blue"), out.toString());
			assertTrue(shows(out, "[Carol] [MiniAnni] That team has too many players"), out.toString());
			assertTrue(shows(out, "[Carol] [MiniAnni] There is no such team."), out.toString());
			assertTrue(shows(s.run("chat Carol /team red"), "[Carol] [MiniAnni] You joined team Red"));
			out = s.run("chat Alice /team yellow", "quit Carol");
			// Switching teams shows the other players a removal from the old scoreboard team and
			// an addition to the new one; quitting removes the player from their team.
			assertTrue(shows(out, "[Bob] (team BLUE -) [Alice]") && shows(out, "[Bob] (team YELLOW +) [Alice]"), out.toString());
			assertTrue(shows(out, "[Bob] (team RED -) [Carol]"), out.toString());
		}
	}

	@Test
	void teamItemOpensTheMenuAndAWoolClickJoins() throws Exception {
		try (StandIn s = new StandIn()) {
			// Slot 0 of the hotbar holds the team item; in the Teams menu, slot 0 is Blue wool and
			// slot 3 joins Red.
			List<String> out = s.run("join Alice", "tick 20", "rightclick Alice 0", "click Alice 3");
			assertTrue(shows(out, "[Alice] (open \"Teams\") 0:WOOL:11 \"Blue\""), out.toString());
			assertTrue(shows(out, "[Alice] [MiniAnni] You joined team Red"), out.toString());
		}
	}

	@Test
	void kitIsPickedFromTheMenuOnlyWithItsPermission() throws Exception {
		try (StandIn s = new StandIn()) {
			List<String> out = s.run("join Alice", "tick 20", "chat Alice /class", "click Alice 1");
			// Without the archer permission the kit is still listed in slot 1, marked as not
			// usable, and clicking it is refused.
			assertTrue(shows(out, "[Alice] (open \"Kits\")", "1:BOW \"Archer\"", "You can't use this kit"), out.toString());
			assertTrue(shows(out, "[Alice] [MiniAnni] You don't own this kit."), out.toString());
			// Once the permission is granted, right-clicking the feather in slot 1 reopens the
			// menu and the same click chooses Archer.
			out = s.run("perm Alice minianni.class.archer", "rightclick Alice 1", "click Alice 1");
			assertTrue(shows(out, "[Alice] [MiniAnni] You chose the kit Archer"), out.toString());
		}
	}

	@Test
	void withCoinsTheKitPriceIsPaidOrRefusedWhenShort() throws Exception {
		try (StandIn s = new StandIn("useCoins", true)) {
			// The file is written after the constructor has wiped and recreated the data folder,
			// so the file is not deleted.
			File coins = new File("plugins/MiniAnni/coins.yml");
			Files.writeString(coins.toPath(), "Alice: 150\nBob: 50\n");
			List<String> out = s.run("join Alice", "join Bob", "tick 20", "chat Alice /class", "click Alice 1", "chat Bob /class", "click Bob 1");
			assertTrue(shows(out, "[Alice] (open \"Kits\")", "Price: 100 coins"), out.toString());
			assertTrue(shows(out, "[Alice] [MiniAnni] You chose the kit Archer"), out.toString());
			assertTrue(shows(out, "[Bob] [MiniAnni] You don't have enough coins"), out.toString());
			// The Archer price of 100 comes out of Alice's 150 and leaves 50; Bob's 50 is too
			// little.
			assertTrue(Files.readString(coins.toPath()).contains("Alice: 50"));
		}
	}

	@Test
	void voteCountsUntilTheMapIsChosenAndThenEnds() throws Exception {
		try (StandIn s = new StandIn("countdown", 10)) {
			// /vote 2 chooses by the number in the list ([2] Canyon), and the vote then shows on
			// menu slot 4.
			List<String> out = s.run("join Alice", "chat Alice /vote", "chat Alice /vote 2", "tick 20", "rightclick Alice 2");
			assertTrue(shows(out, "[Alice]  - [1] Valley") && shows(out, "[Alice]  - [2] Canyon"), out.toString());
			assertTrue(shows(out, "[Alice] (open \"Map vote\")", "4:PAPER \"Canyon\" [Votes: 1]"), out.toString());
			// 20 plus 80 ticks is 5 seconds at 20 ticks a second, and by then the chosen map has
			// been broadcast. Of the three later attempts to vote, exactly two give the ended
			// message.
			out = s.run("click Alice 4", "tick 80", "chat Alice /vote Valley", "rightclick Alice 2", "click Alice 4");
			assertTrue(shows(out, "[broadcast] [MiniAnni] The map Canyon has been chosen"), out.toString());
			assertTrue(StandIn.lines(out, "[Alice] [MiniAnni] The map vote has ended.").size() == 2, out.toString());
		}
	}

	@Test
	void lobbyTakesNoDamageHungerDropsTramplingOrEntityUse() throws Exception {
		try (StandIn s = new StandIn()) {
			List<String> out = s.run("join Alice", "join Bob", "damage Alice FALL 5", "damage Alice VOID 5", "attack Bob Alice 5", "hunger Alice 10",
					"drop Alice", "setblock lobby 1 63 1 SOIL", "trample Alice 1 63 1", "interact Alice Bob", "click Alice 5");
			// Exactly three damage lines are cancelled: one each for the fall, the void and Bob's
			// attack.
			assertTrue(StandIn.lines(out, "[server] damage to", "PLAYER cancelled").size() == 3, out.toString());
			assertTrue(shows(out, "[Alice] (teleport) lobby 0.50,64,0.50"), out.toString());
			assertTrue(shows(out, "[Alice] (food) 20"), out.toString());
			assertTrue(shows(out, "[Alice] (drop cancelled) COAL_BLOCK"), out.toString());
			assertTrue(shows(out, "[Alice] (trample cancelled) SOIL"), out.toString());
			assertTrue(shows(out, "[Alice] (interact cancelled)"), out.toString());
			assertTrue(shows(out, "[Alice] (click cancelled) COAL_BLOCK"), out.toString());
			out = s.run("give Alice IRON_AXE", "rightclick Alice 3", "setblock lobby 2 64 2 LOG", "use Alice 2 64 2");
			assertTrue(shows(out, "[Alice] (use cancelled) LOG"), out.toString());
		}
	}

	@Test
	void countdownLoadsTheVotedMapAndStartsPhaseOneWithTheCompass() throws Exception {
		try (StandIn s = new StandIn("countdown", 8)) {
			// Alice holds a compass in the lobby; the next assert requires that no listener throws
			// on it.
			List<String> out = s.run("join Alice", "join Bob", "chat Alice /team blue", "chat Bob /team red", "give Alice COMPASS", "rightclick Alice 3", "tick 60");
			assertFalse(shows(out, "could not pass event"), out.toString());
			// 60 ticks take the countdown from 8 to 5 seconds. By then Valley, with no votes cast,
			// has been loaded and announced.
			assertTrue(shows(out, "[Alice] (action bar) The game starts in 8 seconds"), out.toString());
			assertTrue(shows(out, "[Alice] (action bar) The game starts in 5 seconds"), out.toString());
			assertTrue(shows(out, "[server] world Valley loaded") && shows(out, "[broadcast] [MiniAnni] The map Valley has been chosen"), out.toString());
			// 120 more ticks end the countdown. In the game kit the compass is in slot 4, and
			// right-clicking it labels it with the Yellow nexus for Alice, who is on Blue.
			out = s.run("tick 120", "rightclick Alice 4", "inv Alice");
			assertTrue(shows(out, "[broadcast] [MiniAnni] Phase 1 has begun!"), out.toString());
			assertTrue(shows(out, "[Alice] (score SC +8) Blue Nexus: 75"), out.toString());
			assertTrue(shows(out, "[Bob] (teleport) Valley -35.50,64,35.50"), out.toString());
			assertTrue(shows(out, "[Alice] (inventory) 0:WOOD_SWORD", "4:COMPASS \"Compass: Yellow nexus\""), out.toString());
		}
	}

	@Test
	void startIsRefusedWithoutPermissionAndOnceTheGameRuns() throws Exception {
		try (StandIn s = new StandIn()) {
			// Bob is not an operator, so /manni start is refused for him. The diamond in Alice's
			// slot 8 starts a 6-second countdown.
			List<String> out = s.run("op Alice", "join Alice", "join Bob", "chat Alice /team blue", "chat Bob /manni start", "rightclick Alice 8");
			assertTrue(shows(out, "[Bob] [MiniAnni] You don't have permission to do that."), out.toString());
			assertTrue(shows(out, "[Alice] [MiniAnni] The game is starting!") && shows(out, "The game starts in 6 seconds"), out.toString());
			// 130 ticks cover the 120 ticks of the countdown, so phase 1 begins; a second start is
			// then refused.
			out = s.run("tick 130", "chat Alice /manni start");
			assertTrue(shows(out, "[broadcast] [MiniAnni] Phase 1 has begun!"), out.toString());
			assertTrue(shows(out, "[Alice] [MiniAnni] The game has already started."), out.toString());
		}
	}
}
