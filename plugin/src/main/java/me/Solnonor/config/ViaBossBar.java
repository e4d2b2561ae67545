/*
 * Holds one ViaVersion boss bar shared by every caller. initBossBar creates and shows it with the
 * lobby message, and it must run before the add, remove and update methods touch the bar.
 * initBossBar also checks ViaVersion's bossbar-patch and bossbar-anti-flicker settings. For each
 * one that is on, it writes false into ViaVersion's config.yml and sets patched. If either setting
 * was rewritten, it shuts the server down.
 */
package me.Solnonor.config;

import java.io.File;

import me.Solnonor.MiniAnni;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import us.myles.ViaVersion.api.ViaVersion;
import us.myles.ViaVersion.api.boss.BossBar;
import us.myles.ViaVersion.api.boss.BossColor;
import us.myles.ViaVersion.api.boss.BossStyle;

public final class ViaBossBar {
	
	private static BossBar<?> bossBar;
	
	public static boolean active = false;
	
	public static boolean patched = false;
	
	public static void initBossBar(){
		bossBar = ViaVersion.getInstance().createBossBar(MiniAnni.getInstance().getMessages().getMessage("BOSS_BAR_LOBBY"), BossColor.PINK, BossStyle.SOLID).show();
		active = true;
		
		// Turns off ViaVersion's boss bar options and shuts the server down if any of them was changed
		if (ViaVersion.getConfig().isBossbarPatch()){
			// The config is loaded fresh for each option. If both options are on, the second save
			// starts from the file the first save wrote, so both changes are kept.
			disableConfigOption(loadConfig(), "bossbar-patch");
			patched = true;
		}
		if (ViaVersion.getConfig().isBossbarAntiflicker()){
			disableConfigOption(loadConfig(), "bossbar-anti-flicker");
			patched = true;
		}
		if (patched){
			Bukkit.shutdown();
		}
	}
	
	public static void addPlayer(final Player p){
		bossBar.addPlayer(p.getUniqueId());
	}
	
	public static void removePlayer(final Player p){
		bossBar.removePlayer(p.getUniqueId());
	}
	
	private static void setTitle(final String text){
		bossBar.setTitle(text);
	}
	
	private static void setProgress(final float progress){
		bossBar.setHealth(progress);
	}
	
	private static void setColor(final BossColor color){
		bossBar.setColor(color);
	}
	
	private static void setStyle(final BossStyle style){
		bossBar.setStyle(style);
	}
	
	/**
	 * Only the title and fill change here. The colour and style stay as created, pink and solid.
	 */
	public static void updateBar(final String name, final float progress){
		setTitle(name);
		setProgress(progress);
	}
	
	public static int getPlayerVersion(final Player p){
		return ViaVersion.getInstance().getPlayerVersion(p.getUniqueId());
	}
	
	private static File getConfigFile(){
		// The path is relative to the server's working directory, not to this plugin's data
		// folder.
		return new File("plugins/ViaVersion/config.yml");
	}
	
	private static YamlConfiguration loadConfig(){
		return YamlConfiguration.loadConfiguration(getConfigFile());
	}

	private static void applyConfigPatches() {
		if (ViaVersion.getConfig().isBossbarPatch()){
			disableConfigOption(loadConfig(), "bossbar-patch");
			patched = true;
		}
		if (ViaVersion.getConfig().isBossbarAntiflicker()){
			disableConfigOption(loadConfig(), "bossbar-anti-flicker");
			patched = true;
		} 
		if (patched) Bukkit.shutdown();
	}

	
	private static void disableConfigOption(final YamlConfiguration config, final String param){
		try {
			config.set(param, false);
			config.save(getConfigFile());
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
