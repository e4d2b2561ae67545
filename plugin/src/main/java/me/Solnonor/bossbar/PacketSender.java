/*
 * Sends effects, scoreboards, teams and a boss bar to players by building packets directly and
 * writing to each player's connection. Each packet's private fields are filled by name through
 * setPacketField. Most methods send one packet per call, and a transfer sends two; the team
 * methods also update the plugin's team-player lists. The constructor schedules a BossBarUpdater
 * that calls spawnWither for each target every 3 ticks, using the title and health fields that
 * updateBossBar writes. Each spawnWither call sends a fresh invisible wither and destroys the one
 * sent on the previous call, tracked per player in witherIds.
 */
package me.Solnonor.bossbar;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.Solnonor.Anni;
import me.Solnonor.effect.ParticleEffect;
import me.Solnonor.effect.SoundEffect;

import net.minecraft.server.v1_8_R1.BlockPosition;
import net.minecraft.server.v1_8_R1.EntityTypes;
import net.minecraft.server.v1_8_R1.EntityWither;
import net.minecraft.server.v1_8_R1.EnumClientCommand;
import net.minecraft.server.v1_8_R1.EnumParticle;
import net.minecraft.server.v1_8_R1.EnumScoreboardAction;
import net.minecraft.server.v1_8_R1.EnumScoreboardHealthDisplay;
import net.minecraft.server.v1_8_R1.MathHelper;
import net.minecraft.server.v1_8_R1.PacketPlayInClientCommand;
import net.minecraft.server.v1_8_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_8_R1.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_8_R1.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_8_R1.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketSender implements NmsHandler {
  /**
   * Package-private along with bossTitle and bossHealth so the updater can read the plugin's
   * player map and the current bar values.
   */
  Anni plugin;
  String bossTitle;
  /**
   * Fill fraction used until updateBossBar is first called; through the multiplication in
   * spawnWither the bar starts a tenth full.
   */
  float bossHealth = 0.1F;
  /**
   * The id of the wither last spawned for each player, destroyed once the next one is up.
   */
  private final Map<Player, Integer> witherIds = new HashMap<>();

  /**
   * The title starts as the lobby message, so the first updater pass already has text to show.
   */
  public PacketSender(Anni pl) {
    plugin = pl;
    bossTitle = plugin.getMessageManager().getMessage("BOSS_BAR_LOBBY");
    // The updater starts with the constructor and runs every 3 ticks on the server thread until the
    // plug-in is disabled.
    Bukkit.getScheduler().runTaskTimer(plugin, new BossBarUpdater(this), 0L, 3L);
  }

  /**
   * Hands an incoming client-command packet to the connection's handler a, so the server processes
   * a respawn as though the client had asked for one.
   */
  @Override
  public final void respawn(Player p) {
    ((CraftPlayer)p)
      .getHandle().playerConnection.a(new PacketPlayInClientCommand(EnumClientCommand.PERFORM_RESPAWN));
  }

  @Override
  public final void sendParticles(Player p, ParticleEffect particleEffect, boolean longDistance, double X, double Y, double Z, float offSetX, float offSetY, float offSetZ, float speed, int count)
  {
    // The particle is resolved by EnumParticle.valueOf on the effect's name. A name with no
    // matching constant throws IllegalArgumentException out of this method, because that call runs
    // before setPacketField's try. Coordinates are narrowed to float.
    PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles();
    setPacketField(packet, "a", EnumParticle.valueOf(particleEffect.getParticleName()));
    setPacketField(packet, "b", Float.valueOf((float)X));
    setPacketField(packet, "c", Float.valueOf((float)Y));
    setPacketField(packet, "d", Float.valueOf((float)Z));
    setPacketField(packet, "e", Float.valueOf(offSetX));
    setPacketField(packet, "f", Float.valueOf(offSetY));
    setPacketField(packet, "g", Float.valueOf(offSetZ));
    setPacketField(packet, "h", Float.valueOf(speed));
    setPacketField(packet, "i", Integer.valueOf(count));
    setPacketField(packet, "j", Boolean.valueOf(longDistance));

    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void playSound(Player p, SoundEffect soundEffect, double x, double y, double z, float volume, float pitch) {
    PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
    setPacketField(packet, "a", soundEffect.getSoundName());
    // Positions go as ints of eight times the coordinate, truncated toward zero: x 10.3 gives 82,
    // and x -0.3 gives -2.
    setPacketField(packet, "b", Integer.valueOf((int)(x * 8.0D)));
    setPacketField(packet, "c", Integer.valueOf((int)(y * 8.0D)));
    setPacketField(packet, "d", Integer.valueOf((int)(z * 8.0D)));
    setPacketField(packet, "e", Float.valueOf(volume));
    // Pitch is scaled by 63 and truncated, so 1.0 gives 63 and 0.5 gives 31.
    setPacketField(packet, "f", Integer.valueOf((int)(63.0F * pitch)));

    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void playBlockBreakEffect(Player p, Block b) {
    PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
    // Only p receives this event. The block's current type id goes in c, so the effect matches
    // whatever the block is at call time.
    setPacketField(packet, "a", Integer.valueOf(2001));
    setPacketField(packet, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
    setPacketField(packet, "c", Integer.valueOf(b.getType().getId()));
    setPacketField(packet, "d", Boolean.valueOf(false));

    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void showObjective(Player p, String objectiveName, String displayName)
  {
    // displayObjective runs after this packet is sent, so the display packet names an objective
    // the client has just received.
    PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
    setPacketField(packet, "a", objectiveName);
    setPacketField(packet, "b", displayName);
    setPacketField(packet, "c", EnumScoreboardHealthDisplay.INTEGER);
    setPacketField(packet, "d", Integer.valueOf(0));
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);

    displayObjective(p, objectiveName);
  }

  private void displayObjective(Player p, String objectiveName) {
    PacketPlayOutScoreboardDisplayObjective packet = new PacketPlayOutScoreboardDisplayObjective();
    // The slot value is fixed at 1 for every objective shown through this method.
    setPacketField(packet, "a", Integer.valueOf(1));
    setPacketField(packet, "b", objectiveName);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void removeScore(Player p, String name, String objectiveName, int score)
  {
    // removeScore and changeScore build the same packet and differ only in the action put in d.
    PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
    setPacketField(packet, "a", name);
    setPacketField(packet, "b", objectiveName);
    setPacketField(packet, "c", Integer.valueOf(score));
    setPacketField(packet, "d", EnumScoreboardAction.REMOVE);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void changeScore(Player p, String name, String objectiveName, int score)
  {
    PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
    setPacketField(packet, "a", name);
    setPacketField(packet, "b", objectiveName);
    setPacketField(packet, "c", Integer.valueOf(score));
    setPacketField(packet, "d", EnumScoreboardAction.CHANGE);
    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
  }

  @Override
  public final void createTeam(Player sender, List<Player> players, String teamName, String prefix)
  {
    // Any exception inside, including reflection failures, is caught and dropped, so a failure
    // sends nothing and reports nothing. The packet goes only to sender, not to the players
    // listed.
    try {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", teamName);
      setPacketField(packet, "b", teamName);
      setPacketField(packet, "c", prefix);
      
      // Player names, not Player objects, go into g; an empty list sends a team with no members.
      Collection col = Lists.newArrayList();
      for (Player p : players) {
        col.add(p.getName());
      }

      setPacketField(packet, "g", col);
      setPacketField(packet, "e", "always");
      setPacketField(packet, "h", Integer.valueOf(0));
      setPacketField(packet, "i", Integer.valueOf(149));
      ((CraftPlayer)sender).getHandle().playerConnection.sendPacket(packet);
    } catch (Exception e) {
    }
  }

  @Override
  public final void addTeamMember(Player p, String teamName)
  {
    try
    {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();

      // The plugin's list is updated before any field is set. If this lookup throws, the catch
      // drops it and no packet is sent.
      plugin.getTeamPlayers().get(teamName).add(p);
      setPacketField(packet, "a", teamName);
      // Adds to the collection the packet already holds in g rather than replacing it. If the
      // field is not found, getPacketField returns null and the get throws, which the catch
      // swallows.
      Collection collection = (Collection)getPacketField(packet, "g").get(packet);
      collection.add(p.getName());
      setPacketField(packet, "e", "always");
      // Differs from the removeTeamMember packet only by this value in h and by leaving b unset.
      setPacketField(packet, "h", Integer.valueOf(3));
      setPacketField(packet, "i", Integer.valueOf(149));
      // Broadcast to every online player, unlike createTeam, which reaches only its sender.
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
    }
    catch (Exception e) {
    }
  }

  @Override
  public final void removeTeamMember(Player p, String teamName)
  {
    try {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", teamName);
      setPacketField(packet, "b", teamName);

      Collection collection = (Collection)getPacketField(packet, "g").get(packet);
      collection.add(p.getName());
      setPacketField(packet, "e", "always");
      setPacketField(packet, "h", Integer.valueOf(4));
      setPacketField(packet, "i", Integer.valueOf(149));
      // Here the plugin's list changes only after all fields are set, so a reflection failure
      // leaves the list untouched. A failure in this lookup still stops the broadcast below.
      plugin.getTeamPlayers().get(teamName).remove(p);

      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
    }
    catch (Exception e) {
    }
  }

  @Override
  public final void transferTeamMember(Player p, String oldTeamName, String newTeamName)
  {
    // Two packets go out in order. The first is built like removeTeamMember's for the old team and
    // broadcast, then the second like addTeamMember's for the new team. An exception in the second
    // half leaves p out of the old team, both in the plugin's lists and on clients that got the
    // first packet, without being added to the new one.
    try {
      PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
      setPacketField(packet, "a", oldTeamName);
      setPacketField(packet, "b", oldTeamName);
      Collection collection = (Collection)getPacketField(packet, "g").get(packet);
      collection.add(p.getName());
      plugin.getTeamPlayers().get(oldTeamName).remove(p);
      setPacketField(packet, "e", "always");
      setPacketField(packet, "h", Integer.valueOf(4));
      setPacketField(packet, "i", Integer.valueOf(149));
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
      }
      PacketPlayOutScoreboardTeam packet2 = new PacketPlayOutScoreboardTeam();
      plugin.getTeamPlayers().get(newTeamName).add(p);
      setPacketField(packet2, "a", newTeamName);
      Collection collection1 = (Collection)getPacketField(packet2, "g").get(packet2);
      collection1.add(p.getName());
      setPacketField(packet2, "e", "always");
      setPacketField(packet2, "h", Integer.valueOf(3));
      setPacketField(packet2, "i", Integer.valueOf(149));
      for (Player player : Bukkit.getOnlinePlayers()) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet2);
      }
    }
    catch (Exception e) {
    }
  }

  @Override
  public final void spawnWither(Player p, String bossName, float hp)
  {
    // Two blocks ahead of the eyes along the view direction. The eye location keeps the player's
    // yaw and pitch, which go into i and j.
    Location loc = p.getEyeLocation().add(p.getEyeLocation().getDirection().normalize().multiply(2));
    // Nothing here adds the entity to the world; it only supplies an id and data for the packet.
    EntityWither w = new EntityWither(((CraftWorld)p.getLocation().getWorld()).getHandle());
    w.setCustomName(bossName);
    w.setInvisible(true);
    // The health is the bar's fill: hp 0.5 shows half of the wither's maximum.
    w.setHealth(hp * w.getMaxHealth());

    PacketPlayOutSpawnEntityLiving packet = new PacketPlayOutSpawnEntityLiving();
    // Only this player gets the spawn. The wither of the previous pass is destroyed once this one
    // is up, so the bar stays shown and no entity is left behind between updater passes.
    setPacketField(packet, "a", Integer.valueOf(w.getId()));
    setPacketField(packet, "b", Integer.valueOf(EntityTypes.a(w)));
    // Positions are sent as the floor of 32 times the coordinate: x 1.5 gives 48, and x -0.1 gives
    // -4.
    setPacketField(packet, "c", Integer.valueOf(MathHelper.floor(loc.getX() * 32.0D)));
    setPacketField(packet, "d", Integer.valueOf(MathHelper.floor(loc.getY() * 32.0D)));
    setPacketField(packet, "e", Integer.valueOf(MathHelper.floor(loc.getZ() * 32.0D)));
    // Angles are cast to int and then to byte, wrapping past 127: a yaw of 200.7 becomes 200, then
    // -56.
    setPacketField(packet, "i", Byte.valueOf((byte)(int)loc.getYaw()));
    setPacketField(packet, "j", Byte.valueOf((byte)(int)loc.getPitch()));
    setPacketField(packet, "k", Byte.valueOf((byte)(int)w.aK));
    setPacketField(packet, "f", Integer.valueOf((int)w.motX));
    setPacketField(packet, "g", Integer.valueOf((int)w.motY));
    setPacketField(packet, "h", Integer.valueOf((int)w.motZ));
    // The data watcher carries the name, invisibility and health set on w to the client.
    setPacketField(packet, "l", w.getDataWatcher());

    ((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
    // put returns the id sent to this player on the previous call. On a player's first call it is
    // null and nothing is destroyed.
    Integer old = witherIds.put(p, w.getId());
    if (old != null) ((CraftPlayer)p).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[] { old }));
  }

  /**
   * One title and health value are shared by all players. The updater picks them up on its next
   * pass, within 3 ticks.
   */
  @Override
  public final void updateBossBar(Player p, String message, float hp)
  {
    bossTitle = message;
    bossHealth = hp;
  }

  private void startUpdating() {
    Bukkit.getScheduler().runTaskTimer(plugin, new BossBarUpdater(this), 0L, 3L);
  }

  // Writes a private packet field by reflection
  private static void setPacketField(Object packet, String field, Object argument) { try { Field f = packet.getClass().getDeclaredField(field);
      // setAccessible lets the private field be written. On any failure the stack trace is printed
      // and the field keeps its default, yet the caller still sends the packet.
      f.setAccessible(true);
      f.set(packet, argument); } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when the field is missing or inaccessible. The team methods call get on the
   * result, so a null ends in a NullPointerException that their catch blocks swallow.
   */
  private static Field getPacketField(Object packet, String field)
  {
    try {
      Field f = packet.getClass().getDeclaredField(field);
      f.setAccessible(true);
      return f; } catch (Exception e) {
    }
    return null;
  }
}
