/*
 * Builds packets for a second server build and delivers them through player connections, writing
 * each packet's fields by name with reflection. Every public method creates new packet objects,
 * fills them through setPacketField and sends them. The team methods also edit the plugin's stored
 * team membership and broadcast the change to every online player. A field write that fails only
 * prints its stack trace, so a packet may still be sent with that field at its default, while the
 * team methods catch and discard every exception and stop there.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_11_R1.BlockPosition;
import net.minecraft.server.v1_11_R1.ChatComponentText;
import net.minecraft.server.v1_11_R1.IScoreboardCriteria;
import net.minecraft.server.v1_11_R1.MinecraftKey;
import net.minecraft.server.v1_11_R1.PacketPlayInClientCommand;
import net.minecraft.server.v1_11_R1.PacketPlayOutChat;
import net.minecraft.server.v1_11_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_11_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_11_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_11_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_11_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_11_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_11_R1.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_11_R1.SoundCategory;
import net.minecraft.server.v1_11_R1.SoundEffect;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Contains methods designed for 1.11.
 */
public final class PacketSenderV1_11 implements PacketSender {
    /**
     * Read only by the team methods, which fetch a team by name from getTeams and add or remove
     * the player there in step with the packet.
     */
    private MiniAnni plugin;

    /**
     * Sets up the packet sender.
     */
    public PacketSenderV1_11(MiniAnni miniAnni) {
        plugin = miniAnni;
    }

    /**
     * Respawns a player.
     */
    @Override
    public final void respawn(Player player) {
        ((CraftPlayer) player).getHandle().playerConnection
                .a(new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
    }

    /**
     * Sends a player an actionbar message.
     */
    @Override
    public final void sendActionBar(Player player, String message) {
        // The packet is built empty and then filled by name: the message goes into a as a plain
        // text component, and the byte 2 into b, the same on every call.
        PacketPlayOutChat packet = new PacketPlayOutChat();
        setPacketField(packet, "a", new ChatComponentText(message));
        setPacketField(packet, "b", Byte.valueOf((byte) 2));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    /**
     * Sends a player a title.
     */
    @Override
    public final void sendTitle(Player player, String message, int fadeIn, int stay, int fadeOut) {
        // Three packets are sent one after another: the times, then the message as a subtitle,
        // then a title made of a single space, so the caller's text only ever shows in the
        // subtitle line.
        PacketPlayOutTitle packet = new PacketPlayOutTitle();
        // Display times go first, in ticks.
        setPacketField(packet, "a", PacketPlayOutTitle.EnumTitleAction.TIMES);
        // The three time values are boxed into c, d and e without any range check; zero or
        // negative values are sent as given.
        setPacketField(packet, "c", Integer.valueOf(fadeIn));
        setPacketField(packet, "d", Integer.valueOf(stay));
        setPacketField(packet, "e", Integer.valueOf(fadeOut));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
        // Only the action and the text are set on the subtitle packet; its time fields keep their
        // constructed values.
        PacketPlayOutTitle packet2 = new PacketPlayOutTitle();
        setPacketField(packet2, "a", PacketPlayOutTitle.EnumTitleAction.SUBTITLE);
        setPacketField(packet2, "b", new ChatComponentText(message));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet2);
        // The title packet goes out last and always carries a single space, whatever the message.
        PacketPlayOutTitle packet3 = new PacketPlayOutTitle();
        setPacketField(packet3, "a", PacketPlayOutTitle.EnumTitleAction.TITLE);
        setPacketField(packet3, "b", new ChatComponentText(" "));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet3);
    }

    /**
     * Sends a player a sound effect.
     */
    @Override
    public final void playSound(Player player, SoundEffect2 sound, double x, double y, double z, float volume, float pitch) {
        PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
        // The sound object is looked up in the SoundEffect.a registry by a MinecraftKey made from
        // SoundEffect2's name; the packet holds that object, not the name.
        setPacketField(packet, "a", SoundEffect.a.get(new MinecraftKey(sound.getSoundName())));
        // Every sound is sent in the VOICE category.
        setPacketField(packet, "b", SoundCategory.VOICE);
        // Each coordinate is multiplied by 8 and cut toward zero by the int cast: y = 64.25 gives
        // 514, and z = -1.1 gives -8.8, which is sent as -8.
        setPacketField(packet, "c", Integer.valueOf((int) (x * 8.0)));
        setPacketField(packet, "d", Integer.valueOf((int) (y * 8.0)));
        setPacketField(packet, "e", Integer.valueOf((int) (z * 8.0)));
        // Volume and pitch go into the packet as they are.
        setPacketField(packet, "f", Float.valueOf(volume));
        setPacketField(packet, "g", Float.valueOf(pitch));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    /**
     * Sends a player block effects.
     */
    @Override
    public final void playBlockEffect(Player player, Block block) {
        PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
        // The event code 2001 never changes. The block's position fills b, the numeric id of its
        // material fills c, and d is false.
        setPacketField(packet, "a", Integer.valueOf(2001));
        // The position comes from the block location's coordinates, which for a block are whole
        // numbers.
        setPacketField(packet, "b", new BlockPosition(block.getLocation().getX(), block.getLocation().getY(), block.getLocation().getZ()));
        // Only the numeric material id is sent; the block's data value is left out.
        setPacketField(packet, "c", Integer.valueOf(block.getType().getId()));
        setPacketField(packet, "d", false);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    /**
     * Shows an objective to a player.
     */
    @Override
    public final void showObjective(Player player, String name, String displayName) {
        // The objective packet defines the name in a, the shown text in b, the integer display
        // type in c and 0 in d. The display packet after it names the objective, so it depends on
        // this one going first.
        PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
        setPacketField(packet, "a", name);
        setPacketField(packet, "b", displayName);
        setPacketField(packet, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
        setPacketField(packet, "d", Integer.valueOf(0));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
        // Puts the objective called name at display position 1, the same value that
        // showSidebarObjective uses.
        PacketPlayOutScoreboardDisplayObjective packet2 = new PacketPlayOutScoreboardDisplayObjective();
        setPacketField(packet2, "a", Integer.valueOf(1));
        setPacketField(packet2, "b", name);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet2);
    }

    /**
     * Shows a sidebar objective.
     */
    private void showSidebarObjective(Player player, String objective) {
        // Sends just the display packet, so an objective with this name must already exist on the
        // client, for instance from showObjective.
        PacketPlayOutScoreboardDisplayObjective packet = new PacketPlayOutScoreboardDisplayObjective();
        setPacketField(packet, "a", Integer.valueOf(1));
        setPacketField(packet, "b", objective);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    /**
     * Updates a score in a players scoreboard.
     */
    @Override
    public final void updateScore(Player player, String scoreID, String objective, int score) {
        // Keyed by scoreID within objective, with the score autoboxed into c and the CHANGE action
        // in d.
        PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
        setPacketField(packet, "a", scoreID);
        setPacketField(packet, "b", objective);
        setPacketField(packet, "c", score);
        setPacketField(packet, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.CHANGE);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    /**
     * Removes a score from a players scoreboard.
     */
    @Override
    public final void removeScore(Player player, String scoreID, String objective, int score) {
        // Uses the fields of updateScore with REMOVE as the action; the score is still written
        // into c even so.
        PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
        setPacketField(packet, "a", scoreID);
        setPacketField(packet, "b", objective);
        setPacketField(packet, "c", score);
        setPacketField(packet, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.REMOVE);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

    /**
     * Creates a team and sends it over.
     */
    @Override
    public final void createTeam(Player player, List<Player> players, String teamName, String color) {
        // Any exception is swallowed by the empty catch, so a failure means the viewer gets
        // nothing and only setPacketField's own printing shows it.
        try {
            PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
            // Both a and b take the team name, and c takes the caller's color string as given.
            setPacketField(packet, "a", teamName);
            setPacketField(packet, "b", teamName);
            setPacketField(packet, "c", color);
            // A new list of member names replaces the packet's h field; with no players the team
            // is sent with no entries.
            Collection<String> col = Lists.newArrayList();
            for (Player p : players) {
                col.add(p.getName());
            }

            setPacketField(packet, "h", col);
            // The fixed values are "always" in e and 149 in j. The mode in i is 0 here, 3 in
            // addToTeam and 4 in the removal packets. Only the given player is sent this packet,
            // while the other team methods broadcast.
            setPacketField(packet, "e", "always");
            setPacketField(packet, "i", 0);
            setPacketField(packet, "j", 149);
            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
        } catch (Exception e) {

        }
    }

    /**
     * Adds a player to a team and sends the update to all online players.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void addToTeam(Player player, String teamName) {
        try {
            PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();

            // The player is added to the stored team before any packet is built, so a later
            // failure leaves that change in place with no packet sent. A null lookup makes the add
            // throw, and the catch then ends the call quietly.
            plugin.getTeams().get(teamName).add(player);

            setPacketField(packet, "a", teamName);
            // The player's name is added to the collection the packet already holds in h, which
            // must therefore exist after construction. A null from getPacketField makes the get
            // call throw, and the method stops silently.
            Collection collection = (Collection) getPacketField(packet, "h").get(packet);
            collection.add(player.getName());
            setPacketField(packet, "e", "always");
            // Only a carries the name here, so b keeps its constructed value, unlike in
            // removeFromTeam.
            setPacketField(packet, "i", 3);
            setPacketField(packet, "j", 149);
            // One packet object is sent to all online players, the added player included.
            for (Player p : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes a player from a team and sends the update to all online players.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void removeFromTeam(Player player, String teamName) {
        try {
            PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
            // Both a and b get the team name, and the player's name is added to the packet's own h
            // collection.
            setPacketField(packet, "a", teamName);
            setPacketField(packet, "b", teamName);
            Collection collection = (Collection) getPacketField(packet, "h").get(packet);
            collection.add(player.getName());
            setPacketField(packet, "e", "always");
            setPacketField(packet, "i", 4);
            setPacketField(packet, "j", 149);
            // The stored team is edited only once the packet is complete, so a failure while
            // building it changes nothing. A missing team throws here, and nothing is broadcast.
            plugin.getTeams().get(teamName).remove(player);
            for (Player p : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Moves a player from one team to another.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void switchTeam(Player player, String leave, String teamName) {
        try {
            PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
            // The first stage mirrors removeFromTeam for team leave, updating membership before
            // the broadcast. Moving from red to blue, for example, sends mode 4 for red, then mode
            // 3 for blue, each to everyone.
            setPacketField(packet, "a", leave);
            setPacketField(packet, "b", leave);
            Collection collection = (Collection) getPacketField(packet, "h").get(packet);
            collection.add(player.getName());
            // Any failure before this point cancels both stages, so the player stays where they
            // were.
            plugin.getTeams().get(leave).remove(player);
            setPacketField(packet, "e", "always");
            setPacketField(packet, "i", 4);
            setPacketField(packet, "j", 149);
            for (Player p : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
            }
            // The second stage mirrors addToTeam for teamName. If it fails, the removal from team
            // leave has already been stored and broadcast, but the join is neither stored nor
            // sent.
            PacketPlayOutScoreboardTeam packet2 = new PacketPlayOutScoreboardTeam();
            plugin.getTeams().get(teamName).add(player);

            setPacketField(packet2, "a", teamName);
            Collection collection2 = (Collection) getPacketField(packet2, "h").get(packet2);
            collection2.add(player.getName());
            setPacketField(packet2, "e", "always");
            setPacketField(packet2, "i", 3);
            setPacketField(packet2, "j", 149);
            for (Player p : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet2);
            }
        } catch (Exception e) {

        }
    }

    // ==================== UTILS ===========================

    private static void setPacketField(Object packet, String field, Object argument) {
        // Only fields declared on the packet's own runtime class are found, not inherited ones.
        // setAccessible allows non-public fields to be written.
        try {
            Field f = packet.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(packet, argument);
        } catch (Exception e) {
            // A bad field name or a value of the wrong type is only printed; the caller goes on
            // and sends the packet with that field untouched.
            e.printStackTrace();
        }
    }

    /**
     * Hands back the accessible Field, which callers read with get(packet). Any failure returns
     * null, so the caller's get throws a NullPointerException.
     */
    private static Field getPacketField(Object packet, String field) {
        try {
            Field f = packet.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f;
        } catch (Exception e) {
            return null;
        }
    }

}
