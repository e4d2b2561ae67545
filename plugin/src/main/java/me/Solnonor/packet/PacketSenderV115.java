/*
 * Sends client-side effects for a 1_15 server by building packet objects and writing their private
 * fields by name through reflection: action-bar text, titles, positioned sounds, block-break
 * effects, a sidebar scoreboard with scores, and team membership. Each method addresses one
 * player's connection, except addToTeam, removeFromTeam and switchTeam, which send to every online
 * player. Those three also change the plugin's own team lists, so the plugin's view and the
 * clients' view move together. The two private helpers do all field access. A misspelled field
 * name is printed and skipped, so the packet is still sent with that field left at its default.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.ChatComponentText;
import net.minecraft.server.v1_15_R1.ChatMessageType;
import net.minecraft.server.v1_15_R1.EnumChatFormat;
import net.minecraft.server.v1_15_R1.IRegistry;
import net.minecraft.server.v1_15_R1.IScoreboardCriteria;
import net.minecraft.server.v1_15_R1.MinecraftKey;
import net.minecraft.server.v1_15_R1.PacketPlayInClientCommand;
import net.minecraft.server.v1_15_R1.PacketPlayOutChat;
import net.minecraft.server.v1_15_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_15_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_15_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_15_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_15_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_15_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_15_R1.PacketPlayOutWorldEvent;
import net.minecraft.server.v1_15_R1.ScoreboardServer;
import net.minecraft.server.v1_15_R1.SoundCategory;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_15_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class PacketSenderV115 implements PacketSender {
	/**
	 * Supplies getTeams(), the name-to-player-list map that the membership methods add to and
	 * remove from.
	 */
	private MiniAnni plugin;

	public PacketSenderV115(MiniAnni miniAnni){
		this.plugin = miniAnni;
	}

	/**
	 * Hands a respawn client command straight to the player's connection handler, as though the
	 * client had sent it, so no client action is needed.
	 */
	@Override
	public final void respawn(Player p) {
		((CraftPlayer)p).getHandle().playerConnection.a(new PacketPlayInClientCommand(PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN));
	}
	
	@Override
	public final void sendActionBar(Player p, String text){
		PacketPlayOutChat packet = new PacketPlayOutChat();
		setPacketField(packet, "a", new ChatComponentText(text));
		// GAME_INFO places the text above the hotbar instead of in the chat log.
		setPacketField(packet, "b", ChatMessageType.GAME_INFO);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}	
	
	/**
	 * The visible title is a single space, so the caller's text shows as a subtitle under an empty
	 * title line.
	 */
	@Override
	public final void sendTitle(final Player p, final String text, final int fadeIn, final int stay, final int fadeOut){
		// TIMES goes first so the subtitle and title that follow use it.
		PacketPlayOutTitle packet1 = new PacketPlayOutTitle();
		setPacketField(packet1, "a", PacketPlayOutTitle.EnumTitleAction.TIMES);
		setPacketField(packet1, "c", fadeIn);
		setPacketField(packet1, "d", stay);
		setPacketField(packet1, "e", fadeOut);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet1);
		
		PacketPlayOutTitle packet2 = new PacketPlayOutTitle();
		setPacketField(packet2, "a", PacketPlayOutTitle.EnumTitleAction.SUBTITLE);
		setPacketField(packet2, "b", new ChatComponentText(text));
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet2);
		
		PacketPlayOutTitle packet3 = new PacketPlayOutTitle();
		setPacketField(packet3, "a", PacketPlayOutTitle.EnumTitleAction.TITLE);
		setPacketField(packet3, "b", new ChatComponentText(" "));
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet3);
	}
	
	@Override
	public final void playSound(final Player p, final SoundEffect2 sound, final double x, final double y, final double z, final float volume, final float pitch){
		PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
		// The sound is resolved from the registry by the key built from the effect's name, and the
		// packet carries that registry entry rather than the raw name.
		setPacketField(packet, "a", IRegistry.SOUND_EVENT.get(new MinecraftKey(sound.getSoundName())));
		setPacketField(packet, "b", SoundCategory.VOICE);
		// positions are sent as fixed-point values (x8)
		setPacketField(packet, "c", (int)(x * 8.0D));
		// The cast truncates toward zero: y = 64.3 gives 514.4, sent as 514.
		setPacketField(packet, "d", (int)(y * 8.0D));
		setPacketField(packet, "e", (int)(z * 8.0D));
		setPacketField(packet, "f", volume);
		setPacketField(packet, "g", pitch);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void playBlockEffect(Player p, Block b) {
		// Uses the numeric id of the block's current state in the block registry, so the effect
		// matches that exact block state.
		@SuppressWarnings("deprecation")
		int id = net.minecraft.server.v1_15_R1.Block.REGISTRY_ID.getId(((CraftBlock)b).getNMS());
		
		PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
		// world event 2001: block break effect
		setPacketField(packet, "a", 2001);
		// Built from the block location's double coordinates rather than integer block
		// coordinates.
		setPacketField(packet, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
		setPacketField(packet, "c", id);
		setPacketField(packet, "d", false);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void showObjective(Player p, final String objectiveName, final String displayName){
		PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
		setPacketField(packet, "a", objectiveName);
		setPacketField(packet, "b", new ChatComponentText(displayName));
		setPacketField(packet, "c", IScoreboardCriteria.EnumScoreboardHealthDisplay.INTEGER);
		setPacketField(packet, "d", 0);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);

		// Sent after the objective packet so the display packet names an objective the client
		// already holds.
		showSidebar(p, objectiveName);	
	}
	
	private void showSidebar(Player p, String objectiveName){
		PacketPlayOutScoreboardDisplayObjective packet = new PacketPlayOutScoreboardDisplayObjective();
		// display slot 1: sidebar
		setPacketField(packet, "a", 1);
		setPacketField(packet, "b", objectiveName);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void removeScore(Player p, String name, String objectiveName, int score){
		PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
		setPacketField(packet, "a", name);
		setPacketField(packet, "b", objectiveName);
		setPacketField(packet, "c", score);
		// Same layout as updateScore. Only the action differs, and it tells the client to drop the
		// entry for this name.
		setPacketField(packet, "d", ScoreboardServer.Action.REMOVE);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	
	@Override
	public final void updateScore(Player p, String name, String objectiveName, int score){
		PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
		setPacketField(packet, "a", name);
		setPacketField(packet, "b", objectiveName);
		setPacketField(packet, "c", score);
		setPacketField(packet, "d", ScoreboardServer.Action.CHANGE);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void createTeam(Player sender, List<Player> players, String teamName, String prefix) {
		// Any exception in here, including a bad team colour name, ends the method silently with
		// nothing sent.
		try {			
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			
			setPacketField(packet, "a", teamName);
			setPacketField(packet, "b", new ChatComponentText(teamName));
			setPacketField(packet, "c", new ChatComponentText(prefix));
			// The team name doubles as a chat colour name. "NONE" becomes WHITE and "RED" stays
			// RED, but a name that is not an EnumChatFormat constant makes valueOf throw.
			setPacketField(packet, "g", EnumChatFormat.valueOf(teamName.replace("NONE", "WHITE")));

			Collection<String> col = Lists.newArrayList();
			// Only the names are sent. The list order follows the given players, and an empty list
			// creates an empty team.
			for(Player p : players) col.add(p.getName());
			setPacketField(packet, "h", col);
			setPacketField(packet, "e", "always");
			// mode 0: create team
			setPacketField(packet, "i", 0);
			setPacketField(packet, "j", 149);

			((CraftPlayer)sender).getHandle().playerConnection.sendPacket(packet);
		} catch (Exception e) {
			return;
		}	
	}
	
	@Override
	public final void addToTeam(Player p, String teamName) {
		try {			
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			// The plugin's list changes before the packet is built. If the map has no entry for
			// teamName, this throws, the catch returns, and neither the list nor any client
			// changes.
			plugin.getTeams().get(teamName).add(p);

			setPacketField(packet, "a", teamName);
			// Adds the player's name to the collection already held in the packet's h field. If
			// the field is not found, findPacketField returns null, .get throws, and the catch
			// skips the send.
			Collection col = (Collection) findPacketField(packet, "h").get(packet);
			col.add(p.getName());
			
			setPacketField(packet, "e", "always");
			// mode 3: add players to team
			setPacketField(packet, "i", 3);
			setPacketField(packet, "j", 149);
			
			for(Player player : Bukkit.getOnlinePlayers()){
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
			}

		} catch (Exception e) {
			return;
		}	
	}
	
	@Override
	public final void removeFromTeam(Player p, String teamName) {
		try {			
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			
			setPacketField(packet, "a", teamName);
			setPacketField(packet, "b", new ChatComponentText(teamName));
			Collection col = (Collection) findPacketField(packet, "h").get(packet);
			col.add(p.getName());
			setPacketField(packet, "e", "always");
			// mode 4: remove players from team
			setPacketField(packet, "i", 4);
			setPacketField(packet, "j", 149);
			// The list is changed only after the packet is fully built, so a reflection failure
			// above leaves the plugin's list untouched.
			plugin.getTeams().get(teamName).remove(p);
			
			for(Player player : Bukkit.getOnlinePlayers()){
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
			}

		} catch (Exception e) {
			return;
		}	
	}
	
	@Override
	public final void switchTeam(Player p, String oldTeamName, String newTeamName) {
		try {			
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			
			// Two steps: a mode-4 removal from the old team goes to everyone, then a mode-3 add to
			// the new team.
			setPacketField(packet, "a", oldTeamName);
			setPacketField(packet, "b", new ChatComponentText(oldTeamName));
			Collection col = (Collection) findPacketField(packet, "h").get(packet);
			col.add(p.getName());
			plugin.getTeams().get(oldTeamName).remove(p);

			setPacketField(packet, "e", "always");
			setPacketField(packet, "i", 4);
			setPacketField(packet, "j", 149);
			for(Player player : Bukkit.getOnlinePlayers()){
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
			}
			
			PacketPlayOutScoreboardTeam packet2 = new PacketPlayOutScoreboardTeam();
			// If newTeamName has no map entry, this throws after the removal has already been
			// broadcast, leaving the player on no team in both the plugin and the clients.
			plugin.getTeams().get(newTeamName).add(p);

			setPacketField(packet2, "a", newTeamName);
			Collection col2 = (Collection) findPacketField(packet2, "h").get(packet2);
			col2.add(p.getName());
			
			setPacketField(packet2, "e", "always");
			setPacketField(packet2, "i", 3);
			setPacketField(packet2, "j", 149);
			for(Player player : Bukkit.getOnlinePlayers()){
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet2);
			}


		} catch (Exception e) {
			return;
		}	
	}

	/**
	 * Failures are printed and swallowed, so callers cannot tell whether the field was written.
	 */
	private static void setPacketField(Object packet, String field, Object argument) {
		try {
			Field f = packet.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(packet, argument);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the accessible field, or null if the packet class declares no field by that name.
	 */
	private static Field findPacketField(Object packet, String field){
		try{
			Field f = packet.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f;
		} catch(Exception e){
			return null;
		}
	}

}
