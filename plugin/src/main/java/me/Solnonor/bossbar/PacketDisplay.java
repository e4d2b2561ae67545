/*
 * Sends client-side effects to single players by building Minecraft 1.8 server packets and writing
 * their private fields by name through reflection: particles, sounds, a block-break effect,
 * sidebar scores, team membership and a boss bar carried by an invisible wither. Each method fills
 * a fresh packet with setPacketField and sends it over a player's connection; the team methods
 * also update the plugin's team-player map and broadcast to every online player. The bar's text
 * and fill live in two shared fields that setBossBar overwrites and a repeating PacketDisplayTask
 * reads, re-spawning a wither for each target player and destroying the one recorded in witherIds.
 * The four team methods stop silently at the first exception, so a failure part-way leaves the
 * remaining packets unsent.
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

import net.minecraft.server.v1_8_R2.BlockPosition;
import net.minecraft.server.v1_8_R2.EntityTypes;
import net.minecraft.server.v1_8_R2.EntityWither;
import net.minecraft.server.v1_8_R2.EnumParticle;
import net.minecraft.server.v1_8_R2.IScoreboardCriteria;
import net.minecraft.server.v1_8_R2.MathHelper;
import net.minecraft.server.v1_8_R2.PacketPlayInClientCommand;
import net.minecraft.server.v1_8_R2.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R2.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_8_R2.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_8_R2.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_8_R2.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_8_R2.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_8_R2.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_8_R2.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_8_R2.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketDisplay implements BossBarController {

    /**
     * Package-private so PacketDisplayTask can reach the plugin's boss bar player map.
     */
    Anni plugin;

    /**
     * The text and fill are shared by all players and read by the task on each run, so a change
     * shows up within 3 ticks.
     */
    String bossBarText;
    /**
     * Starts at one tenth of the wither's maximum health until setBossBar is called.
     */
    float bossHealth = 0.1F;
    /**
     * The id of the wither last spawned for each player, destroyed once the next one is up.
     */
    private final Map<Player, Integer> witherIds = new HashMap<>();

    /**
     * The constructor starts the resend task, so every instance sends to players from then on.
     */
    public PacketDisplay(Anni pl) {
        plugin = pl;
        bossBarText = plugin.getMessages().getMessage("BOSS_BAR_LOBBY");
        // Both fields are assigned before the task is scheduled, because the task reads them.
        startUpdateLoop();
    }
    /**
     * Builds an incoming client command asking for PERFORM_RESPAWN and hands it to the player's
     * connection through its method a, so nothing is sent to the client here.
     */
    @Override
    public final void respawnPlayer(Player p) {
        ((CraftPlayer)p).getHandle().playerConnection.a(
                new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
    }

    /**
     * The particle constant is looked up from the effect's name; valueOf runs before
     * setPacketField's try block, so an unknown name throws IllegalArgumentException out of this
     * method.
     */
    @Override
    public final void spawnParticles(final Player p, final ParticleEffect particleEffect, boolean longDistance, double X, double Y, double Z, float offSetX, float offSetY, float offSetZ, float speed, int count) {
        PacketPlayOutWorldParticles particles = new PacketPlayOutWorldParticles();

        setPacketField(particles, "a", EnumParticle.valueOf(particleEffect.getName()));
        // The double coordinates are narrowed to float, as the packet's fields take floats.
        setPacketField(particles, "b", (float) X);
        setPacketField(particles, "c", (float)Y);
        setPacketField(particles, "d", (float)Z);
        setPacketField(particles, "e", offSetX);
        setPacketField(particles, "f", offSetY);
        setPacketField(particles, "g", offSetZ);
        setPacketField(particles, "h", speed);
        setPacketField(particles, "i", count);
        setPacketField(particles, "j", longDistance);
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(particles);
    }

    /**
     * Only the given player hears the sound; no world sound is played.
     */
    @Override
    public final void playSound(final Player p, final SoundEffect soundEffect, final double x, final double y, final double z, final float volume, final float pitch) {
        PacketPlayOutNamedSoundEffect sound = new PacketPlayOutNamedSoundEffect();
        setPacketField(sound, "a", soundEffect.getName());
        // Coordinates are scaled by 8 and truncated, for example x = 10.3 gives 82.
        setPacketField(sound, "b", (int) (x * 8.0));
        setPacketField(sound, "c", (int) (y * 8.0));
        setPacketField(sound, "d", (int) (z * 8.0));
        setPacketField(sound, "e", volume);
        // Pitch is scaled by 63 and truncated: 1.0 gives 63 and 0.5 gives 31, while volume is
        // passed through unscaled.
        setPacketField(sound, "f", (int) (pitch * 63F));
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(sound);
    }

    /**
     * Only player p sees the effect, placed at the block's position and tagged with its numeric
     * material id.
     */
    @Override
    public final void playBlockBreakEffect(Player p, final Block b) {
        PacketPlayOutWorldEvent particles = new PacketPlayOutWorldEvent();

        setPacketField(particles, "a", 2001);
        setPacketField(particles, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
        setPacketField(particles, "c", b.getType().getId());
        setPacketField(particles, "d", false);

        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(particles);
    }

    /**
     * The objective is sent first so that the display packet that showSidebar sends next names an
     * objective the client already has.
     */
    @Override
    public final void showObjective(Player p, final String objectiveName, final String displayName) {
        PacketPlayOutScoreboardObjective objective = new PacketPlayOutScoreboardObjective();
        setPacketField(objective, "a", objectiveName);
        setPacketField(objective, "b", displayName);
        setPacketField(objective, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
        setPacketField(objective, "d", 0);
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(objective);
        this.showSidebar(p, objectiveName);
    }

    /**
     * Called only from showObjective.
     */
    private void showSidebar(Player p, final String objectiveName) {
        PacketPlayOutScoreboardDisplayObjective obj = new PacketPlayOutScoreboardDisplayObjective();
        setPacketField(obj, "a", 1);
        setPacketField(obj, "b", objectiveName);
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(obj);
    }

    /**
     * Differs from setScore only in the REMOVE action; the score value is still written into the
     * packet.
     */
    @Override
    public final void removeScore(Player p, final String name, final String objectiveName, final int score) {
        PacketPlayOutScoreboardScore packetPlayOutScoreboardScore = new PacketPlayOutScoreboardScore();
        setPacketField(packetPlayOutScoreboardScore, "a", name);
        setPacketField(packetPlayOutScoreboardScore, "b", objectiveName);
        setPacketField(packetPlayOutScoreboardScore, "c", score);
        setPacketField(packetPlayOutScoreboardScore, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.REMOVE);
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetPlayOutScoreboardScore);
    }

    @Override
    public final void setScore(Player p, final String name, final String objectiveName, final int score) {
        PacketPlayOutScoreboardScore packetPlayOutScoreboardScore = new PacketPlayOutScoreboardScore();
        setPacketField(packetPlayOutScoreboardScore, "a", name);
        setPacketField(packetPlayOutScoreboardScore, "b", objectiveName);
        setPacketField(packetPlayOutScoreboardScore, "c", score);
        setPacketField(packetPlayOutScoreboardScore, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.CHANGE);
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetPlayOutScoreboardScore);
    }
    /**
     * Only the sender receives this packet, and the team name fills both the a and b fields.
     */
    @Override
    public final void createTeam(final Player sender, final List<Player> players, final String teamName, final String prefix) {
        try {

            PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();

            setPacketField(team, "a", teamName);
            setPacketField(team, "b", teamName);
            setPacketField(team, "c", prefix);

            // The member list holds player names rather than Player objects.
            Collection<String> col = Lists.newArrayList();

            for (Player p : players) {
                col.add(p.getName());
            }

            setPacketField(team, "g",col);
            setPacketField(team, "e", "always");
            setPacketField(team, "h", 0);
            setPacketField(team, "i", 149);

            ((CraftPlayer) sender).getHandle().playerConnection.sendPacket(team);

        } catch (Exception e) {}

    }


    /**
     * The plugin's map is updated first; if it has no entry for teamName, get returns null, the
     * add throws, and no packet goes out.
     */
    @Override
    public final void addToTeam(final Player p, final String teamName) {
        try {
            PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();

            plugin.getTeamPlayers().get(teamName).add(p);
            setPacketField(team, "a", teamName);

            // Adds the name to the collection the packet already holds in field g, so this depends
            // on that field being set when the packet is constructed; if getPacketField returns
            // null the call throws and is caught below.
            Collection<String> collection = (Collection<String>)getPacketField(team, "g").get(team);

            collection.add(p.getName());

            setPacketField(team, "e", "always");
            setPacketField(team, "h", 3);
            setPacketField(team, "i", 149);
            for (Player player : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Even for a removal the player's name goes into the member list, since the packet names the
     * players it affects.
     */
    @Override
    public final void removeFromTeam(final Player p, final String teamName) {
        try {
            PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();

            setPacketField(team, "a", teamName);
            setPacketField(team, "b", teamName);

            Collection<String> collection = (Collection<String>)getPacketField(team, "g").get(team);
            collection.add(p.getName());
            setPacketField(team, "e", "always");
            setPacketField(team, "h", 4);
            setPacketField(team, "i", 149);

            // The map update comes after the packet is filled but before it is sent, so a missing
            // teamName entry throws here and nothing is broadcast.
            plugin.getTeamPlayers().get(teamName).remove(p);
            for (Player player : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends two packets in order, a removal from the old team and then an addition to the new one,
     * each to every online player.
     */
    @Override
    public final void moveToTeam(final Player p, final String oldTeamName, final String newTeamName) {
        try {
            PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();

            setPacketField(team, "a", oldTeamName);
            setPacketField(team, "b", oldTeamName);

            Collection<String> collection = (Collection<String>)getPacketField(team, "g").get(team);
            collection.add(p.getName());

            plugin.getTeamPlayers().get(oldTeamName).remove(p);
            setPacketField(team, "e", "always");
            setPacketField(team, "h", 4);
            setPacketField(team, "i", 149);
            for (Player player : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
            }
            PacketPlayOutScoreboardTeam team1 = new PacketPlayOutScoreboardTeam();

            // If newTeamName has no map entry this throws after the removal packet has already
            // gone out, so the player ends up in neither team on clients.
            plugin.getTeamPlayers().get(newTeamName).add(p);
            setPacketField(team1, "a", newTeamName);
            Collection<String> collection1 = (Collection<String>)getPacketField(team1, "g").get(team1);
           collection1.add(p.getName());
            setPacketField(team1, "e", "always");
            setPacketField(team1, "h", 3);

            setPacketField(team1, "i", 149);
            for (Player player : Bukkit.getOnlinePlayers()) {
                ((CraftPlayer) player).getHandle().playerConnection.sendPacket(team1);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * The hp argument is the bar's fill: 0.5 shows half of the wither's maximum health.
     */
    @Override
    public final void spawnBossBar(Player p, final String bossName, final float hp) {
        // An invisible wither two blocks in front of the player's eyes carries the bar text
        Location location = p.getEyeLocation().add(p.getEyeLocation().getDirection().normalize().multiply(2));
        // The wither is only constructed to build the packet; it is never added to the world, so
        // only the receiving client sees it.
        final EntityWither wither = new EntityWither(((CraftWorld) p.getLocation().getWorld()).getHandle());
        wither.setCustomName(bossName);
        wither.setInvisible(true);
        // With the default fill of 0.1, health is set to a tenth of the wither's maximum.
        wither.setHealth(hp * wither.getMaxHealth());
        PacketPlayOutSpawnEntityLiving witherPacket = new PacketPlayOutSpawnEntityLiving();

        // The client entity id comes from the wither, so the later destroy packet can name the
        // same entity.
        setPacketField(witherPacket, "a", wither.getId());
        setPacketField(witherPacket, "b", EntityTypes.a(wither));
        // Positions are scaled by 32 and floored, for example x = 10.5 gives 336.
        setPacketField(witherPacket, "c", MathHelper.floor(location.getX() * 32.0));
        setPacketField(witherPacket, "d", MathHelper.floor(location.getY() * 32.0));
        setPacketField(witherPacket, "e", MathHelper.floor(location.getZ() * 32.0));
        // Yaw and pitch are cast to int and then to byte, so a yaw of 300 becomes 44.
        setPacketField(witherPacket, "i", (byte)(int)location.getYaw());
        setPacketField(witherPacket, "j", (byte)(int)location.getPitch());
        setPacketField(witherPacket, "k", (byte)(int) wither.aK);
        setPacketField(witherPacket, "f", (int)wither.motX);
        setPacketField(witherPacket, "g", (int)wither.motY);
        setPacketField(witherPacket, "h", (int)wither.motZ);
        // The data watcher carries the custom name, invisibility and health set above to the
        // client.
        setPacketField(witherPacket, "l", wither.getDataWatcher());
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(witherPacket);
        // put returns the previous id, which is null on a player's first bar, so nothing is
        // destroyed then.
        Integer old = witherIds.put(p, wither.getId());
        if (old != null) ((CraftPlayer) p).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[] { old }));

    }
    /**
     * The player argument is ignored; the text and fill change for every player at once and are
     * applied on the task's next run.
     */
    @Override
    public final void setBossBar(Player p, final String message, final float hp) {
        bossBarText = message;
        bossHealth = hp;
    }

    /**
     * The task runs every 3 ticks on the server thread; Bukkit cancels it when the plug-in is
     * disabled.
     */
    private void startUpdateLoop() {
        // The first run has no delay and later runs come every 3 ticks.
        Bukkit.getScheduler().runTaskTimer(plugin, new PacketDisplayTask(this), 0L, 3L);
    }

    // Writes a private packet field by reflection
    private static void setPacketField(final Object packet, final String field, final Object argument) {
        // Any failure, such as a missing field or a value of the wrong type, is printed and the
        // field keeps its prior value, so the packet is still sent.
        try {
            // getDeclaredField finds only fields declared on the packet's own class, not inherited
            // ones.
            final Field f = packet.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(packet, argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns null when the field is not found; callers call get on the result, so a missing field
     * ends in a NullPointerException caught by the team methods.
     */
    private static Field getPacketField(final Object packet, final String field) {
        Field f = null;
        try {
            f = packet.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f;
        } catch (Exception ex) {
            return null;
        }
    }

}
