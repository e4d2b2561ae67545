/*
 * Handles clicks in the plugin's chest menus and routes each click by the view title to kit
 * selection, team joining or map voting. Lobby clicks in any inventory that does not have exactly
 * 9 slots are cancelled before any title is checked. Each matched menu cancels the click and
 * closes the inventory, then reads the clicked item's display name with colour codes stripped and
 * uses it as the key for the kit, team or map.
 */
package me.Solnonor.arena;

import me.Solnonor.MiniAnni;
import me.Solnonor.CoinManager;
import me.Solnonor.game.Kit;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/***
 * Inventory listener for menu clicks.
 */
public final class InventoryListener implements Listener {

    private MiniAnni plugin;

    /***
     * Method to initialize class.
     *
     * @param plugin
     *      MiniAnni instance.
     */
    public InventoryListener(MiniAnni plugin) {
        this.plugin = plugin;
    }

    /***
     * Listener when clicking any inventory.
     *
     * @param event
     *      The InventoryClickEvent.
     */
    @EventHandler
    private void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        // Empty slots and air are skipped, so the later getItemMeta calls always have a real item
        // to read.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == null
                || event.getCurrentItem().getType() == Material.AIR) return;

        if (player.getWorld().getName().equals("lobby")) {
            // Lobby inventories of any other size stay locked, and their clicks never reach the
            // menu handling below.
            if (event.getInventory().getSize() != 9) {
                event.setCancelled(true);
                return;
            }
        }
        String invName;

        if (CoinManager.isEnabled()) {
            // Built the same way as the title the feather item opens, with the clicker's current
            // coin count substituted, so both strings match.
            invName = plugin.kitMenuTitle.replace("%coins%", String.valueOf(CoinManager.getCoins(player)));
        } else {
            invName = plugin.kitMenuTitle;
        }

        // Listener inventory kit selction
        if (event.getView().getTitle().equals(invName)) {
            event.setCancelled(true);
            player.closeInventory();
            boolean isKit = false;
            PlayerData playerData = PlayerData.forPlayer(player);
            String name = event.getCurrentItem().getItemMeta().getDisplayName();
            if (name == null) return;
            name = ChatColor.stripColor(name);
            for (Kit kit : Kit.values()) {
                // Kit constants are compared against the upper-cased stripped name, so the display
                // name's case does not matter.
                if (kit.toString().equals(name.toUpperCase())) {
                    isKit = true;
                }
            }

            if (!isKit) return;

            // Without coins, ownership is checked through canUse; with coins, the price is the
            // only gate.
            if (!CoinManager.isEnabled()) {
                Kit kit = Kit.valueOf(name.toUpperCase());
                if (!kit.canUse(player)) {
                    player.sendMessage(plugin.getMessages().getMessage("PLAYER_OWN_KIT"));
                    return;
                }
            } else {
                // The price comes from the key "Coins." followed by the stripped display name, and
                // a missing key reads as 0. Coins are removed before the kit is assigned.
                long amount = plugin.getConfigManager().getConfig("config.yml").getLong("Coins." + name);
                if (CoinManager.hasCoins(player, amount)) {
                    CoinManager.removeCoins(player, amount);
                } else {
                    player.sendMessage(plugin.getMessages().getMessage("PLAYER_COIN_KIT"));
                    return;
                }
            }

            if (plugin.getPhase() > 0) {
                plugin.getVersionHandler().sendActionBar(player, " ");
            }

            playerData.setKit(Kit.fromName(name));
            player.sendMessage(plugin.getMessages().getMessage("PLAYER_KIT_USE") + ChatColor.stripColor(name));

            if (!player.getWorld().getName().equals("lobby")) {
                player.setHealth(0);
            }
        }

        // Listener inventory team selection
        if (event.getView().getTitle().equals(plugin.teamMenuTitle)) {
            event.setCancelled(true);
            player.closeInventory();
            boolean isTeam = false;
            String name = event.getCurrentItem().getItemMeta().getDisplayName();
            if (name == null) return;
            name = ChatColor.stripColor(name);
            Team[] teams = Team.getTeams();
            // Only the first four entries of the team array are searched, and the display name
            // must equal a team's toString exactly.
            for (int i = 0; i < 4; ++i) {
                Team team = teams[i];
                if (team.toString().equals(name)) {
                    isTeam = true;
                }
            }

            if (!isTeam) return;

            plugin.joinTeam(player, name);
        }

        // Voting menu.
        if (event.getView().getTitle().equals(plugin.voteMenuTitle)) {
            event.setCancelled(true);
            player.closeInventory();
            // The voting check runs before the item is read, so a click after voting closes still
            // gets a reply.
            if (!plugin.getMapManager().isVoting()) {
                player.sendMessage(plugin.getMessages().getMessage("GAME_VOTING_ENDED"));
                return;
            }

            String name = event.getCurrentItem().getItemMeta().getDisplayName();
            if (name == null) return;
            name = ChatColor.stripColor(name);
            // Nothing follows the vote, so its result only decides an early return.
            if (!plugin.getMapManager().vote(player, name)) return;
        }
    }
}
