/*
 * Optional bridge to Vault's permission and chat services, gated by the static enabled flag. The
 * setup methods look up each service in Bukkit's services manager and report whether a provider
 * was found. getPlayerPrefix uses both services, so it depends on both setups having succeeded.
 */
package me.Solnonor;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class VaultHook {

	public static boolean enabled = false;
	
	private static VaultHook instance;
	private static Permission permission;
	private static Chat chat;
	
	public VaultHook(){}
	
	/**
	 * Returns null while the hook is disabled; otherwise creates the single instance on first call
	 * and reuses it.
	 */
	public static VaultHook getInstance(){
		if (enabled){
			if (instance == null){
				instance = new VaultHook();
			}
			return instance;
		}
		
		return null;
	}
	
	private static Permission getPermission(){
		return permission;
	}
	
	private static Chat getChat(){
		return chat;
	}
	
	/**
	 * Returns false when disabled or when no Permission provider is registered.
	 */
	public static boolean setupPermissions(){
		if (!enabled){return false;}
		
		RegisteredServiceProvider<Permission> permissionProvider = Bukkit.getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null){
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}
	
	public static boolean setupChat(){
		if (!enabled){return false;}
		
		RegisteredServiceProvider<Chat> chatProvider = Bukkit.getServicesManager().getRegistration(Chat.class);
		if (chatProvider != null){
			chat = chatProvider.getProvider();
		}
		return (chat != null);
	}
	
	/**
	 * Uses the player's own prefix, or, when that is null or empty, the prefix of their primary
	 * group in their current world; '&' codes are then turned into colours. A disabled hook gives
	 * an empty string.
	 */
	public static String getPlayerPrefix(String player){
		if (!enabled){return "";}
		String prefix = chat.getPlayerPrefix(Bukkit.getPlayer(player));
		String group = permission.getPrimaryGroup(Bukkit.getPlayer(player));
		
		if (prefix == null || prefix.isEmpty()){
			prefix = chat.getGroupPrefix(Bukkit.getPlayer(player).getWorld(), group);
		}
		
		return ChatColor.translateAlternateColorCodes('&', prefix);
	}

	
	
	
}
