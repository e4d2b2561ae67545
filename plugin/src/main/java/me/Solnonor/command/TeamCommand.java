/*
 * With no arguments any sender, console included, gets the team list. With an argument, a player
 * joins the team named by the first argument and console senders are refused. Extra arguments are
 * ignored.
 */
package me.Solnonor.command;

import me.Solnonor.MiniAnni;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TeamCommand implements CommandExecutor {

    private final MiniAnni plugin;

    public TeamCommand(MiniAnni pl) {
        this.plugin = pl;
    }

    public final boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {

        if (args.length == 0) {
            this.plugin.sendTeamList(sender);
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(this.plugin.getMessages().getMessage("CONSOLE"));
            return true;
        }

        this.plugin.joinTeam((Player) sender, args[0]);
        return true;

    }

}
