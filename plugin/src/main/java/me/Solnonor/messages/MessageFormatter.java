package me.Solnonor.messages;

import me.Solnonor.game.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Death messages: the dead player's name takes the team colour.
 */
public final class MessageFormatter {

	public static String format(Player p, String message) {
		return message.replace(p.getName(), PlayerData.forPlayer(p).getTeam().getColor() + p.getName() + ChatColor.GRAY);
	}
}
