/*
 * Loads one language file, chosen from the "language" setting, into a map of message ids to text,
 * and fills the shared kits map with one list of lore lines per Kit. The codes sk_SK, en_US and
 * cz_CZ select their own files; any other code prints a console notice and falls back to the
 * English file. getMessage is the lookup the rest of the plugin uses, and it fills in the prefix
 * and colour codes on every call.
 */
package me.Solnonor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.Solnonor.tasks.ConfigManager;
import me.Solnonor.game.Kit;

import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;

public final class Messages {
	
	private HashMap<String, String> messages = new HashMap<>();
	
	/**
	 * Static and keyed by Kit.toString(); each load resets every kit's list before adding lines,
	 * with '&' turned into '§'.
	 */
	public static HashMap<String, List<String>> kits = new HashMap<>();
	
	private MiniAnni plugin;
	
	public Messages(MiniAnni plugin){
		this.plugin = plugin;
		load();
	}
	
	@SuppressWarnings("deprecation")
	private void load(){
		ConfigManager fileLoader = plugin.getConfigManager();
		
		String file = null;

		switch(plugin.getConfig().getString("language")){
			case "sk_SK" : 
				file = "messages_sk.yml"; 
				break;
			case "en_US" : 
				file = "messages_en.yml";
				break;
			case "cz_CZ" : 
				file = "messages_cz.yml";
				break;
			default :
				System.out.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				System.out.println("> MiniAnni ERROR: You set to in config.yml wrong country code, automatic plugin use default language");
				System.out.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				file = "messages_en.yml";
			
		}
		
		Configuration config = fileLoader.getConfig(file);
		
		// A kit with no entry under "KITS" still gets an empty list, so look-ups by kit name
		// always find a list.
		for (Kit k : Kit.values()){
			kits.put(k.toString(), new ArrayList<>());
			
			for (int i = 0; i < config.getStringList("KITS." + k.toString()).size(); i++){
				kits.get(k.toString()).add(config.getStringList("KITS." + k.toString()).get(i).replace("&", "§"));
		    }
			

		} 
		
		// Only top-level keys are stored, and the KITS section is left out because it is read into
		// the kits map above.
		for (String id : config.getKeys(false)){
			if (!id.equals("KITS")){
			  messages.put(id, config.getString(id));
			}
		}
		
	}
	
	/**
	 * Colour codes written as '§' in the file are stripped first, then "%prefix%" is filled with
	 * the PREFIX message, then '&' is turned into '§'. Colours written with '&', including those
	 * in the prefix, survive; those written with '§' do not.
	 */
	public final String getMessage(String id){
		return ChatColor.stripColor(messages.get(id)).replace("%prefix%", messages.get("PREFIX")).replace("&", "§");
	}
	
	private static void loadKits(Configuration message){
		for (Kit k : Kit.values()){
			kits.put(k.toString(), new ArrayList<>());
			for (int i = 0; i < message.getStringList("KITS." + k.toString()).size(); i++) {
				kits.get(k.toString()).add(message.getStringList("KITS." + k.toString()).get(i).replace("&", "§"));
		    }
		}   
	}
	
	@SuppressWarnings("deprecation")
	private String getLanguageFile(){
		switch(plugin.getConfig().getString("language")){
			case "sk_SK" : 
				return "messages_sk.yml";
			case "en_US" : 
				return "messages_en.yml";
			case "cz_CZ" : 
				return "messages_cz.yml";
			default : 
				System.out.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				System.out.println("> MiniAnni ERROR: You set to in config.yml wrong country code, automatic plugin use default language");
				System.out.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
			return "messages_en.yml";
		}
		
	}
}
