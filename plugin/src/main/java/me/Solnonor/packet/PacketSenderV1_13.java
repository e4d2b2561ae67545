/*
 * Sends client-side effects on Minecraft 1.13 servers by building NMS packets with no-argument
 * constructors, setting their private fields by name through setPacketField, and writing them to
 * player connections. Display texts such as objective and team names travel as chat components. A
 * team's colour is taken from its name. Block effects carry the block state's registry id. Methods
 * for a single viewer reach only the given player, while team-membership changes edit the plugin's
 * team lists and are broadcast to every online player. Reflection errors are printed and ignored,
 * so a packet may leave with a default field.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_13_R1.BlockPosition;
import net.minecraft.server.v1_13_R1.ChatComponentText;
import net.minecraft.server.v1_13_R1.ChatMessageType;
import net.minecraft.server.v1_13_R1.EnumChatFormat;
import net.minecraft.server.v1_13_R1.IScoreboardCriteria;
import net.minecraft.server.v1_13_R1.MinecraftKey;
import net.minecraft.server.v1_13_R1.PacketPlayInClientCommand;
import net.minecraft.server.v1_13_R1.PacketPlayOutChat;
import net.minecraft.server.v1_13_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_13_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_13_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_13_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_13_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_13_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_13_R1.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_13_R1.PlayerConnection;
import net.minecraft.server.v1_13_R1.ScoreboardServer;
import net.minecraft.server.v1_13_R1.SoundCategory;
import net.minecraft.server.v1_13_R1.SoundEffect;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_13_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_13_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketSenderV1_13 implements PacketSender {
  /**
   * Read only by the team methods, which keep the plugin's team lists aligned with client-side
   * teams.
   */
  private MiniAnni plugin;
  
  public PacketSenderV1_13(MiniAnni plugin) {
    this.plugin = plugin;
  }
  
  @Override
  public final void respawn(Player p) {
    PlayerConnection connection = ((CraftPlayer)p).getHandle().playerConnection;
    // This is a server-bound respawn command; passing it to the player's own connection handler
    // makes the server act as if that client had asked to respawn, without sending it anything.
    PacketPlayInClientCommand packetToSend = new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN);
    connection.a(packetToSend);
  }
  
  @Override
  public final void sendActionBar(Player p, String message) {
    // Built empty and filled by reflection; GAME_INFO routes the text to the action bar above the
    // hotbar instead of the chat log.
    PacketPlayOutChat packet = new PacketPlayOutChat();
    setPacketField(packet, "a", new ChatComponentText(message));
    setPacketField(packet, "b", ChatMessageType.GAME_INFO);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void sendTitle(Player p, String title, int fadeIn, int stay, int fadeOut) {
    // The order matters: timings first, then the caller's text as subtitle, then a title of one
    // space. A subtitle appears only once a title is shown, so the final packet is what makes the
    // text visible, on the lower line beneath a blank title.
    PacketPlayOutTitle packet = new PacketPlayOutTitle();
    setPacketField(packet, "a", PacketPlayOutTitle.EnumTitleAction.TIMES);
    // Timing is in ticks, 20 to a second.
    setPacketField(packet, "c", Integer.valueOf(fadeIn));
    setPacketField(packet, "d", Integer.valueOf(stay));
    setPacketField(packet, "e", Integer.valueOf(fadeOut));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
    PacketPlayOutTitle packet2 = new PacketPlayOutTitle();
    setPacketField(packet2, "a", PacketPlayOutTitle.EnumTitleAction.SUBTITLE);
    setPacketField(packet2, "b", new ChatComponentText(title));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet2);
    PacketPlayOutTitle packet3 = new PacketPlayOutTitle();
    setPacketField(packet3, "a", PacketPlayOutTitle.EnumTitleAction.TITLE);
    setPacketField(packet3, "b", new ChatComponentText(" "));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet3);
  }
  
  @Override
  public final void playSound(Player p, SoundEffect2 sound, double x, double y, double z, float volume, float pitch) {
    PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
    // The sound is fetched from the registry by the key made from getSoundName(); the packet holds
    // that entry rather than the name.
    setPacketField(packet, "a", SoundEffect.a.get(new MinecraftKey(sound.getSoundName())));
    // VOICE files the sound under the client's voice volume setting.
    setPacketField(packet, "b", SoundCategory.VOICE);
    // Positions are encoded in eighths of a block: y = 64.25 becomes 514. The cast cuts toward
    // zero, so -0.05 gives -0.4 and then 0, and it clamps values outside the int range.
    setPacketField(packet, "c", Integer.valueOf((int)(x * 8.0D)));
    setPacketField(packet, "d", Integer.valueOf((int)(y * 8.0D)));
    setPacketField(packet, "e", Integer.valueOf((int)(z * 8.0D)));
    setPacketField(packet, "f", Float.valueOf(volume));
    setPacketField(packet, "g", Float.valueOf(pitch));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void playBlockEffect(Player p, Block block) {
    // The id is the registry id of the block's full NMS state, so the effect reflects that exact
    // state rather than just the material.
    int id = net.minecraft.server.v1_13_R1.Block.REGISTRY_ID.getId(((CraftBlock)block).getNMS());
    PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
    setPacketField(packet, "a", Integer.valueOf(2001));
    setPacketField(packet, "b", new BlockPosition(block
          .getLocation().getX(), block.getLocation().getY(), block.getLocation().getZ()));
    setPacketField(packet, "c", Integer.valueOf(id));
    setPacketField(packet, "d", Boolean.valueOf(false));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }
  
  @Override
  public final void showObjective(Player p, String objectiveName, String displayName) {
    PacketPlayOutScoreboardObjective create = new PacketPlayOutScoreboardObjective();
    setPacketField(create, "a", objectiveName);
    // The objective's display name must be a chat component here, so the plain string is wrapped.
    setPacketField(create, "b", new ChatComponentText(displayName));
    setPacketField(create, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
    // Mode 0 creates the objective on this client, with integer score display.
    setPacketField(create, "d", Integer.valueOf(0));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(create);
    // The display request names the objective, so it has to follow the creation packet to the
    // client.
    displayObjective(p, objectiveName);
  }
  
  /**
   * Places the objective in display slot 1, the sidebar, on this one player's client.
   */
  private void displayObjective(Player p, String objectiveName) {
    PacketPlayOutScoreboardDisplayObjective display = new PacketPlayOutScoreboardDisplayObjective();
    setPacketField(display, "a", Integer.valueOf(1));
    setPacketField(display, "b", objectiveName);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(display);
  }
  
  @Override
  public final void removeScore(Player p, String name, String objectiveName, int score) {
    PacketPlayOutScoreboardScore delete = new PacketPlayOutScoreboardScore();
    setPacketField(delete, "a", name);
    setPacketField(delete, "b", objectiveName);
    setPacketField(delete, "c", Integer.valueOf(score));
    // ScoreboardServer.Action.REMOVE deletes the entry called name from objectiveName, only for
    // this player.
    setPacketField(delete, "d", ScoreboardServer.Action.REMOVE);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(delete);
  }
  
  @Override
  public final void updateScore(Player p, String name, String objectiveName, int score) {
    PacketPlayOutScoreboardScore update = new PacketPlayOutScoreboardScore();
    setPacketField(update, "a", name);
    setPacketField(update, "b", objectiveName);
    setPacketField(update, "c", Integer.valueOf(score));
    // CHANGE both creates a missing entry and updates an existing one's score, so callers need no
    // separate add step.
    setPacketField(update, "d", ScoreboardServer.Action.CHANGE);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(update);
  }
  
  @Override
  public final void createTeam(Player sender, List<Player> team, String name, String prefix) {
    try {
      // Mode 0 in field i creates the team, with its name reused as a chat-component display name,
      // the prefix wrapped the same way, name tags always shown, and the given players as members.
      // Only sender gets it, so every viewer needs its own call.
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", name);
      setPacketField(packet, "b", new ChatComponentText(name));
      setPacketField(packet, "c", new ChatComponentText(prefix));
      // The colour is found by the team's name, which must exactly match an EnumChatFormat
      // constant: "RED" gives RED and "NONE" becomes WHITE, while a name like "Blue" makes valueOf
      // throw and the catch drops the packet. Every "NONE" inside the name is replaced, not just a
      // whole-name match.
      setPacketField(packet, "g", EnumChatFormat.valueOf(name.replace("NONE", "WHITE")));
      Collection<String> col = Lists.newArrayList();
      for (Player p : team)
        col.add(p.getName()); 
      setPacketField(packet, "e", "always");
      setPacketField(packet, "h", col);
      setPacketField(packet, "i", Integer.valueOf(0));
      setPacketField(packet, "j", Integer.valueOf(149));
      ((CraftPlayer)sender).getHandle().playerConnection.sendPacket(packet);
    } catch (Exception exception) {}
  }
  
  @Override
  public final void addToTeam(Player p, String team) {
    try {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      // The plugin list is updated first, so if the lookup for this team fails nothing happens
      // anywhere, but a later failure leaves the plugin ahead of clients.
      this.plugin.getTeams().get(team).add(p);
      setPacketField(packet, "a", team);
      // Adds the name to the list the packet already holds; if that field cannot be found, the
      // null from getPacketField causes an exception that the catch hides.
      Collection<String> collection = (Collection<String>)getPacketField(packet, "h").get(packet);
      collection.add(p.getName());
      setPacketField(packet, "e", "always");
      // Mode 3 adds the listed names to a team that already exists on each client.
      setPacketField(packet, "i", Integer.valueOf(3));
      setPacketField(packet, "j", Integer.valueOf(149));
      // Every online player receives the change, not just p.
      for (Player player : Bukkit.getOnlinePlayers())
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet); 
    } catch (Exception exception) {}
  }
  
  @Override
  public final void removeFromTeam(Player p, String team) {
    try {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", team);
      // The display name is wrapped as a chat component even for a removal.
      setPacketField(packet, "b", new ChatComponentText(team));
      Collection<String> collection = (Collection<String>)getPacketField(packet, "h").get(packet);
      collection.add(p.getName());
      setPacketField(packet, "e", "always");
      // Mode 4 takes the listed names out of the team.
      setPacketField(packet, "i", Integer.valueOf(4));
      setPacketField(packet, "j", Integer.valueOf(149));
      // The plugin list changes only after the member field was read successfully, so an earlier
      // failure leaves plugin and clients both untouched.
      this.plugin.getTeams().get(team).remove(p);
      for (Player player : Bukkit.getOnlinePlayers())
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet); 
    } catch (Exception exception) {}
  }
  
  @Override
  public final void switchTeam(Player p, String oldTeamName, String newTeamName) {
    try {
      // The player leaves oldTeamName and then joins newTeamName, as two separate broadcasts. If
      // the second half fails, the player stays removed from oldTeamName, both in the plugin's
      // teams and on clients.
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", oldTeamName);
      setPacketField(packet, "b", new ChatComponentText(oldTeamName));
      Collection<String> collection = (Collection<String>)getPacketField(packet, "h").get(packet);
      collection.add(p.getName());
      // The plugin forgets the old membership before the removal is broadcast.
      this.plugin.getTeams().get(oldTeamName).remove(p);
      setPacketField(packet, "e", "always");
      setPacketField(packet, "i", Integer.valueOf(4));
      setPacketField(packet, "j", Integer.valueOf(149));
      // This iterator loop and the for-each below both send one packet per online player.
      for (Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); iterator.hasNext(); ) {
        Player player = iterator.next();
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      } 
      // A second packet is built for the join because the first already carries mode 4 and
      // oldTeamName.
      PacketPlayOutScoreboardTeam packet2 = new PacketPlayOutScoreboardTeam();
      this.plugin.getTeams().get(newTeamName).add(p);
      setPacketField(packet2, "a", newTeamName);
      Collection<String> collection2 = (Collection<String>)getPacketField(packet2, "h").get(packet2);
      collection2.add(p.getName());
      setPacketField(packet2, "e", "always");
      setPacketField(packet2, "i", Integer.valueOf(3));
      setPacketField(packet2, "j", Integer.valueOf(149));
      for (Player player : Bukkit.getOnlinePlayers())
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet2); 
    } catch (Exception exception) {}
  }
  
  // Writes a declared (usually private) field of a packet via reflection.
  private static void setPacketField(Object packet, String field, Object argument) {
    try {
      // Only fields declared on the packet's own class are found. Any error is printed and
      // swallowed, so the caller still sends the packet with that field as it was.
      Field f = packet.getClass().getDeclaredField(field);
      f.setAccessible(true);
      f.set(packet, argument);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Yields the made-accessible Field, or null if anything fails. Callers dereference it
   * immediately, so a bad name surfaces as an exception within their try block and the team update
   * is silently abandoned.
   */
  private static Field getPacketField(Object packet, String name) {
    try {
      Field f = packet.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f;
    } catch (Exception e) {
      return null;
    } 
  }
}
