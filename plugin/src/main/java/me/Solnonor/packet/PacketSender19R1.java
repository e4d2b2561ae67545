/*
 * Sends chat, title, sound, world-event and scoreboard packets to players by creating server
 * packet objects with their no-argument constructors, filling their private fields by name through
 * reflection, and writing them to each player's connection. Every method follows that pattern
 * through setPacketField. The team methods also keep the plugin's team map in step. createTeam
 * tells only one player and leaves the map alone. addToTeam, removeFromTeam and switchTeam change
 * the map and broadcast to every online player.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_9_R1.BlockPosition;
import net.minecraft.server.v1_9_R1.ChatComponentText;
import net.minecraft.server.v1_9_R1.IScoreboardCriteria;
import net.minecraft.server.v1_9_R1.MinecraftKey;
import net.minecraft.server.v1_9_R1.PacketPlayInClientCommand;
import net.minecraft.server.v1_9_R1.PacketPlayInClientCommand.EnumClientCommand;
import net.minecraft.server.v1_9_R1.PacketPlayOutChat;
import net.minecraft.server.v1_9_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_9_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_9_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_9_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_9_R1.PacketPlayOutScoreboardScore.EnumScoreboardAction;
import net.minecraft.server.v1_9_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_9_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_9_R1.PacketPlayOutTitle.EnumTitleAction;
import net.minecraft.server.v1_9_R1.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_9_R1.SoundCategory;
import net.minecraft.server.v1_9_R1.SoundEffect;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketSender19R1 implements PacketSender {

	/**
	 * Read only by the team methods, through its getTeams map.
	 */
	private MiniAnni plugin;

	public PacketSender19R1(MiniAnni pl) {
		this.plugin = pl;
	}
	
	/**
	 * Builds an inbound client command packet for a respawn and passes it to the connection's a
	 * method instead of sending anything outward.
	 */
	@Override
	public final void respawn(Player p) {
		((CraftPlayer) p).getHandle().playerConnection.a(new PacketPlayInClientCommand(EnumClientCommand.PERFORM_RESPAWN));
	}

	@Override
	public final void sendActionBar(Player p, String text) {
		PacketPlayOutChat packet = new PacketPlayOutChat();
		setPacketField(packet, "a", new ChatComponentText(text));
		// The cast is needed because Field.set unboxes a Byte into a byte field but will not
		// narrow an Integer, so an int here would fail, be printed, and leave the default.
		setPacketField(packet, "b", (byte) 2);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public final void sendTitle(Player p, String text, int fadeIn, int stay, int fadeOut) {
		// Timing is sent first so it applies to the text that follows.
		PacketPlayOutTitle title = new PacketPlayOutTitle();
		setPacketField(title, "a", EnumTitleAction.TIMES);
		setPacketField(title, "c", fadeIn);
		setPacketField(title, "d", stay);
		setPacketField(title, "e", fadeOut);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(title);
		
		title = new PacketPlayOutTitle();
		setPacketField(title, "a", EnumTitleAction.SUBTITLE);
		setPacketField(title, "b", new ChatComponentText(text));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(title);
		
		// Only the subtitle carries the caller's text; the title packet, sent last, holds a single
		// space.
		title = new PacketPlayOutTitle();
		setPacketField(title, "a", EnumTitleAction.TITLE);
		setPacketField(title, "b", new ChatComponentText(" "));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(title);
	}

	@Override
	public final void playSound(Player p, SoundEffect2 sound, double x, double y, double z, float volume, float pitch) {
		PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
		// The effect comes from a key built from the sound's name, and the category is VOICE
		// whatever the sound is.
		setPacketField(packet, "a", SoundEffect.a.get(new MinecraftKey(sound.getSoundName())));
		setPacketField(packet, "b", SoundCategory.VOICE);
		// Coordinates are sent in whole eighths of a block, truncated toward zero: x = 10.3 gives
		// (int) 82.4 = 82.
		setPacketField(packet, "c", (int) (x * 8));
		setPacketField(packet, "d", (int) (y * 8));
		setPacketField(packet, "e", (int) (z * 8));
		setPacketField(packet, "f", volume);
		// Pitch is scaled and truncated: 1.0 gives (int) 63.5 = 63, and 2.0 gives 127.
		setPacketField(packet, "g", (int) (63.5f * pitch));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public final void playBlockEffect(Player p, Block b) {
		PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
		setPacketField(packet, "a", 2001);
		// A block's location has whole-number coordinates, so the position is the block's own; c
		// takes the material's numeric id.
		setPacketField(packet, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
		setPacketField(packet, "c", b.getType().getId());
		setPacketField(packet, "d", false);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public final void showObjective(Player p, String objectiveName, String displayName) {
		PacketPlayOutScoreboardObjective objective = new PacketPlayOutScoreboardObjective();
		setPacketField(objective, "a", objectiveName);
		setPacketField(objective, "b", displayName);
		setPacketField(objective, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
		setPacketField(objective, "d", 0);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(objective);
		
		// Sent after the objective packet so the display packet names an objective this player has
		// already received.
		showSidebar(p, objectiveName);
	}
	
	/**
	 * Puts the objective in display slot 1 for this one player.
	 */
	private void showSidebar(Player p, String objectiveName) {
		PacketPlayOutScoreboardDisplayObjective objective = new PacketPlayOutScoreboardDisplayObjective();
		setPacketField(objective, "a", 1);
		setPacketField(objective, "b", objectiveName);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(objective);
	}

	@Override
	public final void removeScore(Player p, String name, String objectiveName, int score) {
		PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
		setPacketField(packet, "a", name);
		setPacketField(packet, "b", objectiveName);
		setPacketField(packet, "c", score);
		// The score value is sent here too; only the REMOVE action separates this from
		// updateScore.
		setPacketField(packet, "d",  EnumScoreboardAction.REMOVE);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void updateScore(Player p, String name, String objectiveName, int score) {
		PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
		setPacketField(packet, "a", name);
		setPacketField(packet, "b", objectiveName);
		setPacketField(packet, "c", score);
		setPacketField(packet, "d",  EnumScoreboardAction.CHANGE);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public final void createTeam(Player sender, List<Player> team, String teamName, String prefix) {
		try {
			// Only the sender gets this packet, and the plugin's team map is not touched, so the
			// other team methods rely on entries added elsewhere.
			PacketPlayOutScoreboardTeam createteam = new PacketPlayOutScoreboardTeam();
			setPacketField(createteam, "a", teamName);
			setPacketField(createteam, "b", teamName);
			setPacketField(createteam, "c", prefix);
			Collection<String> col = Lists.newArrayList();
			for(Player p : team) {
				col.add(p.getName());
			}
			// The member names replace the packet's h collection with a new list; an empty team
			// sends an empty list.
			setPacketField(createteam, "h", col);
			setPacketField(createteam, "e", "always");
			setPacketField(createteam, "i", 0);
			setPacketField(createteam, "j", 149);
			((CraftPlayer) sender).getHandle().playerConnection.sendPacket(createteam);
		} catch(Exception ex) {
			
		}
	}
	
	@Override
	public final void addToTeam(Player p, String teamName) {
		try {
			PacketPlayOutScoreboardTeam updateteam = new PacketPlayOutScoreboardTeam();
			// The map changes before the packet is built; if teamName has no entry, get returns
			// null, add throws, the catch swallows it and nobody is told.
			plugin.getTeams().get(teamName).add(p);
			setPacketField(updateteam, "a", teamName);
			// Unlike createTeam, the name goes into the collection the new packet already holds in
			// h.
			Collection<String> col = (Collection<String>) getPacketField(updateteam, "h").get(updateteam);
			col.add(p.getName());
			setPacketField(updateteam, "e", "always");
			setPacketField(updateteam, "i", 3);
			setPacketField(updateteam, "j", 149);
			// The one packet object goes to every online player, not just team members.
			for(Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(updateteam);
			}
		} catch(Exception ex) {
			
		}
	}
	
	@Override
	public final void removeFromTeam(Player p, String teamName) {
		try {
			PacketPlayOutScoreboardTeam updateteam = new PacketPlayOutScoreboardTeam();
			setPacketField(updateteam, "a", teamName);
			setPacketField(updateteam, "b", teamName);
			Collection<String> col = (Collection<String>) getPacketField(updateteam, "h").get(updateteam);
			// The name is added to the packet's list here too; field i's value 4, not this list,
			// is what differs from addToTeam's 3.
			col.add(p.getName());
			setPacketField(updateteam, "e", "always");
			setPacketField(updateteam, "i", 4);
			setPacketField(updateteam, "j", 149);
			// The map entry is dropped after the fields are set but before the broadcast, so a
			// missing teamName throws here and nothing is sent.
			plugin.getTeams().get(teamName).remove(p);
			for(Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(updateteam);
			}
		} catch(Exception ex) {
			
		}
	}
	
	@Override
	public final void switchTeam(Player p, String oldTeam, String newTeam) {
		try {
			PacketPlayOutScoreboardTeam updateteam = new PacketPlayOutScoreboardTeam();
			setPacketField(updateteam, "a", oldTeam);
			setPacketField(updateteam, "b", oldTeam);
			Collection<String> col = (Collection<String>) getPacketField(updateteam, "h").get(updateteam);
			col.add(p.getName());
			plugin.getTeams().get(oldTeam).remove(p);
			setPacketField(updateteam, "e", "always");
			setPacketField(updateteam, "i", 4);
			setPacketField(updateteam, "j", 149);
			for(Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(updateteam);
			}
			// If newTeam has no map entry, the old-team packet has already gone out and the map no
			// longer lists the player under oldTeam, but no join packet follows.
			PacketPlayOutScoreboardTeam newteam = new PacketPlayOutScoreboardTeam();
			plugin.getTeams().get(newTeam).add(p);
			setPacketField(newteam, "a", newTeam);
			col = (Collection<String>) getPacketField(newteam, "h").get(newteam);
			col.add(p.getName());
			setPacketField(newteam, "e", "always");
			setPacketField(newteam, "i", 3);
			setPacketField(newteam, "j", 149);
			for(Player player : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(newteam);
			}
		} catch(Exception ex) {
			
		}
	}
	
	/**
	 * Uses getDeclaredField on the packet's own class, so superclass fields are not found; a
	 * failure is printed and the field keeps its default.
	 */
	private static void setPacketField(Object packet, String field, Object value) {
		try {
			Field f = packet.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(packet, value);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the opened field, or null if the lookup fails; callers call get on it inside their
	 * own try block.
	 */
	private static Field getPacketField(Object packet, String field) {
		try {
			Field f = packet.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f;
		} catch(Exception ex) {
			return null;
		}
	}
	
}
