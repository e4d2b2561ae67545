/*
 * Sets up optional integrations at startup, first ViaVersion boss bar support and then Essentials
 * support. The instance is stored before initEssentials runs, because that method hands it on.
 */
package me.Solnonor.config;

import me.Solnonor.MiniAnni;

import org.bukkit.Bukkit;

public final class SupportInitializer {
	
	private static MiniAnni plugin;
	
	public static void initialize(final MiniAnni instance){
		plugin = instance;
		initViaVersion();
		initEssentials();
	}
	
	private static void initViaVersion(){
		if (Bukkit.getPluginManager().isPluginEnabled("ViaVersion")){
			ViaBossBar.initBossBar();
			System.out.println("> Annihilation inicializing ViaVersion Support!");
		}
	}
	
	private static void initEssentials(){
		// Unlike the ViaVersion check, this only asks whether Essentials is installed, not whether
		// it is enabled.
		if (Bukkit.getPluginManager().getPlugin("Essentials") != null){
			EssentialsSupport.initialize(plugin);
			System.out.println("> Annihilation inicializing Essentials Support!");
		}
	}

}
