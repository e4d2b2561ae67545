/*
 * Checks that /manni lists the commands and reports the version read from plugin.yml, here 1.0.0.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HelpCommandIT {

	@Test
	void manniShowsTheHelpWithTheVersionOfPluginYml() throws Exception {
		try (StandIn s = new StandIn()) {
			// Alice joins first so that there is a player to send the command.
			List<String> out = s.run("join Alice", "chat Alice /manni");
			assertTrue(shows(out, "[Alice] > Plugin version: 1.0.0"), out.toString());
			assertTrue(shows(out, "[Alice] > /manni start - Begin the game."), out.toString());
		}
	}
}
