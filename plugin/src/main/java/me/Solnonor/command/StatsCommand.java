/*
 * Narrows the stat types to those matching the player's arguments, or keeps all of them when there
 * are none, and hands the set to sendStats. The filter only removes types. Output order always
 * follows the fixed order inside sendStats, not the order the arguments were typed.
 */
package me.Solnonor.command;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.stats.StatType;
import me.Solnonor.stats.PlayerStats;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shows the sender's own kills, deaths, wins, losses and nexus damage, or with arguments only the
 * types they name. Console senders get the CONSOLE message.
 */
public final class StatsCommand implements CommandExecutor {

    private PlayerStats statsManager;
    private MiniAnni plugin;

    public StatsCommand(PlayerStats manager, MiniAnni pl) {
        this.statsManager = manager;
        this.plugin = pl;
    }

    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {

            if (args.length > 0) {
                // The values are copied into a LinkedList because the list from Arrays.asList has
                // a fixed size, and removing through its iterator would throw
                // UnsupportedOperationException.
                LinkedList<StatType> list = new LinkedList<>(Arrays.asList(StatType.values()));
                Iterator<StatType> it = list.iterator();

                while (it.hasNext()) {
                    StatType type = it.next();
                    boolean canSee = false;

                    // A type stays if any argument is a case-insensitive substring of its name.
                    // "kill" keeps KILLS and "dam" keeps NEXUS_DAMAGE, while "s" keeps all five,
                    // since every name contains an s.
                    for (String arg : args) {
                        if (type.name().toLowerCase().contains(arg.toLowerCase())) {
                            canSee = true;
                            break;
                        }
                    }

                    if (!canSee) {
                        it.remove();
                    }
                }

                // When no argument matches anything, the list is empty and the player sees only
                // the header and footer.
                this.sendStats((Player) sender, list);
                return true;
            }

            this.sendStats((Player) sender, Arrays.asList(StatType.values()));
        } else {
            sender.sendMessage(this.plugin.getMessages().getMessage("CONSOLE"));
        }

        return true;
    }

    /**
     * Each stat of the given types is looked up again on every call and written into the %count%
     * placeholder of its own message.
     */
    private void sendStats(Player player, List<StatType> types) {
        player.sendMessage(this.plugin.getMessages().getMessage("STATS_HEADER"));
        // The value replaces %count% through String.valueOf, so a message text without that
        // placeholder shows no number.
        if (types.contains(StatType.KILLS)) player.sendMessage(this.plugin.getMessages().getMessage("STATS_KILLS").replace("%count%", String.valueOf(this.statsManager.getStat(StatType.KILLS, player))));
        if (types.contains(StatType.DEATHS)) player.sendMessage(this.plugin.getMessages().getMessage("STATS_DEATHS").replace("%count%", String.valueOf(this.statsManager.getStat(StatType.DEATHS, player))));
        if (types.contains(StatType.WINS)) player.sendMessage(this.plugin.getMessages().getMessage("STATS_WINS").replace("%count%", String.valueOf(this.statsManager.getStat(StatType.WINS, player))));
        if (types.contains(StatType.LOSSES)) player.sendMessage(this.plugin.getMessages().getMessage("STATS_LOSSES").replace("%count%", String.valueOf(this.statsManager.getStat(StatType.LOSSES, player))));
        if (types.contains(StatType.NEXUS_DAMAGE)) player.sendMessage(this.plugin.getMessages().getMessage("STATS_NEXUS_DAMAGE").replace("%count%", String.valueOf(this.statsManager.getStat(StatType.NEXUS_DAMAGE, player))));
        player.sendMessage(this.plugin.getMessages().getMessage("STATS_FOOTER"));
    }
}
