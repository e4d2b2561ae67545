/*
 * Delivers chat, title, sound, world-event and scoreboard updates by building server packet
 * objects, setting their private fields by name through reflection, and sending them on each
 * player's connection. Every method fills its packet through setPacketField before sending. The
 * team methods pair packets with changes to the plugin's team map. createTeam informs a single
 * player without touching the map. addToTeam, removeFromTeam and switchTeam update the map and
 * send to all online players.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_9_R2.BlockPosition;
import net.minecraft.server.v1_9_R2.ChatComponentText;
import net.minecraft.server.v1_9_R2.IScoreboardCriteria;
import net.minecraft.server.v1_9_R2.MinecraftKey;
import net.minecraft.server.v1_9_R2.PacketPlayInClientCommand;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;
import net.minecraft.server.v1_9_R2.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardScore.EnumScoreboardAction;
import net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_9_R2.PacketPlayOutTitle;
import net.minecraft.server.v1_9_R2.PacketPlayOutTitle.EnumTitleAction;
import net.minecraft.server.v1_9_R2.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_9_R2.SoundCategory;
import net.minecraft.server.v1_9_R2.SoundEffect;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketSender19R2 implements PacketSender {

	/**
	 * Used only for the team map returned by getTeams.
	 */
	private MiniAnni plugin;

	public PacketSender19R2(MiniAnni pl) {
		this.plugin = pl;
	}
	
	/**
	 * Creates an inbound client command packet requesting a respawn and hands it to the
	 * connection's a method; sendPacket is not used here.
	 */
	@Override
	public final void respawn(Player p) {
		((CraftPlayer) p).getHandle().playerConnection.a(new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
	}

	@Override
	public final void sendActionBar(Player p, String text) {
		PacketPlayOutChat packet = new PacketPlayOutChat();
		setPacketField(packet, "a", new ChatComponentText(text));
		// Field.set unboxes a Byte into a byte field but refuses to narrow an Integer, so without
		// the cast this set would fail and be printed.
		setPacketField(packet, "b", (byte) 2);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public final void sendTitle(Player p, String text, int fadeIn, int stay, int fadeOut) {
		// The timing packet goes first so the text sent after it uses these values.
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
		
		// The caller's text rides on the subtitle; the title itself is a single space and goes out
		// last.
		title = new PacketPlayOutTitle();
		setPacketField(title, "a", EnumTitleAction.TITLE);
		setPacketField(title, "b", new ChatComponentText(" "));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(title);
	}

	@Override
	public final void playSound(Player p, SoundEffect2 sound, double x, double y, double z, float volume, float pitch) {
		PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
		// The effect is found from a key made of the sound's name; the category is VOICE for every
		// sound.
		setPacketField(packet, "a", SoundEffect.a.get(new MinecraftKey(sound.getSoundName())));
		setPacketField(packet, "b", SoundCategory.VOICE);
		// Positions go out as whole eighths of a block, truncated: y = 64.9 gives (int) 519.2 =
		// 519.
		setPacketField(packet, "c", (int) (x * 8));
		setPacketField(packet, "d", (int) (y * 8));
		setPacketField(packet, "e", (int) (z * 8));
		setPacketField(packet, "f", volume);
		// Pitch becomes a truncated integer: 1.0 gives 63, 0.5 gives (int) 31.5 = 31, and 2.0
		// gives 126.
		setPacketField(packet, "g", (int) (63f * pitch));
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public final void playBlockEffect(Player p, Block b) {
		PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
		setPacketField(packet, "a", 2001);
		// Block coordinates are whole numbers, so the position is exactly the block; c carries the
		// material's numeric id.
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
		
		// Sent after the objective packet so it refers to an objective this player already has.
		showSidebar(p, objectiveName);
	}
	
	/**
	 * Shows the objective in display slot 1 for this player only.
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
		// A score is still sent with REMOVE; the action is the only field that separates this from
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
			// Sent to the sender alone, and the plugin's team map stays unchanged, so the later
			// team methods need entries put there by other code.
			PacketPlayOutScoreboardTeam createteam = new PacketPlayOutScoreboardTeam();
			setPacketField(createteam, "a", teamName);
			setPacketField(createteam, "b", teamName);
			setPacketField(createteam, "c", prefix);
			Collection<String> col = Lists.newArrayList();
			for(Player p : team) {
				col.add(p.getName());
			}
			// A new list of member names replaces the packet's h collection; no members means an
			// empty list.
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
			// The map is updated first; a missing teamName makes get return null and add throw,
			// the catch swallows it, and no packet is sent.
			plugin.getTeams().get(teamName).add(p);
			setPacketField(updateteam, "a", teamName);
			// The name is added to the collection already inside the new packet's h field, not to
			// a new list as in createTeam.
			Collection<String> col = (Collection<String>) getPacketField(updateteam, "h").get(updateteam);
			col.add(p.getName());
			setPacketField(updateteam, "e", "always");
			setPacketField(updateteam, "i", 3);
			setPacketField(updateteam, "j", 149);
			// Every online player receives the same packet object, members or not.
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
			// As in addToTeam, the name is added to h; field i set to 4 rather than 3 is what
			// distinguishes this packet.
			col.add(p.getName());
			setPacketField(updateteam, "e", "always");
			setPacketField(updateteam, "i", 4);
			setPacketField(updateteam, "j", 149);
			// Removal from the map comes after the fields are filled and before sending; a missing
			// teamName throws here so no one is told.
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
			// If newTeam is missing from the map, the old-team packet has already been broadcast
			// and the player removed from oldTeam's entry, but the join packet is never sent.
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
	 * getDeclaredField searches only the packet's own class, not its superclasses; any failure is
	 * printed and the field stays at its default.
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
	 * Gives back the accessible field or null on failure; callers call get on it within their try
	 * block.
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
