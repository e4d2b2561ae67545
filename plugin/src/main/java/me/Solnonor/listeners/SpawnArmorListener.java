/*
 * Applies the marked-armor rules: a dropped piece is deleted with a sound, clicks on it in most
 * inventory views are cancelled, and it is removed from death drops. It also cancels every natural
 * creature spawn. Marking and detection both use the GAME_ARMOR_LORE message through markAsArmor
 * and isArmor.
 */
package me.Solnonor.listeners;

import java.util.Iterator;
import java.util.List;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class SpawnArmorListener implements Listener
{
  /**
   * This field is shared by all instances and static members. Only the one-argument constructor
   * sets it, and isArmor, markAsArmor and the drop and click handlers read it.
   */
  private static MiniAnni plugin;
  
  @EventHandler
  private static void onCreatureSpawn(CreatureSpawnEvent e)
  {
    // Only NATURAL spawns are cancelled; spawns with any other reason go ahead.
    if (e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL) {
      e.setCancelled(true);
    }
  }
  
  /**
   * Leaves the shared plugin field unchanged, so the static members that read it depend on the
   * one-argument constructor having run.
   */
  public SpawnArmorListener() {}
  
  public SpawnArmorListener(MiniAnni plugin)
  {
    SpawnArmorListener.plugin = plugin;
  }
  
  @EventHandler
  private static void onPlayerDropItem(PlayerDropItemEvent e)
  {
    if (isArmor(e.getItemDrop().getItemStack()))
     {
      Player p = e.getPlayer();
      e.getItemDrop().remove();
      
      plugin.getVersionHandler().playSound(p, SoundEffect2.BLAZE_HIT, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 0.25F);
    }
  }
  
  @EventHandler
  private static void onInventoryClick(InventoryClickEvent e)
  {
    if (e.getCurrentItem() == null) {
      return;
    }
    if (plugin.isLegacy()) {
      if ((!e.getView().getTitle().contains("Crafting")) && (isArmor(e.getCurrentItem()))) {
        e.setCancelled(true);
      }
    }
    else if ((!e.getView().getTitle().contains("container.crafting")) && (!e.getView().getTitle().contains("container.inventory")))
    {
      if (isArmor(e.getCurrentItem())) {
        e.setCancelled(true);
      }
    }
  }
  
  @EventHandler
  private static void onPlayerDeath(PlayerDeathEvent e) {
    Iterator<ItemStack> iterator = e.getDrops().iterator();
    while (iterator.hasNext()) {
      if (isArmor(iterator.next())) {
        iterator.remove();
      }
    }
  }
  
  public static boolean isArmor(ItemStack stack)
  {
    if (stack == null) {
      return false;
    }
    org.bukkit.inventory.meta.ItemMeta meta = stack.getItemMeta();
    // The lore must contain the message as a whole line; the && chain reads meta only when the
    // stack has meta.
    if ((stack.hasItemMeta()) && (meta.hasLore()) && (meta.getLore().contains(plugin.getMessages().getMessage("GAME_ARMOR_LORE"))))
    {
      return true;
    }
    return false;
  }
  
  /**
   * With no lore, the message becomes the only line; otherwise it is appended, so marking an item
   * twice adds the line twice.
   */
  public static void markAsArmor(ItemStack stack) {
    org.bukkit.inventory.meta.ItemMeta meta = stack.getItemMeta();
    if (!meta.hasLore()) {
      meta.setLore(java.util.Arrays.asList(plugin.getMessages().getMessage("GAME_ARMOR_LORE")));
    }
    else {
      // getLore() returns a copy, so the changed list has to be set back
      List<String> lore = meta.getLore();
      lore.add(plugin.getMessages().getMessage("GAME_ARMOR_LORE"));
      meta.setLore(lore);
    }
    stack.setItemMeta(meta);
  }
}
