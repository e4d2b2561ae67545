/*
 * Sends client-side effects for a 1_8 server by building packet objects and writing their private
 * fields by name through reflection, covering action-bar text, titles, sounds, block-break
 * effects, a sidebar scoreboard and team membership. Compared with the 1_15 sender, it sends plain
 * strings where that one sends chat components, a byte chat position, a sound name string with a
 * scaled integer pitch, and the block material id. Its team packets use other field letters. The
 * team methods update the plugin's team lists and broadcast to every online player, while
 * createTeam sends only to its sender.
 */
package me.Solnonor.packet;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import net.minecraft.server.v1_8_R1.BlockPosition;
import net.minecraft.server.v1_8_R1.ChatComponentText;
import net.minecraft.server.v1_8_R1.EnumClientCommand;
import net.minecraft.server.v1_8_R1.EnumScoreboardAction;
import net.minecraft.server.v1_8_R1.EnumScoreboardHealthDisplay;
import net.minecraft.server.v1_8_R1.EnumTitleAction;
import net.minecraft.server.v1_8_R1.PacketPlayInClientCommand;
import net.minecraft.server.v1_8_R1.PacketPlayOutChat;
import net.minecraft.server.v1_8_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_8_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_8_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R1.PacketPlayOutWorldEvent;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Also registers itself as a Bukkit event listener on the plugin manager when it is constructed.
 */
public final class PacketSenderV18 implements PacketSender, Listener{
	/**
	 * Supplies getTeams(), the map of team name to player list changed by the membership methods.
	 */
	private MiniAnni plugin;

	public PacketSenderV18(MiniAnni pl){
		this.plugin = pl;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Feeds a respawn client command to the player's own connection handler, as though the client
	 * had asked to respawn.
	 */
	@Override
	public final void respawn(Player p) {
		((CraftPlayer)p).getHandle().playerConnection.a(new PacketPlayInClientCommand(EnumClientCommand.PERFORM_RESPAWN));
	}
	
	@Override
	public final void sendActionBar(Player p, String text){
		PacketPlayOutChat packet = new PacketPlayOutChat();
		setPacketField(packet, "a", new ChatComponentText(text));
		// chat position 2: action bar
		setPacketField(packet, "b", (byte)2);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}	
	
	/**
	 * The title line is a single space, so the text appears only as a subtitle under an empty
	 * title.
	 */
	@Override
	public final void sendTitle(final Player p, final String text, final int fadeIn, final int stay, final int fadeOut){
		// TIMES goes first so the subtitle and title that follow use it.
		PacketPlayOutTitle packet1 = new PacketPlayOutTitle();
		setPacketField(packet1, "a", EnumTitleAction.TIMES);
		setPacketField(packet1, "c", fadeIn);
		setPacketField(packet1, "d", stay);
		setPacketField(packet1, "e", fadeOut);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet1);
		
		PacketPlayOutTitle packet2 = new PacketPlayOutTitle();
		setPacketField(packet2, "a", EnumTitleAction.SUBTITLE);
		setPacketField(packet2, "b", new ChatComponentText(text));
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet2);
		
		PacketPlayOutTitle packet3 = new PacketPlayOutTitle();
		setPacketField(packet3, "a", EnumTitleAction.TITLE);
		setPacketField(packet3, "b", new ChatComponentText(" "));
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet3);
	}
	
	@Override
	public final void playSound(final Player p, final SoundEffect2 sound, final double x, final double y, final double z, final float volume, final float pitch){
		PacketPlayOutNamedSoundEffect packet = new PacketPlayOutNamedSoundEffect();
		// The sound is sent by its name string. No registry lookup happens here.
		setPacketField(packet, "a", sound.getSoundName());
		// positions are sent as fixed-point values (x8)
		setPacketField(packet, "b", (int)(x * 8.0D));
		// The cast truncates toward zero: y = 64.3 gives 514.4, sent as 514.
		setPacketField(packet, "c", (int)(y * 8.0D));
		setPacketField(packet, "d", (int)(z * 8.0D));
		setPacketField(packet, "e", volume);
		// Pitch goes as an integer scaled by 63: 1.0 gives 63 and 0.5 gives 31 after truncating
		// 31.5.
		setPacketField(packet, "f", (int)(pitch * 63F));
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void playBlockEffect(Player p, Block b) {
		PacketPlayOutWorldEvent packet = new PacketPlayOutWorldEvent();
		// world event 2001: block break effect
		setPacketField(packet, "a", 2001);
		setPacketField(packet, "b", new BlockPosition(b.getLocation().getX(), b.getLocation().getY(), b.getLocation().getZ()));
		// Uses the material's numeric id, so block data such as colour or orientation is not
		// carried.
		setPacketField(packet, "c", b.getType().getId());
		setPacketField(packet, "d", false);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void showObjective(Player p, final String objectiveName, final String displayName){
		PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
		setPacketField(packet, "a", objectiveName);
		// This version takes the display name as a plain string instead of a chat component.
		setPacketField(packet, "b", displayName);
		setPacketField(packet, "c", EnumScoreboardHealthDisplay.INTEGER);
		setPacketField(packet, "d", 0);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);

		// Sent after the objective packet so the sidebar slot names an objective the client has
		// already received.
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
		// Same layout as updateScore. Only the action differs, telling the client to drop the
		// entry for this name.
		setPacketField(packet, "d", EnumScoreboardAction.REMOVE);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	
	@Override
	public final void updateScore(Player p, String name, String objectiveName, int score){
		PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
		setPacketField(packet, "a", name);
		setPacketField(packet, "b", objectiveName);
		setPacketField(packet, "c", score);
		setPacketField(packet, "d", EnumScoreboardAction.CHANGE);
		
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public final void createTeam(Player sender, List<Player> players, String teamName, String prefix) {
		// Any exception ends the method quietly with no packet sent.
		try {			
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			
			setPacketField(packet, "a", teamName);
			setPacketField(packet, "b", teamName);
			setPacketField(packet, "c", prefix);

			Collection col = Lists.newArrayList();
			// Only player names go into field g. An empty list sends a team with no members.
			for(Player p : players) col.add(p.getName());
			setPacketField(packet, "g", col);
			setPacketField(packet, "e", "always");
			// mode 0: create team
			setPacketField(packet, "h", 0);
			setPacketField(packet, "i", 149);

			((CraftPlayer)sender).getHandle().playerConnection.sendPacket(packet);
		} catch (Exception e) {
			return;
		}	
	}
	
	@Override
	public final void addToTeam(Player p, String teamName) {
		try {			
			PacketPlayOutScoreboardTeam packet = new PacketPlayOutScoreboardTeam();
			// The plugin's list is changed first. A missing map entry throws here, and the catch
			// returns before any packet is built or sent.
			plugin.getTeams().get(teamName).add(p);

			setPacketField(packet, "a", teamName);
			// Adds the name to the packet's own g collection. A null from findPacketField makes
			// .get throw, and the catch skips the broadcast.
			Collection col = (Collection) findPacketField(packet, "g").get(packet);
			col.add(p.getName());
			
			setPacketField(packet, "e", "always");
			// mode 3: add players to team
			setPacketField(packet, "h", 3);
			setPacketField(packet, "i", 149);
			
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
			setPacketField(packet, "b", teamName);
			Collection col = (Collection) findPacketField(packet, "g").get(packet);
			col.add(p.getName());
			setPacketField(packet, "e", "always");
			// mode 4: remove players from team
			setPacketField(packet, "h", 4);
			setPacketField(packet, "i", 149);
			// Changed only after the packet is built, so a failure above leaves the plugin's list
			// as it was.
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
			
			// Mode 4 removal from the old team is broadcast first, then a mode 3 add to the new
			// team.
			setPacketField(packet, "a", oldTeamName);
			setPacketField(packet, "b", oldTeamName);
			Collection col = (Collection) findPacketField(packet, "g").get(packet);
			col.add(p.getName());
			plugin.getTeams().get(oldTeamName).remove(p);

			setPacketField(packet, "e", "always");
			setPacketField(packet, "h", 4);
			setPacketField(packet, "i", 149);
			for(Player player : Bukkit.getOnlinePlayers()){
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
			}
			
			PacketPlayOutScoreboardTeam packet2 = new PacketPlayOutScoreboardTeam();
			// A missing entry for newTeamName throws after the removal has gone out, so the player
			// ends up on no team.
			plugin.getTeams().get(newTeamName).add(p);

			setPacketField(packet2, "a", newTeamName);
			Collection col2 = (Collection) findPacketField(packet2, "g").get(packet2);
			col2.add(p.getName());
			
			setPacketField(packet2, "e", "always");
			setPacketField(packet2, "h", 3);
			setPacketField(packet2, "i", 149);
			for(Player player : Bukkit.getOnlinePlayers()){
				((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet2);
			}


		} catch (Exception e) {
			return;
		}	
	}

	/**
	 * Errors are printed and swallowed. The caller goes on, and the packet is sent with that field
	 * unchanged.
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
	 * Gives back the accessible declared field, or null when the packet class has none by that
	 * name.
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
