/*
 * Connects the game to the Essentials plugin. initialize looks up Essentials, keeps the game
 * instance and turns on spawn handling when EssentialsSpawn is present. resetPlayer then turns off
 * a player's god mode and vanish and, with spawn handling on, sends them to a spawn. All state is
 * static, so initialize must run before any other method: getUser needs the stored Essentials
 * instance and teleportToSpawn needs the stored plugin.
 */
package me.Solnonor.config;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public final class EssentialsSupport {
	
	private static MiniAnni plugin;
	
	private static Essentials essentials;
	
	public static boolean enabled = false;
	
	public static boolean spawnSupport = false;
	
	public static void initialize(final MiniAnni instance){
		essentials = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
		enabled = true;
		plugin = instance;
		
		if (Bukkit.getPluginManager().getPlugin("EssentialsSpawn") != null){
			spawnSupport = true;
			System.out.println("> Annihilation inicializing EssentialsSpawn Support!");
		}
	}
	
	public static void resetPlayer(final Player p) {
		getUser(p).setGodModeEnabled(false);
		getUser(p).setVanished(false);
		if (spawnSupport){
			teleportToSpawn(p);
		}
		
	}
	
	private static void disableGodMode(final Player p){
		getUser(p).setGodModeEnabled(false);
	}
	
	private static void disableVanish(final Player p){
		getUser(p).setVanished(false);
	}
	
	private static User getUser(final Player p){
		return essentials.getUser(p);
	}

	@SuppressWarnings("deprecation")
	public static void teleportToSpawn(final Player p) {
		final Location loc;
		final PlayerData meta = PlayerData.forPlayer(p);
		// Players in a team in the game go to their team's spawn, everyone else to the lobby
		if (meta.getTeam() != Team.NONE && meta.isReady()){
			loc = meta.getTeam().getSpawn();
		} else {
			loc = plugin.getMapManager().getLobbySpawn();
		}
		// The target is chosen now, when the method is called, but the teleport runs 3 ticks
		// later. A team or ready change in between does not alter where the player goes.
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable(){
			@Override
			public final void run(){
				p.teleport(loc);
			}
		}, 3L);
	}

}
