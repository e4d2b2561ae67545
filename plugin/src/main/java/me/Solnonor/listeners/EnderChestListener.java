/*
 * Gives each team one designated ender chest and a private per-player storage behind it. Once
 * setEnderChestLocation has stored a team's location, right-clicking any ender chest by a member
 * of that team cancels the normal chest; only the team's own chest then opens the player's
 * storage, and every other one sends a refusal message. Players on Team.NONE or on a team without
 * a stored location get the normal behaviour. The storages are created on first use and kept by
 * player name for reuse, and breaking any stored team chest is cancelled.
 */
package me.Solnonor.listeners;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;

public final class EnderChestListener implements Listener {
    private MiniAnni plugin;
    private HashMap<Team, Location> teamEnderChestLocations = new HashMap<>();
    private HashMap<String, Inventory> enderInventories = new HashMap<>();

    public EnderChestListener(MiniAnni plugin) {
        this.plugin = plugin;
    }

    // a player may only open the ender chest of the own team
    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (event.getClickedBlock().getType() == Material.ENDER_CHEST) {
                Player player = event.getPlayer();
                Block clicked = event.getClickedBlock();
                Team team = PlayerData.forPlayer(player).getTeam();
                // The click is cancelled for every ender chest, so a team member can never reach
                // the normal ender chest contents.
                if (team != Team.NONE && this.teamEnderChestLocations.containsKey(team)) {
                    event.setCancelled(true);
                    // Location equality compares world and exact coordinates, so the stored
                    // location has to equal the block's location, not a point inside it.
                    if (this.teamEnderChestLocations.get(team).equals(clicked.getLocation())) {
                        this.openEnderChest(player);
                        player.sendMessage(this.plugin.getMessages().getMessage("OPEN_ENDER"));
                    } else {
                        player.sendMessage(this.plugin.getMessages().getMessage("NO_OPEN_ENDER"));
                        event.setCancelled(true);
                    }

                }
            }
        }
    }

    /**
     * A second call for the same team replaces its location, so each team has at most one chest.
     */
    public final void setEnderChestLocation(Team team, Location loc) {
        this.teamEnderChestLocations.put(team, loc);
    }

    private void openEnderChest(Player player) {
        String name = player.getName();
        if (!this.enderInventories.containsKey(name)) {
            // 18 slots, two rows of nine, with no holder; the title is built from the player's
            // name.
            Inventory inv = Bukkit.createInventory(null, 18, player.getName() + " Ender Chest");
            // Keyed by name, so the same name gets the same inventory and its contents back on
            // every later opening.
            this.enderInventories.put(name, inv);
        }

        player.openInventory(this.enderInventories.get(name));
    }

    @EventHandler
    private void onBlockBreak(BlockBreakEvent event) {
        // Only blocks whose location equals a stored team location are protected; other ender
        // chests can be broken.
        if(this.teamEnderChestLocations.values().contains(event.getBlock().getLocation())) {
            event.setCancelled(true);
        }
    }
}
