/*
 * Tests that kills and deaths are recorded and that /stats shows them. Statistics are stored in
 * stats.yml by default, or in a MariaDB table when MySQL is enabled.
 */
package me.Solnonor;

import static me.Solnonor.StandIn.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class StatsIT {

	/** Alice kills Bob away from the lobby (which cancels all damage). */
	private static final String[] KILL = {"join Alice", "join Bob", "tp Alice Valley 0 64 0", "tp Bob Valley 1 64 0", "attack Alice Bob 30"};

	@Test
	void yamlCountsKillAndDeathAndStatsShowsThem() throws Exception {
		try (StandIn s = new StandIn()) {
			s.run(KILL);
			// The console is refused because /stats needs a player.
			List<String> out = s.run("chat Alice /stats", "chat Bob /stats", "console stats");
			assertTrue(shows(out, "[Alice] Kills: 1") && shows(out, "[Alice] Deaths: 0"), out.toString());
			assertTrue(shows(out, "[Bob] Deaths: 1") && shows(out, "[Bob] Kills: 0"), out.toString());
			assertTrue(shows(out, "[console] [MiniAnni] This command is for players only."), out.toString());
			// The argument kill limits the output to the kill count.
			out = s.run("chat Alice /stats kill");
			assertTrue(shows(out, "[Alice] Kills: 1") && !shows(out, "[Alice] Deaths:"), out.toString());
			String yml = Files.readString(Path.of("plugins/MiniAnni/stats.yml"));
			assertTrue(yml.contains("Alice:\n  KILLS: 1") && yml.contains("Bob:\n  DEATHS: 1"), yml);
		}
	}

	@Test
	void mysqlAddsRowsOnJoinAndCountsInThem() throws Exception {
		// This test is skipped unless MINIANNI_MYSQL is 1 and a local MariaDB accepts these
		// credentials.
		Assumptions.assumeTrue("1".equals(System.getenv("MINIANNI_MYSQL")), "MINIANNI_MYSQL is not 1");
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/minianni", "minianni", "minianni");
				Statement st = c.createStatement()) {
			// Dropping the table first means the plugin starts from an empty table.
			st.execute("DROP TABLE IF EXISTS minianni");
			try (StandIn s = new StandIn("MySQL.enable", true)) {
				s.run(KILL);
				// Carol only joins, so she must still get a row of zeros.
				List<String> out = s.run("join Carol", "chat Alice /stats", "chat Bob /stats");
				assertTrue(shows(out, "[Alice] Kills: 1") && shows(out, "[Bob] Deaths: 1"), out.toString());
			}
			// The rows are read after the server has closed, once the plugin has finished writing.
			StringBuilder rows = new StringBuilder();
			try (ResultSet rs = st.executeQuery("SELECT * FROM minianni ORDER BY username")) {
				while (rs.next()) {
					rows.append(rs.getString("username")).append(' ').append(rs.getInt("kills")).append(' ').append(rs.getInt("deaths")).append(' ')
							.append(rs.getInt("wins")).append(' ').append(rs.getInt("losses")).append(' ').append(rs.getInt("nexus_damage")).append(';');
				}
			}
			assertEquals("Alice 1 0 0 0 0;Bob 0 1 0 0 0;Carol 0 0 0 0 0;", rows.toString());
		}
	}
}
