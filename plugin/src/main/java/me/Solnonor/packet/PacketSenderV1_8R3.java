/*
 * Builds 1.8 R3 server packets and sends them to player connections for action-bar text, titles,
 * sounds, block effects, sidebar scores and name-tag teams. Every packet is created empty and
 * filled field by field through setPacketField, which sets the single-letter fields by reflection.
 * The team methods use getPacketField to reach the member list the packet constructor already made
 * and add names to it. The add, remove and switch methods keep the plugin's team lists matched to
 * what they broadcast, and they end silently if anything throws.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.IScoreboardCriteria;
import net.minecraft.server.v1_8_R3.PacketPlayInClientCommand;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldEvent;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public final class PacketSenderV1_8R3 implements PacketSender, Listener {

  /**
   * Needed for listener registration and for getTeams() in the team methods.
   */
  private MiniAnni plugin;

  public PacketSenderV1_8R3(MiniAnni plugin) {
    this.plugin = plugin;
    this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
  }

  /**
   * Hands a respawn client-command packet to the connection's a method, the handler side rather
   * than sendPacket, so the server acts as though the client asked to respawn; the client is sent
   * nothing.
   */
  @Override
  public final void respawn(Player p) {
    ((CraftPlayer) p).getHandle().playerConnection
        .a(new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
  }

  @Override
  public final void sendActionBar(Player p, String text) {
    // a receives the text component and b the byte 2, which this method uses every time.
    PacketPlayOutChat packet = new PacketPlayOutChat();
    setPacketField(packet, "a", new ChatComponentText(text));
    setPacketField(packet, "b", (byte) 2);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void sendTitle(Player p, String text, int fadeIn, int stay, int fadeOut) {
    // Three packets go out in order: timing, the text as subtitle, then a one-space title, which
    // leaves the main line blank and shows the text beneath it; fadeIn, stay and fadeOut are
    // written into c, d and e without change.
    PacketPlayOutTitle title = new PacketPlayOutTitle();
    setPacketField(title, "a", PacketPlayOutTitle.EnumTitleAction.TIMES);
    setPacketField(title, "c", fadeIn);
    setPacketField(title, "d", stay);
    setPacketField(title, "e", fadeOut);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(title);

    PacketPlayOutTitle subTitle = new PacketPlayOutTitle();
    setPacketField(subTitle, "a", PacketPlayOutTitle.EnumTitleAction.SUBTITLE);
    setPacketField(subTitle, "b", new ChatComponentText(text));
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(subTitle);

    PacketPlayOutTitle title2 = new PacketPlayOutTitle();
    setPacketField(title2, "a", PacketPlayOutTitle.EnumTitleAction.TITLE);
    setPacketField(title2, "b", new ChatComponentText(" "));
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(title2);
  }

  @Override
  public final void playSound(Player p, SoundEffect2 soundEffect, double x, double y, double z, float volume,
      float pitch) {
    PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
    setPacketField(packet, "a", soundEffect.getSoundName());
    // Each coordinate is multiplied by 8 and cast to int, truncating toward zero: y = 64.9 gives
    // 519. Pitch is multiplied by 63, so 2.0 gives 126, and volume is stored unchanged.
    setPacketField(packet, "b", (int) (x * 8.0D));
    setPacketField(packet, "c", (int) (y * 8.0D));
    setPacketField(packet, "d", (int) (z * 8.0D));
    setPacketField(packet, "e", volume);
    setPacketField(packet, "f", (int) (pitch * 63.0F));

    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void playBlockEffect(Player p, Block block) {
    PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
    // a holds event 2001, b holds the block position and c holds the numeric id of the block's
    // current material, so the effect reflects the block type at call time; only p gets the
    // packet.
    setPacketField(packet, "a", 2001);
    setPacketField(packet, "b", new BlockPosition(block.getLocation().getX(), block.getLocation().getY(), block.getLocation().getZ()));
    setPacketField(packet, "c", block.getType().getId());
    setPacketField(packet, "d", false);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void showObjective(Player p, String objectiveName, String displayName) {
    // The objective must exist on the client before displaySidebar refers to it by name, so this
    // packet is sent first.
    PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
    setPacketField(packet, "a", objectiveName);
    setPacketField(packet, "b", displayName);
    setPacketField(packet, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
    setPacketField(packet, "d", 0);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);

    displaySidebar(p, objectiveName);
  }

  private void displaySidebar(Player p, String objectiveName) {
    // Sets slot value 1 and the objective name; called only by showObjective, after the objective
    // is defined.
    PacketPlayOutScoreboardDisplayObjective packet = new PacketPlayOutScoreboardDisplayObjective();
    setPacketField(packet, "a", 1);
    setPacketField(packet, "b", objectiveName);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void removeScore(Player p, String name, String objectiveName, int score) {
    // Differs from updateScore only in the REMOVE action; c still carries the score.
    PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
    setPacketField(packet, "a", name);
    setPacketField(packet, "b", objectiveName);
    setPacketField(packet, "c", score);
    setPacketField(packet, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.REMOVE);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void updateScore(Player p, String name, String objectiveName, int score) {
    PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
    setPacketField(packet, "a", name);
    setPacketField(packet, "b", objectiveName);
    setPacketField(packet, "c", score);
    setPacketField(packet, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.CHANGE);
    ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
  }

  @SuppressWarnings({ "unchecked", "unused" })
  @Override
  public final void createTeam(Player sender, List<Player> players, String teamName, String prefix) {
    // Sends one mode-0 packet describing the whole team to sender alone, without changing the
    // plugin's team lists. A new list of player names replaces the packet's own g list. "always"
    // in e and 149 in i appear in every team packet built here.
    try {
      PacketPlayOutScoreboardTeam team1 = new PacketPlayOutScoreboardTeam();
      setPacketField(team1, "a", teamName);
      setPacketField(team1, "b", teamName);
      setPacketField(team1, "c", prefix);
      Collection col = Lists.newArrayList();
      for (Player p : players) {
        col.add(p.getName());
      }
      setPacketField(team1, "g", col);
      setPacketField(team1, "e", "always");
      setPacketField(team1, "h", 0);
      setPacketField(team1, "i", 149);
      ((CraftPlayer) sender).getHandle().playerConnection.sendPacket(team1);
    } catch (Exception e) {
      return;
    }
  }

  @SuppressWarnings({ "unchecked", "unused" })
  @Override
  public final void addToTeam(Player p, String teamName) {
    try {
      // The plugin's list gains p before anything is sent; the mode-3 packet then names only p and
      // goes to every online player. A null from getPacketField makes get throw, and the catch
      // returns with the list change kept.
      PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
      this.plugin.getTeams().get(teamName).add(p);
      setPacketField(team, "a", teamName);
      Collection collection = (Collection) getPacketField(team, "g").get(team);
      collection.add(p.getName());
      setPacketField(team, "e", "always");
      setPacketField(team, "h", 3);
      setPacketField(team, "i", 149);
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
      }
    } catch (Exception localException) {
      return;
    }
  }

  @SuppressWarnings({ "unchecked", "unused" })
  @Override
  public final void removeFromTeam(Player p, String teamName) {
    try {
      // The member list holds p's name because it names who this mode-4 packet applies to. The
      // plugin list is updated after the packet is ready and before the broadcast.
      PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
      setPacketField(team, "a", teamName);
      setPacketField(team, "b", teamName);
      Collection collection = (Collection) getPacketField(team, "g").get(team);
      collection.add(p.getName());
      setPacketField(team, "e", "always");
      setPacketField(team, "h", 4);
      setPacketField(team, "i", 149);
      this.plugin.getTeams().get(teamName).remove(p);
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
      }
    } catch (Exception localException) {
      return;
    }
  }

  @SuppressWarnings({ "unchecked", "unused" })
  @Override
  public final void switchTeam(Player p, String oldTeamName, String newTeamName) {
    // First broadcasts mode 4 for the old team, then mode 3 for the new team, each naming only p.
    // The plugin lists change in the same order: the old removal comes before the first broadcast
    // and the new addition after it. If something throws midway, the remaining steps are skipped.
    try {
      PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
      setPacketField(team, "a", oldTeamName);
      setPacketField(team, "b", oldTeamName);
      Collection collection = (Collection) getPacketField(team, "g").get(team);
      collection.add(p.getName());
      this.plugin.getTeams().get(oldTeamName).remove(p);
      setPacketField(team, "e", "always");
      setPacketField(team, "h", 4);
      setPacketField(team, "i", 149);
      
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
      }

      // A fresh packet is used because the first one is already filled with the old team's name
      // and mode.
      PacketPlayOutScoreboardTeam team2 = new PacketPlayOutScoreboardTeam();
      this.plugin.getTeams().get(newTeamName).add(p);
      setPacketField(team2, "a", newTeamName);
      Collection collection2 = (Collection) getPacketField(team2, "g").get(team2);
      collection2.add(p.getName());
      setPacketField(team2, "e", "always");
      setPacketField(team2, "h", 3);
      setPacketField(team2, "i", 149);

      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team2);
      }
    } catch (Exception localException) {
      return;
    }
  }

  private static void setPacketField(Object packet, String field, Object argument) {
    try {
      // Only fields declared on the packet's own class are found. On a wrong name or value type
      // the stack trace is printed and the method returns, and the packet is sent with that field
      // at its default.
      Field f = packet.getClass().getDeclaredField(field);
      f.setAccessible(true);
      f.set(packet, argument);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Field getPacketField(Object packet, String field) {
    try {
      // Gives back the accessible field, or null without logging; callers call get right away, so
      // null becomes an exception caught in their try blocks.
      Field f = packet.getClass().getDeclaredField(field);
      f.setAccessible(true);

      return f;
    } catch (Exception e) {
    }
    return null;
  }

}
