/*
 * Builds Minecraft 1.8 server packets by hand and sends them to players, covering particles,
 * sounds, block-break effects, sidebar scores, name-tag teams and a fake wither whose health bar
 * serves as the boss bar. Each sender creates an empty packet, fills its fields by name through
 * setPacketField, then writes it to the player's connection. The boss-bar text and fill are shared
 * fields changed by setBarState and read by a repeating scheduler task. That task respawns an
 * invisible wither in front of each chosen player and destroys the previous one, tracked per
 * player in witherIds.
 */
package me.Solnonor.bossbar;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.Solnonor.Anni;
import me.Solnonor.config.ViaBossBar;
import me.Solnonor.effect.ParticleEffect;
import me.Solnonor.effect.SoundEffect;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EntityTypes;
import net.minecraft.server.v1_8_R3.EntityWither;
import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.IScoreboardCriteria;
import net.minecraft.server.v1_8_R3.MathHelper;
import net.minecraft.server.v1_8_R3.PacketPlayInClientCommand;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_8_R3.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_8_R3.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class BossBarSender implements BossBarController {
	/* Instance of the main class */
	Anni plugin;

	/* --- Boss Bar Variables --- */
	// Boss bar message:
	String title;
	// Boss bar progress:
	float progress = 1.0f;
	// The id of the wither last spawned for each player, destroyed once the next one is up:
	private final Map<Player, Integer> witherIds = new HashMap<>();

	/* --- Constructor --- */
	public BossBarSender(final Anni pl) {
		// The plugin must be assigned first, because the title lookup and the scheduler
		// registration in startUpdateLoop both go through it; setting the title before the loop
		// starts means the first tick already has text to show.
		plugin = pl;
		title = plugin.getMessages().getMessage("BOSS_BAR_LOBBY");
		startUpdateLoop();
	}

	/**
	 * Passes a client-command packet to the server's own handler for this player, as if the client
	 * had sent it, so the server performs the respawn without waiting for the player to click.
	 */
	@Override
	public void respawn(Player p) {
		((CraftPlayer) p).getHandle().playerConnection.a(new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
	}

	/* --- Packet Senders --- */

	@Override
	public void sendParticles(Player p, ParticleEffect particleEffect, boolean longDistance, double X, double Y, double Z, float offSetX, float offSetY, float offSetZ, float speed,
			int count) {
		PacketPlayOutWorldParticles particles = new PacketPlayOutWorldParticles();
		// valueOf throws IllegalArgumentException when the effect's name has no matching
		// EnumParticle constant, and that exception reaches the caller before anything is sent.
		setPacketField(particles, "a", EnumParticle.valueOf(particleEffect.getParticleName()));
		// The packet stores positions as floats, so the double coordinates are narrowed here.
		setPacketField(particles, "b", (float) X);
		setPacketField(particles, "c", (float) Y);
		setPacketField(particles, "d", (float) Z);
		setPacketField(particles, "e", offSetX);
		setPacketField(particles, "f", offSetY);
		setPacketField(particles, "g", offSetZ);
		setPacketField(particles, "h", speed);
		setPacketField(particles, "i", count);
		setPacketField(particles, "j", longDistance);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(particles);
	}

	@Override
	public void playSound(Player p, SoundEffect soundEffect, double x, double y, double z, float volume, float pitch) {
		PacketPlayOutNamedSoundEffect sound = new PacketPlayOutNamedSoundEffect();
		setPacketField(sound, "a", soundEffect.getSoundName());
		// Sound positions are fixed-point eighths of a block, for example x = 10.5 becomes 84; the
		// pitch below is scaled by 63 the same way, so 1.0 becomes 63.
		setPacketField(sound, "b", (int) (x * 8.0D));
		setPacketField(sound, "c", (int) (y * 8.0D));
		setPacketField(sound, "d", (int) (z * 8.0D));
		setPacketField(sound, "e", volume);
		setPacketField(sound, "f", (int) (pitch * 63.0F));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(sound);
	}

	@Override
	public void playBlockBreakEffect(Player p, Block b) {
		PacketPlayOutWorldEvent blockDamage = new PacketPlayOutWorldEvent();
		setPacketField(blockDamage, "a", 2001);
		// The block's location is converted to a BlockPosition and the block's numeric type id is
		// passed as the event data, so the client knows which block's break effect to render.
		setPacketField(blockDamage, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
		setPacketField(blockDamage, "c", b.getType().getId());
		setPacketField(blockDamage, "d", false);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(blockDamage);
	}

	/* ///////////// DISPLAY BOARD STUFF /////////////// */

	@Override
	public void createObjective(Player p, String objectiveName, String displayName) {
		PacketPlayOutScoreboardObjective objective = new PacketPlayOutScoreboardObjective();
		setPacketField(objective, "a", objectiveName);
		setPacketField(objective, "b", displayName);
		setPacketField(objective, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
		setPacketField(objective, "d", 0);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(objective);
		// Creating the objective does not show it; this second packet places it in display slot 1,
		// the sidebar.
		displayObjective(p, objectiveName);
	}

	private void displayObjective(Player p, String objectiveName) {
		PacketPlayOutScoreboardDisplayObjective display = new PacketPlayOutScoreboardDisplayObjective();
		// The slot is boxed explicitly because setPacketField takes an Object.
		setPacketField(display, "a", Integer.valueOf(1));
		setPacketField(display, "b", objectiveName);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(display);
	}

	@Override
	public void removeScore(Player p, String name, String objectiveName, int score) {
		PacketPlayOutScoreboardScore sc = new PacketPlayOutScoreboardScore();
		setPacketField(sc, "a", name);
		setPacketField(sc, "b", objectiveName);
		setPacketField(sc, "c", Integer.valueOf(score));
		// Apart from the action, REMOVE and CHANGE packets carry the same fields; CHANGE creates
		// the score line or overwrites its value.
		setPacketField(sc, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.REMOVE);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(sc);
	}

	@Override
	public void updateScore(Player p, String name, String objectiveName, int score) {
		PacketPlayOutScoreboardScore sc = new PacketPlayOutScoreboardScore();
		setPacketField(sc, "a", name);
		setPacketField(sc, "b", objectiveName);
		setPacketField(sc, "c", Integer.valueOf(score));
		setPacketField(sc, "d", PacketPlayOutScoreboardScore.EnumScoreboardAction.CHANGE);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(sc);
	}

	/* ///////////// TEAMS STUFF /////////////// */
	@Override
	public void createTeam(Player p, List<Player> players, String teamName, String prefix) {
		try {
			// Mode 0 (field h) creates the team with its name, display name, prefix and initial
			// members, and this packet goes only to p. Any failure is swallowed, so nothing is
			// sent.
			PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
			setPacketField(team, "a", teamName);
			setPacketField(team, "b", teamName);
			setPacketField(team, "c", prefix);
			Collection<String> col = Lists.newArrayList();
			for (Player player : players) {
				col.add(player.getName());
			}
			setPacketField(team, "g", col);
			setPacketField(team, "e", "always");
			setPacketField(team, "h", 0);
			setPacketField(team, "i", 149);
			((CraftPlayer) p).getHandle().playerConnection.sendPacket(team);
		} catch (Exception exc) {
		}
	}

	@Override
	public void addToTeam(Player p, String teamName) {
		try {
			PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
			// The player is first recorded in the plugin's own team list. If that lookup yields
			// null, the exception is caught below and no packet goes out.
			plugin.getTeams().get(teamName).add(p);
			setPacketField(team, "a", teamName);
			// Reads the member collection the new packet already holds and appends to it, so the
			// packet lists only this player.
			Collection<String> col = (Collection<String>) getPacketField(team, "g").get(team);
			col.add(p.getName());
			setPacketField(team, "e", "always");
			// Mode 3 adds the listed names to an existing team, and the packet goes to every
			// online player so every client updates the name tag.
			setPacketField(team, "h", 3);
			setPacketField(team, "i", 149);
			for (Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
			}
		} catch (Exception exc) {
		}
	}

	@Override
	public void removeFromTeam(Player p, String teamName) {
		try {
			PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
			setPacketField(team, "a", teamName);
			setPacketField(team, "b", teamName);
			Collection<String> col = (Collection<String>) getPacketField(team, "g").get(team);
			col.add(p.getName());
			setPacketField(team, "e", "always");
			// Mode 4 removes the listed names. The packet is built before the player leaves the
			// plugin's team list, and it is broadcast to all online players.
			setPacketField(team, "h", 4);
			setPacketField(team, "i", 149);
			plugin.getTeams().get(teamName).remove(p);
			for (Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
			}
		} catch (Exception exc) {
		}
	}

	// Moves the player from the old team to the new one
	@Override
	public void renameTeam(Player p, String oldTeamName, String newTeamName) {
		try {
			// First half: a mode 4 packet removes the player from the old team on every client.
			PacketPlayOutScoreboardTeam team = new PacketPlayOutScoreboardTeam();
			setPacketField(team, "a", oldTeamName);
			setPacketField(team, "b", oldTeamName);
			Collection<String> col = (Collection<String>) getPacketField(team, "g").get(team);
			col.add(p.getName());
			plugin.getTeams().get(oldTeamName).remove(p);
			setPacketField(team, "e", "always");
			setPacketField(team, "h", 4);
			setPacketField(team, "i", 149);
			for (Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
			}
			// A fresh packet is needed because the first one has already been sent carrying the
			// old team name and its own member list; this one uses mode 3 to add the player to the
			// new team.
			team = new PacketPlayOutScoreboardTeam();
			plugin.getTeams().get(newTeamName).add(p);
			setPacketField(team, "a", newTeamName);
			col = (Collection<String>) getPacketField(team, "g").get(team);
			col.add(p.getName());
			setPacketField(team, "e", "always");
			setPacketField(team, "h", 3);
			setPacketField(team, "i", 149);
			for (Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(team);
			}
		} catch (Exception exc) {
		}
	}

	@Override
	public void spawnWither(Player p, String bossName, float health) {
		// The spawn point is two blocks along the player's view direction from the eyes, keeping
		// the hidden wither in front of the camera.
		Location loc = p.getEyeLocation().add(p.getEyeLocation().getDirection().normalize().multiply(2));
		EntityWither wither = new EntityWither(((CraftWorld) p.getLocation().getWorld()).getHandle());
		wither.setCustomName(bossName);
		wither.setInvisible(true);
		// The health is the bar's fill: a progress of 0.5 shows half of the wither's maximum.
		wither.setHealth(health * wither.getMaxHealth());
		PacketPlayOutSpawnEntityLiving witherPacket = new PacketPlayOutSpawnEntityLiving();
		setPacketField(witherPacket, "a", wither.getId());
		setPacketField(witherPacket, "b", (int) EntityTypes.a(wither));
		// Entity positions are fixed-point thirty-seconds of a block, so x = 10.5 is sent as 336.
		setPacketField(witherPacket, "c", MathHelper.floor(loc.getX() * 32.0D));
		setPacketField(witherPacket, "d", MathHelper.floor(loc.getY() * 32.0D));
		setPacketField(witherPacket, "e", MathHelper.floor(loc.getZ() * 32.0D));
		// Yaw and pitch are truncated to int and then to a byte, with no rescaling.
		setPacketField(witherPacket, "i", (byte) (int) loc.getYaw());
		setPacketField(witherPacket, "j", (byte) (int) loc.getPitch());
		setPacketField(witherPacket, "k", (byte) (int) wither.aK);
		setPacketField(witherPacket, "f", (int) wither.motX);
		setPacketField(witherPacket, "g", (int) wither.motY);
		setPacketField(witherPacket, "h", (int) wither.motZ);
		// The data watcher carries the custom name, the invisibility flag and the health set
		// above.
		setPacketField(witherPacket, "l", wither.getDataWatcher());
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(witherPacket);
		// put returns the previous id, so on a player's first spawn it is null and nothing is
		// destroyed.
		Integer old = witherIds.put(p, wither.getId());
		if (old != null) ((CraftPlayer) p).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityDestroy(old));
	}

	/**
	 * The player argument is not used: title and progress are shared, so every player gets the new
	 * text and fill on the next tick of the update loop.
	 */
	@Override
	public void setBarState(Player p, String message, float progress) {
		this.title = message;
		this.progress = progress;
	}

	// Resends the boss bar wither to the players every 3 ticks (150 ms) on the server thread, until
	// the plug-in is disabled
	private void startUpdateLoop() {
		Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
			@Override
			public void run() {
				// When ViaBossBar.active is set, only players registered in the plugin's boss-bar
				// map get the wither; otherwise every online player does.
				if (ViaBossBar.active) {
					for (Player p : plugin.getBossBarPlayers().keySet()) {
						spawnWither(p, title, progress);
					}
				} else {
					for (Player p : Bukkit.getOnlinePlayers()) {
						spawnWither(p, title, progress);
					}
				}
			}
		}, 0L, 3L);
	}

	/* /////////Other utils ////////////// */
	private static void setPacketField(Object packet, String field, Object argument) {
		try {
			// getDeclaredField searches only the packet's own class, not its superclasses, and
			// setAccessible lets the code write fields that are not public.
			Field f = packet.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(packet, argument);
		} catch (Exception ex) {
			// Failures are printed and swallowed, so the caller still sends the packet with that
			// field left at its default.
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the field the same way as setPacketField but hands it back so callers can read the
	 * field's current value.
	 */
	private static Field getPacketField(Object packet, String field) {
		try {
			Field f = packet.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return message;
		} catch (Exception ex) {
			// A null here makes the caller's get call throw, and the caller's catch block then
			// drops the whole operation.
			return null;
		}
	}
}
