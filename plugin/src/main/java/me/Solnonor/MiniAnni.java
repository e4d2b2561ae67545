/*
 * Holds the game's shared state in one plugin instance that other classes reach through
 * getInstance(): settings read from config.yml at enable, the scoreboard text and team-line maps,
 * the per-team player lists and the winner. onEnable must run before anything else, since it
 * builds every manager and the timer that the other methods call. A game runs from startCountdown
 * to startGame, which in the lobby at most shortens the countdown and on a later call outside
 * phase 0 lays out the sidebar and spawns players. It then goes to checkWinner and endGame, which
 * hands over to the restart countdown.
 */
package me.Solnonor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import me.Solnonor.arena.InteractListener;
import me.Solnonor.arena.InventoryListener;
import me.Solnonor.arena.JoinListener;
import me.Solnonor.arena.LobbyProtectionListener;
import me.Solnonor.arena.NexusBlockListener;
import me.Solnonor.arena.QuitListener;
import me.Solnonor.brewing.*;
import me.Solnonor.command.ClassCommand;
import me.Solnonor.command.DistanceCommand;
import me.Solnonor.command.HelpCommand;
import me.Solnonor.command.StatsCommand;
import me.Solnonor.command.TeamCommand;
import me.Solnonor.command.VoteCommand;
import me.Solnonor.config.SupportInitializer;
import me.Solnonor.furnace.FurnaceLock;
import me.Solnonor.furnace.TeamFurnaceLock;
import me.Solnonor.game.BossAnnouncer;
import me.Solnonor.game.BossManager;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;
import me.Solnonor.game.TeamManager;
import me.Solnonor.listeners.BossListener;
import me.Solnonor.listeners.CraftingListener;
import me.Solnonor.listeners.EnchantingListener;
import me.Solnonor.listeners.EnderChestListener;
import me.Solnonor.listeners.GameListener;
import me.Solnonor.listeners.KitListener;
import me.Solnonor.listeners.SpawnArmorListener;
import me.Solnonor.listeners.ZombieListener;
import me.Solnonor.packet.*;
import me.Solnonor.stats.PlayerStats;
import me.Solnonor.stats.StatType;
import me.Solnonor.tasks.ConfigManager;
import me.Solnonor.tasks.GameTimer;
import me.Solnonor.tasks.MapManager;
import me.Solnonor.tasks.RestartCountdown;
import me.Solnonor.tasks.SoundEffect2;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: loads config.yml and the messages, picks the packet sender for the server version,
 * registers the listeners and commands, and runs the game from the lobby countdown to the restart.
 */
public final class MiniAnni extends JavaPlugin {

	/**
	 * Set in onEnable, so static callers such as CoinManager get null if they run before the
	 * plugin is enabled.
	 */
	private static MiniAnni instance;

	/**
	 * These settings are copied once in onEnable, so they keep the values config.yml and the
	 * messages had at that moment.
	 */
	public String kitMenuTitle;
	public String teamMenuTitle;
	public String voteMenuTitle;
	public int nexusRadius;
	public int joinPhaseLimit;
	public int bossRespawnMinutes;
	public boolean restartEnabled;
	public boolean mysqlEnabled;
	public boolean gameStarted;
	public boolean disabled;
	/**
	 * Stays null until endGame runs; Team.NONE here means the game ended with no team left
	 * standing.
	 */
	public Team winner;

	/** Scoreboard text by "line" + score, so a line can be removed by the text it shows. */
	private final HashMap<String, String> scoreboardLines = new HashMap<>();
	/** The score line of each team's nexus, by team name. */
	private final HashMap<String, Integer> teamLines = new HashMap<>();
	private final HashMap<String, Player> npcPlayers = new HashMap<>();
	private final HashMap<String, Zombie> npcZombies = new HashMap<>();
	private final HashMap<String, String> quitPlayers = new HashMap<>();
	/** Scoreboard team name (the team's constant name) to its players. */
	private final Map<String, List<Player>> teams = new LinkedHashMap<>();

	private ConfigManager configManager;
	private Messages messages;
	private PacketSender versionHandler;
	private TeamSpawnRegistry brewingHandler;
	private FurnaceLock furnaceLock;
	private MapManager mapManager;
	private TeamManager teamManager;
	private PlayerStats statsManager;
	private Database database;
	private GameMessages gameMessages;
	private GameTimer timer;
	private EnderChestListener enderChestListener;
	private BossManager bossManager;
	private BossAnnouncer bossAnnouncer;
	/**
	 * Set from outside through setCurrentMap; startGame passes it to the boss manager, so it must
	 * hold the chosen map before the game starts.
	 */
	private String currentMap;

	public static MiniAnni getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		// The instance is set before anything else so getInstance() already works for code run
		// from the constructors below.
		instance = this;
		// Writes the bundled config.yml only when none exists yet, so the getConfig() reads below
		// find every key.
		saveDefaultConfig();
		configManager = new ConfigManager(this);
		messages = new Messages(this);
		// The listeners compare inventory titles against these exact strings, so a menu must be
		// opened with the same text to be recognised.
		kitMenuTitle = messages.getMessage("KIT_MENU");
		teamMenuTitle = messages.getMessage("TEAM_MENU");
		voteMenuTitle = messages.getMessage("VOTE_MENU");
		nexusRadius = getConfig().getInt("nexusRadius");
		joinPhaseLimit = getConfig().getInt("joinPhaseLimit");
		bossRespawnMinutes = getConfig().getInt("bossRespawnMinutes");
		restartEnabled = getConfig().getBoolean("restart.enable");
		mysqlEnabled = getConfig().getBoolean("MySQL.enable");
		// One empty list for every Team constant, NONE included, so setupPlayer can look up any
		// team name without finding null.
		for (Team t : Team.values()) {
			teams.put(t.name(), new ArrayList<Player>());
		}

		// the packet sender, the brewing stand handler and (v1_9_R2 only) the furnace lock of this server version
		switch (getServerVersion()) {
		case "v1_8_R1": versionHandler = new PacketSenderV18(this); brewingHandler = new BrewingStandV1_8R1(this); break;
		case "v1_8_R2": versionHandler = new PacketSenderV1_8R2(this); brewingHandler = new BrewingStandHandler1_8R2(this); break;
		case "v1_8_R3": versionHandler = new PacketSenderV1_8R3(this); brewingHandler = new BrewingStandHandler1_8R3(this); break;
		case "v1_9_R1": versionHandler = new PacketSender19R1(this); brewingHandler = new BrewingStandHandler1_9R1(this); break;
		// Only this case creates the furnace lock; on every other version getFurnaceLock() returns
		// null.
		case "v1_9_R2": versionHandler = new PacketSender19R2(this); brewingHandler = new BrewingStandHandler1_9R2(this); furnaceLock = new TeamFurnaceLock(this); break;
		case "v1_10_R1": versionHandler = new PacketSenderV1_10(this); brewingHandler = new BrewingStandV110(this); break;
		case "v1_11_R1": versionHandler = new PacketSenderV1_11(this); brewingHandler = new BrewingStandV111(this); break;
		case "v1_12_R1": versionHandler = new PacketSenderV1_12(this); brewingHandler = new BrewingStandV112(this); break;
		case "v1_13_R1": versionHandler = new PacketSenderV1_13(this); brewingHandler = new BrewingStandV1_13R1(this); break;
		case "v1_13_R2": versionHandler = new PacketSenderV1_13R2(this); brewingHandler = new BrewingStandV1_13R2(this); break;
		case "v1_14_R1": versionHandler = new PacketSenderV1_14R1(this); brewingHandler = new BrewingStandV1_14R1(this); break;
		case "v1_15_R1": versionHandler = new PacketSenderV115(this); brewingHandler = new BrewingStandV1_15R1(this); break;
		}
		mapManager = new MapManager(this);
		teamManager = new TeamManager(this);
		statsManager = new PlayerStats(this, configManager);
		gameMessages = new GameMessages(this);
		// When MySQL is disabled no Database is made and getDatabase() returns null, so callers
		// must check the flag or the null first.
		if (mysqlEnabled) {
			database = new Database(getConfig().getString("MySQL.host"), getConfig().getInt("MySQL.port"), getConfig().getString("MySQL.database"),
					getConfig().getString("MySQL.user"), getConfig().getString("MySQL.password"));
			database.connect();
		}
		// The timer starts with the countdown seconds from config.yml; startGame may later swap it
		// for a shorter one, and getPhase always reads whichever timer is current.
		timer = new GameTimer(this, getConfig().getInt("countdown"));

		bossManager = new BossManager(this);
		bossAnnouncer = new BossAnnouncer(this);
		// Kept in a field so getEnderChestListener() returns the same instance that is registered
		// for events below.
		enderChestListener = new EnderChestListener(this);
		for (Listener l : new Listener[] {new JoinListener(this), new QuitListener(this), new InteractListener(this), new InventoryListener(this),
				new LobbyProtectionListener(this), new NexusBlockListener(this), new GameListener(this), new SpawnArmorListener(this),
				new KitListener(this), new CraftingListener(this), new EnchantingListener(this), enderChestListener,
				new ZombieListener(this), new BossListener(this)}) {
			getServer().getPluginManager().registerEvents(l, this);
		}

		// Each command must be declared in plugin.yml, since getCommand returns null for an
		// undeclared name and the setExecutor call would then throw.
		getCommand("manni").setExecutor(new HelpCommand(this));
		getCommand("team").setExecutor(new TeamCommand(this));
		getCommand("class").setExecutor(new ClassCommand(this));
		getCommand("vote").setExecutor(new VoteCommand(mapManager, this));
		getCommand("stats").setExecutor(new StatsCommand(statsManager, this));
		getCommand("distance").setExecutor(new DistanceCommand(this));
		// The outgoing BungeeCord channel must be registered before the plugin can send plugin
		// messages on it.
		getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

		GameUtils.startActionBarTask();

		// The Vault hooks are set up only when a plugin named Vault is loaded; otherwise
		// VaultHook.enabled is left as it was.
		if (getServer().getPluginManager().getPlugin("Vault") != null) {
			VaultHook.enabled = true;
			VaultHook.setupPermissions();
			VaultHook.setupChat();
		}
		SupportInitializer.initialize(this);
	}

	@Override
	public void onDisable() {
		// The flag is set before the database closes, so code that checks it can tell the plugin
		// is shutting down.
		disabled = true;
		if (database != null) {
			database.close();
		}
	}

	/** The server's package version, such as v1_9_R2. */
	public String getServerVersion() {
		// For a server class in org.bukkit.craftbukkit.v1_9_R2, splitting on dots gives org,
		// bukkit, craftbukkit, v1_9_R2, and index 3 is the version; a package with fewer parts
		// throws ArrayIndexOutOfBoundsException.
		return Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
	}

	/** The minor version, such as 9 for v1_9_R2. */
	public int getVersion() {
		// v1_9_R2 splits on underscores into v1, 9 and R2, and index 1 parses to 9; v1_13_R2 gives
		// 13.
		return Integer.parseInt(getServerVersion().split("_")[1]);
	}

	public boolean isNewVersion() {
		// Minor versions 13 and up count as new, so v1_12_R1 is legacy and v1_13_R1 is not.
		return getVersion() >= 13;
	}

	public boolean isLegacy() {
		return !isNewVersion();
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public Messages getMessages() {
		return messages;
	}

	public PacketSender getVersionHandler() {
		return versionHandler;
	}

	public TeamSpawnRegistry getBrewingHandler() {
		return brewingHandler;
	}

	/** Null on servers other than v1_9_R2. */
	public FurnaceLock getFurnaceLock() {
		return furnaceLock;
	}

	public MapManager getMapManager() {
		return mapManager;
	}

	public TeamManager getTeamManager() {
		return teamManager;
	}

	public PlayerStats getStatsManager() {
		return statsManager;
	}

	public Database getDatabase() {
		return database;
	}

	public GameMessages getGameMessages() {
		return gameMessages;
	}

	public EnderChestListener getEnderChestListener() {
		return enderChestListener;
	}

	public BossManager getBossManager() {
		return bossManager;
	}

	public BossAnnouncer getBossAnnouncer() {
		return bossAnnouncer;
	}

	/**
	 * Phase 0 is the lobby; the rest of this class and the listeners treat any phase above 0 as a
	 * running game.
	 */
	public int getPhase() {
		return timer.getPhase();
	}

	/**
	 * These getters return the live maps, so changes made by callers are seen here and by
	 * setupPlayer.
	 */
	public HashMap<String, String> getScoreboardLines() {
		return scoreboardLines;
	}

	public HashMap<String, Integer> getTeamLines() {
		return teamLines;
	}

	public HashMap<String, Player> getNpcPlayers() {
		return npcPlayers;
	}

	public HashMap<String, Zombie> getNpcZombies() {
		return npcZombies;
	}

	public HashMap<String, String> getQuitPlayers() {
		return quitPlayers;
	}

	public Map<String, List<Player>> getTeams() {
		return teams;
	}

	/**
	 * Unlike the fields set in onEnable, these two settings are read from the config on every
	 * call.
	 */
	public List<String> getRestartCommands() {
		return getConfig().getStringList("restart.commands");
	}

	public boolean isLogStrippingBlocked() {
		return getConfig().getBoolean("blockLogStripping");
	}

	public String getCurrentMap() {
		return currentMap;
	}

	public void setCurrentMap(String map) {
		this.currentMap = map;
	}

	/** Every join during the lobby vote restarts the countdown. */
	public void startCountdown() {
		timer.start();
	}

	/**
	 * Asked in the lobby, the countdown jumps to its last seconds, where the map is chosen (unless it
	 * is chosen already); at the end
	 * of the countdown the players of each team go to their spawn with their kit. False once the game
	 * runs.
	 */
	public boolean startGame() {
		// The flag is only read in this method, so the method returns false only when other code
		// has set it.
		if (gameStarted) {
			return false;
		}
		if (getPhase() == 0) {
			// Once the vote has closed the map is chosen and the game starts within five seconds.
			if (mapManager.isVoting()) {
				// The old timer is stopped first so two countdowns never run at once; the new one
				// counts 6 seconds.
				timer.stop();
				timer = new GameTimer(this, 6);
				timer.start();
			}
			// In phase 0 the result is true even when the vote has already closed and the timer is
			// left untouched.
			return true;
		}
		Team[] playing = Team.getTeams();
		for (int i = 0; i < playing.length; i++) {
			Team t = playing[i];
			int line = 8 - i;
			teamLines.put(t.name(), line);
			// The key is "line" plus the score, for example "line8", which setupPlayer later
			// splits back into the number.
			scoreboardLines.put("line" + line, t.getColoredName() + " Nexus: " + t.getNexus().getHealth() + "     ");
		}
		scoreboardLines.put("line10", messages.getMessage("SCOREBOARD_TIME") + GameTimer.formatTime(timer.getRemainingTime()) + "     ");
		bossManager.spawnBosses(currentMap);
		// Every online player gets the teams and sidebar, but only players with a team are
		// respawned; players on Team.NONE stay where they are.
		for (Player p : Bukkit.getOnlinePlayers()) {
			PlayerData data = PlayerData.forPlayer(p);
			setupPlayer(p, data);
			if (data.getTeam() != Team.NONE) {
				GameUtils.respawn(p, this);
			}
		}
		return true;
	}

	/** Announces the phase the timer has just moved to. */
	public void nextPhase() {
		// The phase is read from the timer, so the timer must already have moved on before this is
		// called.
		int phase = getPhase();
		Bukkit.broadcastMessage(messages.getMessage("PHASE_START").replace("%phase%", GameUtils.getPhaseColor(phase) + phase));
		for (Player p : Bukkit.getOnlinePlayers()) {
			versionHandler.sendTitle(p, GameUtils.getPhaseColor(phase) + "Phase " + phase, 5, 20, 5);
			versionHandler.playSound(p, SoundEffect2.NOTE_PLING, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.0F);
		}
	}

	/** The game ends when only one team's nexus still stands. */
	public void checkWinner() {
		// Returns as soon as a second live nexus is found; a team whose nexus is null counts as
		// destroyed. With Red and Blue alive nothing happens, with only Green alive Green wins,
		// and with none alive the result is Team.NONE.
		Team alive = null;
		for (Team t : Team.getTeams()) {
			if (t.getNexus() != null && t.getNexus().isAlive()) {
				if (alive != null) {
					return;
				}
				alive = t;
			}
		}
		endGame(alive == null ? Team.NONE : alive);
	}

	/** Announces the winner, counts the wins and starts the restart countdown. */
	public void endGame(Team team) {
		// The winner check makes a second call do nothing, such as when two nexuses fall close
		// together.
		if (winner != null) {
			return;
		}
		winner = team;
		timer.stop();
		if (team == Team.NONE) {
			Bukkit.broadcastMessage(messages.getMessage("GAME_NO_WINNER"));
		} else {
			Bukkit.broadcastMessage(messages.getMessage("GAME_WIN").replace("%team%", team.getColoredName()));
			// Only the players the winning team lists right now get a win; no other stat is
			// changed here.
			for (Player p : team.getPlayers()) {
				statsManager.addStat(StatType.WINS, p, 1);
			}
		}
		// The restart countdown gets its delay from restart.delay and the colour of the winning
		// team, or of Team.NONE.
		new RestartCountdown(this, getConfig().getInt("restart.delay")).start(Team.getColor(team));
	}

	/** Joins the named team, unless that would leave the teams unbalanced. */
	public void joinTeam(Player p, String name) {
		Team team = Team.fromName(name);
		// Unknown names and the NONE team are both refused, so a player cannot leave a team
		// through this method.
		if (team == null || team == Team.NONE) {
			p.sendMessage(messages.getMessage("TEAM_UNKNOWN"));
			return;
		}
		PlayerData data = PlayerData.forPlayer(p);
		if (data.getTeam() == team) {
			p.sendMessage(messages.getMessage("TEAM_ALREADY").replace("%team%", team.getColoredName()));
			return;
		}
		if (GameUtils.isTeamImbalanced(team)) {
			p.sendMessage(messages.getMessage("TEAM_IMBALANCED"));
			return;
		}
		Team old = data.getTeam();
		// The new team is stored before the scoreboard packets are sent; a player with no team yet
		// is added, while one who had a team is moved from the old one.
		data.setTeam(team);
		if (old == Team.NONE) {
			versionHandler.addToTeam(p, team.name());
		} else {
			versionHandler.switchTeam(p, old.name(), team.name());
		}
		GameUtils.equipTeamArmor(p, team);
		p.sendMessage(messages.getMessage("TEAM_JOIN").replace("%team%", team.getColoredName()));
		// In the lobby only the team and armour change; once the game runs, the player is
		// respawned at the new team's spawn.
		if (getPhase() > 0) {
			GameUtils.respawn(p, this);
		}
	}

	public void sendTeamList(CommandSender sender) {
		sender.sendMessage(messages.getMessage("TEAM_LIST_HEADER"));
		for (Team t : Team.getTeams()) {
			sender.sendMessage(" \u00a77- " + t.getColoredName() + " \u00a78(\u00a77" + t.getPlayers().size() + "\u00a78)");
		}
	}

	/** Shows a joining player the scoreboard teams and, during the game, the sidebar. */
	public void setupPlayer(Player p, PlayerData data) {
		for (Team t : Team.getTeams()) {
			// Each playing team is created on this player's client with the current member list
			// from the teams map.
			versionHandler.createTeam(p, teams.get(t.name()), t.name(), t.getColor().toString());
		}
		// The add is skipped when the player is already in the team's list, so a rejoining player
		// is not added twice.
		if (data.getTeam() != Team.NONE && !teams.get(data.getTeam().name()).contains(p)) {
			versionHandler.addToTeam(p, data.getTeam().name());
		}
		if (getPhase() > 0) {
			versionHandler.showObjective(p, "SC", messages.getMessage("SCOREBOARD_TITLE"));
			for (Map.Entry<String, String> line : scoreboardLines.entrySet()) {
				// Every key in scoreboardLines must be "line" followed by a number, since
				// substring(4) turns "line8" into score 8 and any other key makes parseInt throw.
				versionHandler.updateScore(p, line.getValue(), "SC", Integer.parseInt(line.getKey().substring(4)));
			}
		}
	}
}
