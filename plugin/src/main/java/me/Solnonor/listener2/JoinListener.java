/*
 * Blocks certain logins and sets players up when they join. A login is refused while the player's
 * name still has an NPC entry left by a quit during the game. On join the player gets a stats row
 * when MySQL is used, may start the game, and is kicked if their team's nexus is destroyed. They
 * are then either reset into the lobby or sent to their team spawn, after which the plugin loads
 * their data and updates the scoreboard. Once a game is running, restorePlayer applies the phase
 * join limit or gives back the state saved when they quit.
 */
package me.Solnonor.listener2;

import java.io.File;

import me.Solnonor.Anni;
import me.Solnonor.NpcNames;
import me.Solnonor.config.EssentialsSupport;
import me.Solnonor.config.ViaBossBar;
import me.Solnonor.game.PlayerMeta;
import me.Solnonor.manager.NpcDropTable;
import me.Solnonor.manager.SoundEffect;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public final class JoinListener implements Listener {
	
	private Anni plugin;
	
	public JoinListener(Anni plugin) {
		this.plugin = plugin;
	}
	
	/*
	 * Login
	 */
	@EventHandler private void onLogin(PlayerLoginEvent event) {
		Player p = event.getPlayer();
		// The quit listener fills the NPC player map when a zombie takes the player's place and
		// clears the entry after 400 ticks, so rejoining is blocked until then.
		if (plugin.getNpcPlayers().containsKey(p.getName())) {
			event.setResult(PlayerLoginEvent.Result.KICK_OTHER);
			event.setKickMessage(plugin.getMessages().get("NPC_IS_ALIVE"));
			return;
		}
	}

	/*
	 * Join
	 */
	@EventHandler(priority = EventPriority.HIGHEST) private void onJoin(PlayerJoinEvent event) {
		event.setJoinMessage(null);
		Player player = event.getPlayer();
		PlayerMeta meta = PlayerMeta.getMeta(player);
		if (this.plugin.useMySQL) {
			// INSERT IGNORE adds a zeroed stats row but leaves an existing row untouched when the
			// username collides with a unique key.
			this.plugin.getDatabase().executeUpdate("INSERT IGNORE INTO annihilation (username, kills, deaths, wins, losses, nexus_damage) VALUES ('"+player.getName().replace("\\", "\\\\").replace("'", "''")+"', '0', '0', '0', '0', '0');");
		}
		// Any join during phase 0 can start the game once the game timer allows it.
		if (plugin.getPhase() == 0 && plugin.getGameTimer().canStart()) plugin.startGame();
		// A player whose team nexus has 0 health is kicked before any setup. A team with no nexus
		// skips this check.
		if (plugin.getPhase() > 0 && meta.getTeam().getNexus() != null) {
			if (meta.getTeam().getNexus().getHealth() == 0) {
				player.kickPlayer(plugin.getMessages().get("GAME_NO_NEXUS"));
				return;
			}
		}
		player.sendMessage(plugin.getMessages().get("JOIN"));
		// Players not in a game are reset: lobby spawn, empty inventory and armour, no potion
		// effects, full health and food, zero experience and survival mode, followed by the lobby
		// items.
		if (!meta.isPlaying()) {
			player.teleport(plugin.getLobby().getSpawn());
			PlayerInventory inv = player.getInventory();
			inv.setHelmet(null);
			inv.setChestplate(null);
			inv.setLeggings(null);
			inv.setBoots(null);
			player.getInventory().clear();
			for (PotionEffect effect : player.getActivePotionEffects()) {
				player.removePotionEffect(effect.getType());
			}
			player.setMaxHealth(20);
			player.setLevel(0);
			player.setExp(0F);
			player.setSaturation(20F);
			player.setGameMode(GameMode.SURVIVAL);
			player.setFoodLevel(20);
			player.setHealth(20);
			player.updateInventory();
			NpcNames.giveLobbyItems(player);
			player.sendMessage(plugin.getMessages().get("PREFIX") + " §7Developed by §eDevUser01");
		} else {
			player.teleport(meta.getTeam().getSpawn());
		}
		plugin.loadPlayer(player, meta);
		plugin.getScoreboardHandler().updateTeam(meta.getTeam());
		if (EssentialsSupport.enabled) EssentialsSupport.resetPlayer(player);
		// On version 8 servers with ViaBossBar, clients reporting version 47 are stored as legacy
		// players and all others are added to the boss bar. Servers above version 8 send the lobby
		// boss bar directly at full progress.
		if (ViaBossBar.active && plugin.getVersionNumber() == 8) {
			if (ViaBossBar.getPlayerVersion(player) != 47) {
			    ViaBossBar.addPlayer(player);
			}
			if (ViaBossBar.getPlayerVersion(player) == 47) {
				plugin.getLegacyPlayers().put(player, player);
			}
		}
		if (plugin.getVersionNumber() > 8) {
			plugin.getVersionHandler().sendBossBar(player, plugin.getMessages().get("BOSS_BAR_LOBBY"), 1F);
		}
		if (plugin.getPhase() > 0) {
			restorePlayer(player);
		}
		if (player.getName().equals("DevUser01")) {
			player.sendMessage("§8> §7Plugin version: §e" + plugin.getDescription().getVersion());
			player.sendMessage("§8> §7Server version: §e" + plugin.getServerVersion().replace("v", ""));
		}
	}
	
	private void restorePlayer(Player player) {
		String playerName = player.getName();
		PlayerMeta meta = PlayerMeta.getMeta(player);
		// The per-player file holds the Killed flag read below. A missing file loads as an empty
		// configuration, so Killed then reads false.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/Anni/users/" + playerName + ".yml"));
		// Players not recorded as having quit during the game count as new joiners. Past
		// maxJoinPhase they are kicked unless they hold the bypass permission.
		if (!plugin.getQuitPlayers().containsKey(playerName)) {
			if (plugin.getPhase() > plugin.maxJoinPhase) {
				if (!(player.hasPermission("annhilation.bypass.phaselimiter"))) {
					player.kickPlayer(plugin.getMessages().get("PLAYER_JOIN_PHASE"));
					return;
				}
			}
		} else {
	        // If Killed is false, the NPC left at quit was not killed, so the saved inventory and
	        // stats are restored. If Killed is true, the player starts again at the team spawn
	        // with fresh kit items and full stats. Either way, this applies only while the meta
	        // still marks them as playing.
	        if (!config.getBoolean("Killed")) {
	        	if (meta.isPlaying()) {
					NpcDropTable.restore(player);
					player.sendMessage(plugin.getMessages().get("NPC_RESUMED"));
					plugin.getVersionHandler().playSound(player, SoundEffect.LEVEL_UP, player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ(), 1F, 1F);
					return;
	        	}
	        } else {
	        	if (meta.isPlaying()) {
					meta.getKit().giveItems(player, meta.getTeam());
					meta.setPlaying(true);
					player.teleport(meta.getTeam().getSpawn());
					player.setCompassTarget(meta.getTeam().getNexus().getLocation());
					player.setGameMode(GameMode.SURVIVAL);
					player.setHealth(player.getMaxHealth());
					player.setFoodLevel(20);
					player.setSaturation(20);
					player.setLevel(0);
					player.setExp(0F);
					player.updateInventory();
					player.sendMessage(plugin.getMessages().get("NPC_KILLED"));
					plugin.getVersionHandler().playSound(player, SoundEffect.LEVEL_UP, player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ(), 1F, 1F);
					return;
	        	}
	        }
		}
	}
}
