/*
 * Lets players vote for a map while the map manager's vote is open. The numbered map list is shown
 * when no map is given or when the vote is rejected, and the voting-ended message is shown once
 * voting has closed.
 */
package me.Solnonor.command;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.MapManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class VoteCommand implements CommandExecutor {

    private final MapManager mapManager;
    private MiniAnni plugin;

    public VoteCommand(MapManager manager, MiniAnni pl) {
        this.mapManager = manager;
        this.plugin = pl;
    }

    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(this.plugin.getMessages().getMessage("CONSOLE"));
            return true;
        }

        Player p = (Player)sender;
        if (!this.mapManager.isVoting()) {
            sender.sendMessage(this.plugin.getMessages().getMessage("GAME_VOTING_ENDED"));
        } else if (args.length == 0) {
            this.sendMapList(sender);
        } else if (!this.mapManager.vote(p, args[0])) {
            this.sendMapList(sender);
        }

        return true;
    }

    private void sendMapList(CommandSender sender) {
        int count = 0;
        // Numbering starts at 1 and follows the iteration order of the map collection's values, so
        // three maps are listed as [1], [2] and [3].
        for (String map : this.mapManager.maps.values()) {
            ++count;
            sender.sendMessage(" §7- §8[§c" + count + "§8] §7" + map);
        }

    }
}
