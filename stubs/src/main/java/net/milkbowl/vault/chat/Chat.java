// Stand-in for Vault's chat service (net.milkbowl.vault.chat.Chat): prefixes from plugins/Vault/chat.yml, "" when
// none is set; group prefixes are the same in every world.
package net.milkbowl.vault.chat;

import net.milkbowl.vault.Vault;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class Chat {
	public String getPlayerPrefix(Player player) { return Vault.data("players." + player.getName() + ".prefix", ""); }

	public String getGroupPrefix(World world, String group) { return Vault.data("groups." + group + ".prefix", ""); }
}
