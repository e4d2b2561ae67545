/*
 * Builds raw packets for the 1.13 R2 server internals and sends them directly over player
 * connections. The packets cover action bars, titles, sounds, a block effect, a sidebar objective
 * with scores, and team membership. Every packet is created empty and filled by reflection through
 * setPacketField, which writes private fields by their declared names such as "a" or "h". Title,
 * sound and score methods reach only the given player. The methods that change membership send to
 * all online players and keep the plugin's getTeams() map in step. Any exception inside a team
 * method is caught and dropped, ending that method without output.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_13_R2.BlockPosition;
import net.minecraft.server.v1_13_R2.ChatComponentText;
import net.minecraft.server.v1_13_R2.ChatMessageType;
import net.minecraft.server.v1_13_R2.EnumChatFormat;
import net.minecraft.server.v1_13_R2.IRegistry;
import net.minecraft.server.v1_13_R2.IScoreboardCriteria;
import net.minecraft.server.v1_13_R2.MinecraftKey;
import net.minecraft.server.v1_13_R2.PacketPlayInClientCommand;
import net.minecraft.server.v1_13_R2.PacketPlayOutChat;
import net.minecraft.server.v1_13_R2.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_13_R2.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_13_R2.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_13_R2.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_13_R2.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_13_R2.PacketPlayOutTitle;
import net.minecraft.server.v1_13_R2.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_13_R2.ScoreboardServer;
import net.minecraft.server.v1_13_R2.SoundCategory;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_13_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketSenderV1_13R2
  implements PacketSender
{
  /**
   * Plugin instance, read only for its getTeams() map in addToTeam, removeFromTeam and switchTeam.
   */
  private MiniAnni plugin;
  
  public PacketSenderV1_13R2(MiniAnni miniAnni)
  {
    this.plugin = miniAnni;
  }
  
  /**
   * Hands a PERFORM_RESPAWN client-command packet to the connection's a method rather than going
   * through sendPacket as every other method here does.
   */
  @Override
  public final void respawn(Player p)
  {
    ((CraftPlayer)p).getHandle().playerConnection.a(new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
  }
  
  @Override
  public final void sendActionBar(Player p, String text)
  {
    // Only field a (the text component) and field b (GAME_INFO) are written; every other field
    // keeps whatever the no-argument constructor gave it.
    PacketPlayOutChat packet = new PacketPlayOutChat();
    setPacketField(packet, "a", new ChatComponentText(text));
    setPacketField(packet, "b", ChatMessageType.GAME_INFO);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void sendTitle(Player p, String text, int fadeIn, int stay, int fadeOut)
  {
    // Three packets go out in order: TIMES with fadeIn, stay and fadeOut in fields c, d and e,
    // then SUBTITLE carrying the caller's text, then TITLE whose text is a single space, so the
    // caller's text travels as the subtitle.
    PacketPlayOutTitle packet = new PacketPlayOutTitle();
    setPacketField(packet, "a", PacketPlayOutTitle.EnumTitleAction.TIMES);
    setPacketField(packet, "c", Integer.valueOf(fadeIn));
    setPacketField(packet, "d", Integer.valueOf(stay));
    setPacketField(packet, "e", Integer.valueOf(fadeOut));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
    packet = new PacketPlayOutTitle();
    setPacketField(packet, "a", PacketPlayOutTitle.EnumTitleAction.SUBTITLE);
    setPacketField(packet, "b", new ChatComponentText(text));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
    packet = new PacketPlayOutTitle();
    setPacketField(packet, "a", PacketPlayOutTitle.EnumTitleAction.TITLE);
    setPacketField(packet, "b", new ChatComponentText(" "));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void playSound(Player p, SoundEffect2 soundEffect, double x, double y, double z, float volume, float pitch)
  {
    PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
    // The sound is looked up in the SOUND_EVENT registry by the name from SoundEffect2, and the
    // category is VOICE whatever the effect.
    setPacketField(packet, "a", IRegistry.SOUND_EVENT.get(new MinecraftKey(soundEffect.getSoundName())));
    setPacketField(packet, "b", SoundCategory.VOICE);
    // Each coordinate is multiplied by 8 and cast to int, which truncates toward zero: x = 10.3
    // gives 82.4 and is sent as 82, while x = -1.3 gives -10.4 and is sent as -10.
    setPacketField(packet, "c", Integer.valueOf((int)(x * 8.0D)));
    setPacketField(packet, "d", Integer.valueOf((int)(y * 8.0D)));
    setPacketField(packet, "e", Integer.valueOf((int)(z * 8.0D)));
    setPacketField(packet, "f", Float.valueOf(volume));
    setPacketField(packet, "g", Float.valueOf(pitch));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void playBlockEffect(Player p, Block b)
  {
    // The block's NMS state is turned into a numeric id through Block.REGISTRY_ID; that id goes
    // into field c, alongside the constant 2001 in a, the block's position in b and false in d.
    int id = net.minecraft.server.v1_13_R2.Block.REGISTRY_ID.getId(((CraftBlock)b).getNMS());
    PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
    setPacketField(packet, "a", Integer.valueOf(2001));
    setPacketField(packet, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
    setPacketField(packet, "c", Integer.valueOf(id));
    setPacketField(packet, "d", Boolean.valueOf(false));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void showObjective(Player p, String objectiveName, String displayName)
  {
    // The objective packet is sent before displaySidebar runs, so the display packet, which names
    // the objective only by objectiveName, refers to one this player has just been sent; the
    // display name becomes a text component and the render type is INTEGER.
    PacketPlayOutScoreboardObjective objective = new PacketPlayOutScoreboardObjective();
    setPacketField(objective, "a", objectiveName);
    setPacketField(objective, "b", new ChatComponentText(displayName));
    setPacketField(objective, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
    setPacketField(objective, "d", Integer.valueOf(0));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(objective);
    displaySidebar(p, objectiveName);
  }
  
  /**
   * Private helper called only from showObjective: puts 1 in field a and the objective name in b,
   * then sends to the one player.
   */
  private void displaySidebar(Player p, String objectiveName)
  {
    PacketPlayOutScoreboardDisplayObjective display = new PacketPlayOutScoreboardDisplayObjective();
    setPacketField(display, "a", Integer.valueOf(1));
    setPacketField(display, "b", objectiveName);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(display);
  }
  
  @Override
  public final void removeScore(Player p, String name, String objectiveName, int score)
  {
    // Same fields as updateScore except for the REMOVE action; the score value is still written to
    // c.
    PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
    setPacketField(packet, "a", name);
    setPacketField(packet, "b", objectiveName);
    setPacketField(packet, "c", Integer.valueOf(score));
    setPacketField(packet, "d", ScoreboardServer.Action.REMOVE);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void updateScore(Player p, String name, String objectiveName, int score)
  {
    // CHANGE action with entry name, objective name and score, sent to the given player's
    // connection only.
    PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
    setPacketField(packet, "a", name);
    setPacketField(packet, "b", objectiveName);
    setPacketField(packet, "c", Integer.valueOf(score));
    setPacketField(packet, "d", ScoreboardServer.Action.CHANGE);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void createTeam(Player sender, List<Player> players, String teamName, String prefix)
  {
    try
    {
      // Sent to sender alone, and the getTeams() map is not touched here, unlike the other team
      // methods.
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", teamName);
      setPacketField(packet, "b", new ChatComponentText(teamName));
      setPacketField(packet, "c", new ChatComponentText(prefix));
      // The team name must spell an EnumChatFormat constant once every "NONE" in it becomes
      // "WHITE": "NONE" gives WHITE and "RED" gives RED, while a name such as "Team1" makes
      // valueOf throw IllegalArgumentException, which the empty catch swallows, so no packet is
      // sent.
      setPacketField(packet, "g", EnumChatFormat.valueOf(teamName.replace("NONE", "WHITE")));
      // Member names are copied into a fresh list that is stored in field h; an empty players list
      // yields an empty list.
      Collection<String> col = Lists.newArrayList();
      for (Player p : players) {
        col.add(p.getName());
      }
      setPacketField(packet, "h", col);
      setPacketField(packet, "e", "always");
      // Field i takes 0 here, while addToTeam uses 3 and removeFromTeam 4; field j is 149 in every
      // team packet.
      setPacketField(packet, "i", Integer.valueOf(0));
      setPacketField(packet, "j", Integer.valueOf(149));
      
      ((CraftPlayer)sender).getHandle().playerConnection.sendPacket(packet);
    }
    catch (Exception e) {}
  }
  
  @Override
  public final void addToTeam(Player p, String teamName)
  {
    try
    {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      // The map is updated before any packet field is set, so if a later step throws, the plugin
      // already counts the player as a member with nothing sent; a team name with no map entry
      // throws NullPointerException here, before any packet is sent.
      this.plugin.getTeams().get(teamName).add(p);
      setPacketField(packet, "a", teamName);
      // The name is added to the collection already held in field h of the new packet instead of a
      // new list being set; if getPacketField returns null, get throws and the empty catch ends
      // the method.
      Collection<String> col = (Collection)getPacketField(packet, "h").get(packet);
      col.add(p.getName());
      setPacketField(packet, "e", "always");
      setPacketField(packet, "i", Integer.valueOf(3));
      setPacketField(packet, "j", Integer.valueOf(149));
      // The same packet object goes to every online player, p included.
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
    }
    catch (Exception e) {}
  }
  
  @Override
  public final void removeFromTeam(Player p, String teamName)
  {
    try
    {
      // Name, display name and the single member name are set, with 4 in field i, before the map
      // is touched.
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", teamName);
      setPacketField(packet, "b", new ChatComponentText(teamName));
      Collection<String> col = (Collection)getPacketField(packet, "h").get(packet);
      col.add(p.getName());
      setPacketField(packet, "e", "always");
      setPacketField(packet, "i", Integer.valueOf(4));
      setPacketField(packet, "j", Integer.valueOf(149));
      // Removal from the map comes after all fields are set but before sending, so a failure while
      // building leaves membership unchanged; a missing team entry throws here and no player
      // receives the packet.
      this.plugin.getTeams().get(teamName).remove(p);
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
    }
    catch (Exception e) {}
  }
  
  @Override
  public final void switchTeam(Player p, String oldTeamName, String newTeamName)
  {
    try
    {
      // Two broadcasts run in order, each to all online players: first a packet naming oldTeamName
      // with 4 in field i, then a separate one naming newTeamName with 3; each map change happens
      // just before its own packet is sent.
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", oldTeamName);
      setPacketField(packet, "b", new ChatComponentText(oldTeamName));
      Collection<String> col = (Collection)getPacketField(packet, "h").get(packet);
      col.add(p.getName());
      this.plugin.getTeams().get(oldTeamName).remove(p);
      setPacketField(packet, "e", "always");
      setPacketField(packet, "i", Integer.valueOf(4));
      setPacketField(packet, "j", Integer.valueOf(149));
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
      // If newTeamName has no map entry the exception comes here, after the first broadcast, so
      // the player is already removed from the old team in the map and on every client yet is
      // added nowhere.
      packet = new PacketPlayOutScoreboardTeam();
      this.plugin.getTeams().get(newTeamName).add(p);
      setPacketField(packet, "a", newTeamName);
      Collection<String> col1 = (Collection)getPacketField(packet, "h").get(packet);
      col1.add(p.getName());
      setPacketField(packet, "e", "always");
      setPacketField(packet, "i", Integer.valueOf(3));
      setPacketField(packet, "j", Integer.valueOf(149));
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Looks the field up with getDeclaredField on the packet's runtime class, so inherited fields
   * are not found; setAccessible lets private fields be written. An unknown name or a value of the
   * wrong type prints the stack trace and returns normally, leaving the field untouched, and the
   * caller goes on to send the packet anyway.
   */
  private static void setPacketField(Object packet, String field, Object argument)
  {
    try
    {
      Field f = packet.getClass().getDeclaredField(field);
      f.setAccessible(true);
      f.set(packet, argument);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns the named declared field, made accessible, so callers can read its current value with
   * get; any failure is swallowed and yields null.
   */
  private static Field getPacketField(Object packet, String field)
  {
    try
    {
      Field f = packet.getClass().getDeclaredField(field);
      f.setAccessible(true);
      return f;
    }
    catch (Exception e) {}
    return null;
  }
}
