/*
 * Keeps lore-marked armor with the player. Dropping a marked piece deletes it and plays a sound,
 * clicking it in most inventory views is cancelled, and it is removed from death drops.
 * markAsArmor adds the GAME_ARMOR_LORE message as a lore line and isArmor looks for it, so both
 * rely on the same message text. Every static member reads the plugin set by the constructor.
 */
package me.Solnonor.listeners;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ArmorProtectionListener implements Listener {

   private static MiniAnni plugin;

   public ArmorProtectionListener(MiniAnni plugin) {
      ArmorProtectionListener.plugin = plugin;
   }

   @EventHandler
   private static void onPlayerDropItem(PlayerDropItemEvent e) {
      if (isArmor(e.getItemDrop().getItemStack())) {
         Player p = e.getPlayer();
         // The dropped entity is removed instead of the event being cancelled, so the item, which
         // has already left the inventory, is destroyed.
         e.getItemDrop().remove();
         plugin.getVersionHandler().playSound(p, SoundEffect2.BLAZE_HIT, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 0.25F);
      }
   }

   @EventHandler
   private static void onInventoryClick(InventoryClickEvent e) {
      if (e.getCurrentItem() == null) {
         return;
      } else {
         // Legacy servers title the player's own inventory "Crafting", while newer ones use
         // translation keys; in any other view, such as a chest, the click is cancelled.
         if (plugin.isLegacy()) {
            if (!e.getView().getTitle().contains("Crafting") && isArmor(e.getCurrentItem())) {
               e.setCancelled(true);
            }
         } else if (!e.getView().getTitle().contains("container.crafting") && !e.getView().getTitle().contains("container.inventory") && isArmor(e.getCurrentItem())) {
            e.setCancelled(true);
         }

      }
   }

   @EventHandler
   private static void onPlayerDeath(PlayerDeathEvent e) {
      Iterator<ItemStack> iterator = e.getDrops().iterator();

      while(iterator.hasNext()) {
         ItemStack i = iterator.next();
         if (isArmor(i)) {
            iterator.remove();
         }
      }

   }

   public static boolean isArmor(ItemStack stack) {
      if (stack == null) {
         return false;
      } else {
         ItemMeta meta = stack.getItemMeta();
         // The && chain reads meta only when the stack has meta; an item marked before the message
         // text changed no longer matches.
         return stack.hasItemMeta() && meta.hasLore() && meta.getLore().contains(plugin.getMessages().getMessage("GAME_ARMOR_LORE"));
      }
   }

   public static void markAsArmor(ItemStack stack) {
      ItemMeta meta = stack.getItemMeta();
      // With no lore the message becomes the only line; marking an item twice appends the line
      // twice.
      if (!meta.hasLore()) {
         meta.setLore(Arrays.asList(plugin.getMessages().getMessage("GAME_ARMOR_LORE")));
      } else {
         // getLore() returns a copy, so the changed list has to be set back
         List<String> lore = meta.getLore();
         lore.add(plugin.getMessages().getMessage("GAME_ARMOR_LORE"));
         meta.setLore(lore);
      }

      stack.setItemMeta(meta);
   }
}
