// Stand-in for Vault's permission service (net.milkbowl.vault.permission.Permission): a player's group from
// plugins/Vault/chat.yml (players.NAME.group), "default" when none is set.
package net.milkbowl.vault.permission;

import net.milkbowl.vault.Vault;

import org.bukkit.entity.Player;

public class Permission {
	public String getPrimaryGroup(Player player) { return Vault.data("players." + player.getName() + ".group", "default"); }
}
