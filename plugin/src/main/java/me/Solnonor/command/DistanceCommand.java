/*
 * Lists how far a player on a team is from each nexus that still has health, in whole blocks,
 * during a running game. Every team constant except NONE is visited in declaration order, between
 * a header and a footer message.
 */
package me.Solnonor.command;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class DistanceCommand implements CommandExecutor {

    private MiniAnni plugin;

    public DistanceCommand(MiniAnni instance) {
        this.plugin = instance;
    }

    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (this.plugin.getPhase() == 0) {
                p.sendMessage(this.plugin.getMessages().getMessage("GAME_NOTSTARTED"));
                // Returning false here, and in the no-team case below, also makes Bukkit print the
                // command's usage text after the message.
                return false;
            }
            if (PlayerData.forPlayer(p).getTeam() == Team.NONE) {
                p.sendMessage(this.plugin.getMessages().getMessage("PLAYER_NOTEAM"));
                return false;
            }
            p.sendMessage(this.plugin.getMessages().getMessage("DISTANCE_HEADER"));
            Team[] teams = Team.values();

            for (int i = 0; i < teams.length; ++i) {
                Team t = teams[i];
                if (t != Team.NONE) {
                    this.sendDistance(p, t);
                }
            }

            p.sendMessage(this.plugin.getMessages().getMessage("DISTANCE_FOOTER"));
            return true;
        } else {
            sender.sendMessage(this.plugin.getMessages().getMessage("CONSOLE"));
            return true;
        }
    }

    private void sendDistance(Player p, Team t) {
        try {
            if (t.getNexus() != null && t.getNexus().getHealth() > 0) {
                // The int cast truncates, so 12.9 blocks prints as 12. A team whose nexus is null
                // or at zero health is skipped without a line.
                p.sendMessage(this.plugin.getMessages().getMessage("DISTANCE_NEXUSES").replace("%team%", t.getName()).replace("%distance%", String.valueOf((int) p.getLocation().distance(t.getNexus().getLocation()))));
            }
        } catch (IllegalArgumentException e) {
            // the nexus is in another world
            return;
        }

    }
}
