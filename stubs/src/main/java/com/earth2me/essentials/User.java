// Stand-in for an Essentials user (com.earth2me.essentials.User): god mode and vanish; each setting is printed to
// the player as "(god mode) on|off" or "(vanish) on|off".
package com.earth2me.essentials;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class User {
	private Player player;
	private boolean godMode, vanished;

	User of(Player player) {
		this.player = player;
		return this;
	}

	public void setGodModeEnabled(boolean on) {
		godMode = on;
		Bukkit.getServer().show(player, "(god mode) " + (godMode ? "on" : "off"));
	}

	public void setVanished(boolean on) {
		vanished = on;
		Bukkit.getServer().show(player, "(vanish) " + (vanished ? "on" : "off"));
	}
}
