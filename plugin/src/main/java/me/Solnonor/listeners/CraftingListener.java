/*
 * Registers a flint-over-stick recipe for three arrows at construction, then keeps every player
 * whose kit is not the archer kit from using it: the preview result is cleared in the crafting
 * grid and the craft click itself is cancelled. Separately, it remembers the crafting table or
 * anvil each player last right-clicked and cancels any attempt to break such a block until that
 * player closes an inventory. Both guards rely on the shared openBlocks map and on the arrowRecipe
 * built in the constructor.
 */
package me.Solnonor.listeners;

import java.util.HashMap;

import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.game.Kit;
import me.Solnonor.game.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public final class CraftingListener implements Listener {
    private MiniAnni plugin;
    private ShapedRecipe arrowRecipe;
    // crafting tables and anvils currently in use, protected from breaking
    private HashMap<Player, Block> openBlocks = new HashMap<>();

    public CraftingListener(MiniAnni plugin) {
        this.plugin = plugin;
        // Version 11 and lower use the keyless ShapedRecipe constructor; newer versions need a
        // NamespacedKey, here scoped to this plugin under "arrow".
        if (this.plugin.getVersion() <= 11) {
            this.arrowRecipe = new ShapedRecipe(new ItemStack(Material.ARROW, 3));
        } else {
            NamespacedKey key = new NamespacedKey(this.plugin, "arrow");
            this.arrowRecipe = new ShapedRecipe(key, new ItemStack(Material.ARROW, 3));
        }

        // One column, two rows: flint in the upper cell, stick directly below it.
        this.arrowRecipe.shape("F", "S");
        this.arrowRecipe.setIngredient('F', Material.FLINT);
        this.arrowRecipe.setIngredient('S', Material.STICK);
        Bukkit.addRecipe(this.arrowRecipe);
    }

    // only the archer kit may craft the arrow recipe
    @EventHandler
    private void onPrepareItemCraft(PrepareItemCraftEvent event) {
        Player player = (Player)event.getView().getPlayer();
        if (event.getRecipe() instanceof ShapedRecipe) {
            ShapedRecipe recipe = (ShapedRecipe)event.getRecipe();
            // The match is by result only, so any shaped recipe whose result equals three arrows
            // is blocked for non-archers, not just this one.
            if (PlayerData.forPlayer(player).getKit() != Kit.ARCHER && sameResult(recipe, this.arrowRecipe)) {
                // An empty result slot leaves nothing to take; onCraftItem cancels the click as a
                // second guard.
                event.getInventory().setResult(null);
            }
        }

    }

    @EventHandler
    private void onCraftItem(CraftItemEvent event) {
        Player player = (Player)event.getWhoClicked();
        if (event.getRecipe() instanceof ShapedRecipe) {
            ShapedRecipe recipe = (ShapedRecipe)event.getRecipe();
            if (PlayerData.forPlayer(player).getKit() != Kit.ARCHER && sameResult(recipe, this.arrowRecipe)) {
                event.setCancelled(true);
            }
        }

    }

    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (event.getClickedBlock() != null && event.getClickedBlock().getType() != Material.AIR) {
                // The crafting table's material name differs by version, so it is picked by name
                // and resolved with Material.valueOf.
                if (event.getClickedBlock().getType() == Material.valueOf(GameUtils.pickByVersion("WORKBENCH", "CRAFTING_TABLE")) || event.getClickedBlock().getType() == Material.ANVIL) {
                    // One entry per player: a later right-click replaces the earlier block, so
                    // only the latest one stays protected.
                    this.openBlocks.put(event.getPlayer(), event.getClickedBlock());
                }

            }
        }
    }

    @EventHandler
    private void onInventoryClose(InventoryCloseEvent event) {
        // Any inventory close releases the player's block, not only a crafting or anvil close.
        if (this.openBlocks.containsKey(event.getPlayer())) {
            this.openBlocks.remove(event.getPlayer());
        }

    }

    @EventHandler
    private void onBlockBreak(BlockBreakEvent event) {
        // Blocks are compared with equals against every player's entry, so the break is cancelled
        // for anyone, including the player using it.
        if (this.openBlocks.values().contains(event.getBlock())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(this.plugin.getMessages().getMessage("PLAYER_BREAK_USE_CRAFTING"));
        }

    }

    /**
     * Returns false when either recipe is null; otherwise true exactly when the two result stacks
     * are equal, which for ItemStack includes the amount, so a recipe giving two arrows does not
     * match.
     */
    private static boolean sameResult(ShapedRecipe first, ShapedRecipe second) {
       if(first != null && second != null) {
            if(!first.getResult().equals(second.getResult())) {
                return false;
            } else if(first.getResult().equals(second.getResult())) {
                return true;
            }
        
            return false;
       } else {
         return false;
       }
    }
}
