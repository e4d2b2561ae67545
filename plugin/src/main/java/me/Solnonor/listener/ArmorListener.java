/*
 * Marks items with a localized armor lore line and keeps marked items from leaving the player:
 * dropped marked items are deleted with a sound, clicks on them outside the player's own inventory
 * view are cancelled, and they are stripped from death drops. It also cancels every creature spawn
 * whose reason is not CUSTOM. The handlers and helpers are static and read the plugin from a
 * static field that only the Anni constructor sets, so one instance built that way must exist
 * before any of them runs.
 */
package me.Solnonor.listener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.Solnonor.Anni;
import me.Solnonor.util.SoundEffect;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ArmorListener implements Listener {
	
	private static Anni plugin;

	public ArmorListener(){}
	
	@EventHandler
	private static void onCreatureSpawn(CreatureSpawnEvent e){
		// Only spawns the plugin makes itself with reason CUSTOM go through; natural, spawner and
		// egg spawns are all cancelled.
		if(e.getSpawnReason() != CreatureSpawnEvent.SpawnReason.CUSTOM){
			e.setCancelled(true);
		}
	}
	
	public ArmorListener(Anni anni){
		plugin = anni;
	}
	
	@EventHandler
	private static void onItemDrop(PlayerDropItemEvent e){
		if(hasArmorLore(e.getItemDrop().getItemStack())){
			Player p = e.getPlayer();
			// Removing the dropped entity deletes the item for good instead of letting it lie on
			// the ground.
			e.getItemDrop().remove();
			
			plugin.getSoundManager().playSound(p, SoundEffect.BLAZE_HIT, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1, 0.25f);
			
		}	}
	
	@EventHandler
	private static void onInventoryClick(InventoryClickEvent e){
		if(e.getCurrentItem() == null) return;
		// Clicks are allowed only in views whose titles match these strings: "Crafting" on legacy
		// servers, or "container.crafting" or "container.inventory" otherwise. A marked item
		// clicked in any other view, such as a chest, is cancelled.
		if(plugin.isLegacyVersion()){
			if(!e.getView().getTitle().contains("Crafting")){
				if(hasArmorLore(e.getCurrentItem())){
					e.setCancelled(true);
				}
			}
		}else{
			if(!e.getView().getTitle().contains("container.crafting") && !e.getView().getTitle().contains("container.inventory")){
				if(hasArmorLore(e.getCurrentItem())){
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	private static void onPlayerDeath(PlayerDeathEvent e){
		Iterator<ItemStack> i = e.getDrops().iterator();
		
		while(i.hasNext()){
			if(hasArmorLore(i.next())){
				i.remove();
			}
		}
	}
	
	public static boolean hasArmorLore(ItemStack item){
		if(item == null) return false;
		// A match needs one lore line exactly equal to the current language's message, so items
		// marked with a different message text are not recognised.
		if(item.hasItemMeta() && item.getItemMeta().hasLore() && item.getItemMeta().getLore().contains(plugin.getLanguage().getMessage("GAME_ARMOR_LORE"))){
			return true;
		}
		return false;
	}
	
	public static void addArmorLore(ItemStack stack){
		ItemMeta meta = stack.getItemMeta();
		
		if(!meta.hasLore()){
			// Arrays.asList gives a one-line list, which becomes the whole lore.
			meta.setLore(Arrays.asList(plugin.getLanguage().getMessage("GAME_ARMOR_LORE")));
		}else{
			// getLore() returns a copy, so the changed list has to be set back
			List<String> lore = meta.getLore();
			lore.add(plugin.getLanguage().getMessage("GAME_ARMOR_LORE"));
			meta.setLore(lore);
		}
		stack.setItemMeta(meta);
	}
	
}
