/*
 * The tracked counters. Each name is a stats.yml key and, lowercased, a MySQL column.
 */
package me.Solnonor.stats;

public enum StatType {
	
	KILLS, DEATHS, WINS, LOSSES, NEXUS_DAMAGE;

}
