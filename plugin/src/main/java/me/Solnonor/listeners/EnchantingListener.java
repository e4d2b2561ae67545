/*
 * Keeps enchanting tables stocked with lapis so players need none of their own. Each opened
 * enchanting inventory gets a 64-stack in slot 1 and is recorded in a list; while recorded, clicks
 * on that slot are cancelled and the stack is reset after every enchant. On close the slot is
 * emptied and the inventory is dropped from the list, so the three later handlers only act on
 * inventories filled by onInventoryOpen.
 */
package me.Solnonor.listeners;

import java.util.ArrayList;

import me.Solnonor.MiniAnni;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;

public final class EnchantingListener implements Listener {
    private ArrayList<EnchantingInventory> enchantingInventories = new ArrayList<>();
    private ItemStack lapisItem;
    private MiniAnni plugin;

    public EnchantingListener(MiniAnni plugin) {
        this.plugin = plugin;
        // New versions use LAPIS_LAZULI; older ones use the legacy INK_SACK material with damage
        // value 4.
        if (this.plugin.isNewVersion()) {
            this.lapisItem = new ItemStack(Material.LAPIS_LAZULI, 64);
        } else {
            this.lapisItem = new ItemStack(Material.valueOf("INK_SACK"), 64, (short)4);
        }

    }

    // fills the lapis slot of every enchanting table that is opened
    @EventHandler
    private void onInventoryOpen(InventoryOpenEvent event) {
        if (event.getInventory() instanceof EnchantingInventory) {
            // Slot 1 of an enchanting inventory is the lapis slot; slot 0 holds the item being
            // enchanted.
            event.getInventory().setItem(1, this.lapisItem);
            this.enchantingInventories.add((EnchantingInventory)event.getInventory());
        }
    }

    @EventHandler
    private void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory() instanceof EnchantingInventory) {
            if (this.enchantingInventories.contains(event.getInventory())) {
                // Slot 1 is emptied before the table closes, so the supplied stack does not stay
                // with the inventory after the session ends.
                event.getInventory().setItem(1, null);
                this.enchantingInventories.remove(event.getInventory());
            }
        }
    }

    @EventHandler
    private void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory() instanceof EnchantingInventory) {
            // Cancelling clicks on the table's slot 1 (raw slot 1; the player's own slots come
            // after the table's) keeps the supplied lapis from being taken or swapped out.
            if (this.enchantingInventories.contains(event.getInventory()) && event.getRawSlot() == 1) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    private void onEnchantItem(EnchantItemEvent event) {
        if (this.enchantingInventories.contains(event.getInventory())) {
            // Each enchant puts back the full 64-stack, so the lapis never runs out while the
            // table stays open.
            event.getInventory().setItem(1, this.lapisItem);
        }
    }
}
