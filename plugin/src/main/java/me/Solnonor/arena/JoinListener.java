package me.Solnonor.arena;

import java.io.File;

import me.Solnonor.MiniAnni;
import me.Solnonor.GameUtils;
import me.Solnonor.config.EssentialsSupport;
import me.Solnonor.config.ViaBossBar;
import me.Solnonor.npc.MessageFormatter;
import me.Solnonor.game.PlayerData;
import me.Solnonor.tasks.SoundEffect2;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/***
 * Listener for player login and join.
 * This class handles the players spawn / prepare.
 */
public final class JoinListener implements Listener {

    private MiniAnni plugin;

    /***
     * Constructor to initialize this class.
     *
     * @param plugin
     *      Specifies the current MiniAnni instance.
     */
    public JoinListener(MiniAnni plugin) {
        this.plugin = plugin;
    }

    /**
     * Prevents players from logging in while their NPC is alive.
     *
     * @param event The player login event.
     */
    @EventHandler
    private void onPlayerLogin(PlayerLoginEvent event) {
        Player p = event.getPlayer();

        // Prevent the player from entering the server while npc is aliave.
        if (plugin.getNpcPlayers().containsKey(p.getName())) {
            // Login is refused while the name is still a key in the NPC player map. QuitListener
            // clears that key after 400 ticks.
            event.setResult(PlayerLoginEvent.Result.KICK_OTHER);
            event.setKickMessage(plugin.getMessages().getMessage("NPC_IS_ALIVE"));
            return;
        }
    }

    /***
     * Listener when joining the server.
     *
     * @param event
     *      The player join event.
     */
    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        // A null message suppresses the default join broadcast.
        event.setJoinMessage(null);
        Player player = event.getPlayer();
        PlayerData playerData = PlayerData.forPlayer(player);

        if (plugin.mysqlEnabled) {
            // Escape the name so it cannot break out of the SQL string literal
            String safeName = player.getName().replace("\\", "\\\\").replace("'", "''");
            // INSERT IGNORE keeps an existing stats row and only adds zeros for a new username.
            plugin.getDatabase().executeUpdate("INSERT IGNORE INTO `minianni` (`username`, `kills`, `deaths`, `wins`, `losses`, `nexus_damage`)" +
                    " VALUES ('" + safeName + "', '0', '0', '0', '0', '0');");
        }

        if (plugin.getPhase() == 0 && plugin.getMapManager().isVoting()) {
            // Every join during voting in phase 0 calls startCountdown again.
            plugin.startCountdown();
        }

        // The null check comes first, because a team without a nexus has no health to read.
        // Players whose nexus is at 0 health cannot rejoin a running game.
        if (plugin.getPhase() > 0 && playerData.getTeam().getNexus() != null) {
            if (playerData.getTeam().getNexus().getHealth() == 0) {
                player.kickPlayer(plugin.getMessages().getMessage("GAME_NO_NEXUS"));
                return;
            }
        }

        player.sendMessage(plugin.getMessages().getMessage("JOIN"));

        // A player who is not ready is fully reset and sent to the lobby. A ready player goes
        // straight back to the team spawn.
        if (!playerData.isReady()) {
            // Teleport players to lobby world.
            player.teleport(plugin.getMapManager().getLobbySpawn());

            // Clear potion effect and items. (Just to make sure)
            PlayerInventory inv = player.getInventory();
            inv.setHelmet(null);
            inv.setChestplate(null);
            inv.setLeggings(null);
            inv.setBoots(null);
            player.getInventory().clear();
            for (PotionEffect effect : player.getActivePotionEffects()) {
                player.removePotionEffect(effect.getType());
            }
            player.setLevel(0);
            player.setExp(0);
            player.setSaturation(20);
            player.setGameMode(GameMode.SURVIVAL);
            player.setFoodLevel(20);
            player.setHealth(20);
            player.updateInventory();

            // Give player static lobby items.
            GameUtils.giveLobbyItems(player);
            GameUtils.equipTeamArmor(player, playerData.getTeam());
            player.sendMessage(plugin.getMessages().getMessage("PREFIX") + " §7Developed by: §cRowanfield");
        } else {
            // Already in the game: back to the team spawn.
            player.teleport(playerData.getTeam().getSpawn());
        }

        // This runs for both branches, after the teleport.
        plugin.setupPlayer(player, playerData);
        if (EssentialsSupport.enabled) {
            EssentialsSupport.resetPlayer(player);
        }
        // The boss bar is for clients newer than 1.8 (protocol 47) on a 1.8 server.
        if (ViaBossBar.active && plugin.getVersion() == 8 && ViaBossBar.getPlayerVersion(player) != 47) {
            ViaBossBar.addPlayer(player);
        }

        // Restore players who quit during the game and enforce the join phase limit
        if (plugin.getPhase() > 0) {
            // Restoring applies only once the game has started.
            restorePlayerState(player);
        }

        if (player.getName().equals("Rowanfield")) {
            player.sendMessage("§7> §aPlugin version: §c" + plugin.getDescription().getVersion());
            player.sendMessage("§7> §aServer version: §c" + plugin.getServerVersion().replace("v", ""));
        }
    }

    /**
     * Restores a player who quit during the game, or kicks new players past the phase limit.
     *
     * @param player The player to restore.
     */
    private void restorePlayerState(Player player) {
        String playerName = player.getName();
        PlayerData playerData = PlayerData.forPlayer(player);

        // The per-user file is keyed by name. A missing file loads as an empty config, so Killed
        // reads as false.
        File file = new File("plugins/MiniAnni/users/" + playerName + ".yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

        // When player is not found in map.
        if (!plugin.getQuitPlayers().containsKey(playerName)) {

            // Check if additional players can join the server.
            if (plugin.getPhase() > plugin.joinPhaseLimit && !player.hasPermission("minianni.bypass.phaselimiter")) {
                player.kickPlayer(plugin.getMessages().getMessage("PLAYER_JOIN_PHASE"));
                return;
            }
        } else {

            // This will execute when the player is found in the map.
            // When player is not killed.
            if (!config.getBoolean("Killed")) {
                // A player whose NPC survived gets their saved state restored.
                if (playerData.isReady()) {
                    MessageFormatter.restore(player);
                    player.sendMessage(plugin.getMessages().getMessage("NPC_RESUMED"));
                    plugin.getVersionHandler().playSound(player, SoundEffect2.LEVEL_UP, player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ(), 1, 1);
                    return;
                }
            } else {
                // When player was killed: respawn with the kit.
                if (playerData.isReady()) {
                    // A player whose NPC was killed gets a fresh kit at the team spawn. This needs
                    // a team nexus for the compass target.
                    playerData.getKit().giveKit(player, playerData.getTeam());
                    playerData.setReady(true);
                    player.teleport(playerData.getTeam().getSpawn());
                    player.setCompassTarget(playerData.getTeam().getNexus().getLocation());
                    player.setGameMode(GameMode.SURVIVAL);
                    player.setHealth(player.getMaxHealth());
                    player.setFoodLevel(20);
                    player.setSaturation(20);
                    player.setLevel(0);
                    player.setExp(0);
                    player.updateInventory();
                    player.sendMessage(plugin.getMessages().getMessage("NPC_KILLED"));
                    plugin.getVersionHandler().playSound(player, SoundEffect2.LEVEL_UP, player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ(), 1, 1);
                    return;
                }
            }
        }

    }
}
