/*
 * Reads and writes per-player counters for each StatType. Without MySQL they live in stats.yml,
 * keyed by player name and then stat name. With MySQL they live in the minianni row for the
 * username, with one lower-case column per stat. getStat returns MISSING_VALUE when the query
 * finds no row or throws, and addStat depends on that to skip the write.
 */
package me.Solnonor.stats;

import java.sql.ResultSet;
import java.sql.SQLException;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.ConfigManager;

import org.bukkit.entity.Player;

public final class PlayerStats {
	
	private MiniAnni plugin;
	
	private ConfigManager config;
	
	/**
	 * Sentinel for a stat that could not be read from MySQL.
	 */
	private static int MISSING_VALUE = -42;
	
	public PlayerStats(final MiniAnni instance, final ConfigManager config){
		this.plugin = instance;
		this.config = config;
	}
	
	public final int getStat(final StatType type, final Player p){
		if (!plugin.mysqlEnabled){
			// For example, the key is "Steve.KILLS". A missing key reads as 0, so with YAML
			// storage addStat on a new player writes 1.
			return config.getConfig("stats.yml").getInt(p.getName()+"."+type.name());
		} else {
			try {
				int stat = MISSING_VALUE;
				final ResultSet rs = plugin.getDatabase().query("SELECT * FROM minianni WHERE username='" + escape(p.getName()) + "'").getResultSet();
				// If more than one row matches the username, the last row's value is returned.
				while (rs.next()){
					stat = rs.getInt(type.name().toLowerCase());
				}
				return stat;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return MISSING_VALUE;
		}
	}
	
	public final void setStat(final StatType type, final Player p, final int value){
		if (!plugin.mysqlEnabled){
			config.getConfig("stats.yml").set(p.getName()+"."+type.name(), value);
			config.saveConfig("stats.yml");
		} else {
			// The value is an int, so only the username needs escaping. An UPDATE matching no row
			// changes nothing.
			plugin.getDatabase().query("UPDATE minianni SET " + type.name().toLowerCase() + "='" + value + "' WHERE username='" + escape(p.getName()) + "';");
		}
	}
	
	public final void incrementStat(final StatType type, final Player p){
		addStat(type, p, 1);
	}
	
	public final void addStat(final StatType type, final Player p, final int amount){
		// Read and write are separate queries. When the read finds no row or fails, nothing is
		// written, so MISSING_VALUE + amount never replaces a stored value.
		final int currentValue = getStat(type, p);
		if (currentValue == MISSING_VALUE) return;
		setStat(type, p, currentValue + amount);
	}

	// Escapes a value for use inside a single-quoted SQL literal
	private static String escape(final String value){
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
