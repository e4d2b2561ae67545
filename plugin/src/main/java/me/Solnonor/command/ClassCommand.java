/*
 * Opens the kit selection menu for the calling player. Console senders and players without the
 * class permission get configured messages instead.
 */
package me.Solnonor.command;

import me.Solnonor.CoinManager;
import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ClassCommand implements CommandExecutor {

    private MiniAnni plugin;

    public ClassCommand(MiniAnni pl) {
        this.plugin = pl;
    }

    public final boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {

        Player player;

        if (!(sender instanceof Player)) {
            sender.sendMessage(this.plugin.getMessages().getMessage("CONSOLE"));
            return true;
        }

        player = (Player) sender;

        if (!player.hasPermission("minianni.command.class")) {
            player.sendMessage(this.plugin.getMessages().getMessage("NOPERM"));
            return true;
        }

        // With the coin system on, %coins% in the configured title is filled with the player's
        // balance, so "Kits - %coins%" opens as "Kits - 40" for a player with 40 coins. Otherwise
        // the raw title is used.
        if (CoinManager.isEnabled()) {
            GameUtils.openKitMenu(player, this.plugin.kitMenuTitle.replace("%coins%", String.valueOf(CoinManager.getCoins(player))));
            return true;
        } else {
            GameUtils.openKitMenu(player, this.plugin.kitMenuTitle);
        }

        return true;
    }

}
