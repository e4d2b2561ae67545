/*
 * Serves the main plugin command. With no argument, or with one unrecognised argument, it prints a
 * fixed help block that includes the plugin version. With the single argument "start" it asks the
 * plugin to start the game, but only for senders holding the start permission.
 */
package me.Solnonor.command;

import me.Solnonor.MiniAnni;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class HelpCommand implements CommandExecutor {

    private MiniAnni plugin;

    public HelpCommand(MiniAnni pl) {
        this.plugin = pl;
    }

    public final boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        if (args.length == 0) {
            this.sendHelp(sender);
            return true;
        } else if (args.length == 1) {
            // The match ignores case, so "START" and "Start" also start the game.
            if (args[0].equalsIgnoreCase("start")) {
                if (sender.hasPermission("minianni.command.start")) {
                    // A false result from startGame is reported as the game already running, and
                    // true as a successful start.
                    if (!this.plugin.startGame()) {
                        sender.sendMessage(this.plugin.getMessages().getMessage("GAME_IS_STARTED"));
                    } else {
                        sender.sendMessage(this.plugin.getMessages().getMessage("GAME_START"));
                    }
                } else {
                    sender.sendMessage(this.plugin.getMessages().getMessage("NOPERM"));
                }
            } else {
                this.sendHelp(sender);
            }

            return true;
        } else {
            // Two or more arguments print the help and return false, so Bukkit adds the usage text
            // as well.
            this.sendHelp(sender);
            return false;
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§8=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        sender.sendMessage("§8> §7MiniAnni developed by: §aKestrel");
        // The version is read from the plugin's description, so it follows whatever the plugin
        // descriptor declares.
        sender.sendMessage("§8> §7Plugin version: §e" + this.plugin.getDescription().getVersion());
        sender.sendMessage("§8> §7Command Help:");
        sender.sendMessage("§8> §c/manni §8- §7Show plugin information.");
        sender.sendMessage("§8> §c/manni start §8- §7Begin the game.");
        sender.sendMessage("§8> §c/team §8- §7Game teams list");
        sender.sendMessage("§8> §c/stats §8- §7See your stats");
        sender.sendMessage("§8> §c/vote <map> §8- §7Voting map");
        sender.sendMessage("§8=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
    }
}
