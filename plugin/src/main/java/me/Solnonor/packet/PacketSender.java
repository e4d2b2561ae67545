package me.Solnonor.packet;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import me.Solnonor.tasks.SoundEffect2;

/**
 * Contains methods to send packets to a player.
 */
public interface PacketSender {
    /**
     * Each method acts on the given player's connection; in the implementations only addToTeam,
     * removeFromTeam and switchTeam reach every online player.
     */
    void respawn(Player player);

    void playSound(Player player, SoundEffect2 sound, double x, double y, double z, float volume, float pitch);

    void playBlockEffect(Player player, Block block);

    void sendActionBar(Player player, String message);

    void sendTitle(Player player, String message, int fadeIn, int stay, int fadeOut);

    void showObjective(Player player, String name, String displayName);

    void updateScore(Player player, String scoreID, String objective, int score);

    void removeScore(Player player, String scoreID, String objective, int score);

    void createTeam(Player player, List<Player> players, String teamName, String color);

    void addToTeam(Player player, String team);

    void removeFromTeam(Player player, String teamName);

    /**
     * The player leaves the team named by leave before joining teamName.
     */
    void switchTeam(Player player, String leave, String teamName);
}
