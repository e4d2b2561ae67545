package me.Solnonor.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The four teams, each with its colour, nexus and spawns once the map sets them up, and NONE for a
 * player without a team.
 */
public enum Team {
	BLUE(ChatColor.BLUE, Color.BLUE), YELLOW(ChatColor.YELLOW, Color.YELLOW), GREEN(ChatColor.GREEN, Color.GREEN), RED(ChatColor.RED, Color.RED),
	NONE(ChatColor.GRAY, Color.WHITE);

	private final ChatColor color;
	private final Color armorColor;
	private Core nexus;
	private final List<Location> spawns = new ArrayList<>();
	private final TeamData teamData = new TeamData();

	Team(ChatColor color, Color armorColor) {
		this.color = color;
		this.armorColor = armorColor;
	}

	/** The four playing teams. */
	public static Team[] getTeams() {
		return new Team[] {BLUE, YELLOW, GREEN, RED};
	}

	public static Color getArmorColor(Team t) {
		return t.armorColor;
	}

	public static Color getColor(Team t) {
		return t.armorColor;
	}

	/** The scoreboard line of a destroyed nexus, struck through. */
	public static String getDestroyedLine(Team t) {
		return t.color + "\u00a7m" + t + " Nexus";
	}

	/** The colour code a team's name starts with, as an NPC zombie carries it in its name. */
	public static String tagOf(String name) {
		return name.substring(0, 2);
	}

	/** Matches constant names ignoring case; an unknown name yields null. */
	public static Team fromName(String name) {
		for (Team t : values()) {
			if (t.name().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}

	/** "Blue", as the team menu and the compass show it. */
	@Override
	public String toString() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}

	public String getName() {
		return toString();
	}

	public ChatColor getColor() {
		return color;
	}

	public ChatColor getChatColor() {
		return color;
	}

	public String getColoredName() {
		return color + toString();
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (PlayerData.forPlayer(p).getTeam() == this) {
				players.add(p);
			}
		}
		return players;
	}

	public Core getNexus() {
		return nexus;
	}

	public Core getCore() {
		return nexus;
	}

	public void setNexus(Core nexus) {
		this.nexus = nexus;
	}

	/** One of the team's spawns, picked at random; null before the map has set them. */
	public Location getSpawn() {
		return spawns.isEmpty() ? null : spawns.get(new Random().nextInt(spawns.size()));
	}

	public List<Location> getSpawns() {
		return spawns;
	}

	public List<Location> getSpawnLocations() {
		return spawns;
	}

	public TeamData getTeamData() {
		return teamData;
	}

	/** What decides the winner at the end of phase 5: the nexus health left. */
	public final class TeamData {
		public int getScore() {
			return nexus == null ? 0 : nexus.getHealth();
		}
	}
}
