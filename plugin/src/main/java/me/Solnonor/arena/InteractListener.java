package me.Solnonor.arena;

import me.Solnonor.MiniAnni;
import me.Solnonor.CoinManager;
import me.Solnonor.GameUtils;
import me.Solnonor.game.Team;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/***
 * Class which contains listener relating to interact event.
 */
public final class InteractListener implements Listener {

    private MiniAnni plugin;

    /**
     * Constructor which initializes class.
     *
     * @param plugin Specify the current MiniAnni instance.
     */
    public InteractListener(MiniAnni plugin) {
        this.plugin = plugin;
    }

    /**
     * Listener called when interacting wth an item. (Compass / kit selection / team selection / start / voting)
     *
     * @param event PlayerInteractEvent
     */
    @EventHandler
    private void onItemInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        Action action = event.getAction();

        // Only right clicks with an item in hand are handled. Each branch matches the item type
        // and a display name that contains the localized text, so colour codes around that text
        // still match.
        if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            ItemStack handItem = event.getItem();
            if (handItem == null) return;

            // hasDisplayName is checked before getDisplayName on every named item. The return
            // stops the later branches from running on the same click.
            if (handItem.getType() == Material.FEATHER && handItem.getItemMeta().hasDisplayName() && handItem.getItemMeta().getDisplayName().contains(plugin.getMessages().getMessage("CLASS_ITEM"))) {
                if (CoinManager.isEnabled()) {
                    // The title carries the current coin count, and InventoryListener must rebuild
                    // exactly the same string to recognise clicks in this menu.
                    GameUtils.openKitMenu(player, plugin.kitMenuTitle.replace("%coins%", String.valueOf(CoinManager.getCoins(player))));
                } else {
                    GameUtils.openKitMenu(player, plugin.kitMenuTitle);
                }
                return;
            }

            if (handItem.getType() == Material.COAL_BLOCK && handItem.getItemMeta().hasDisplayName() && handItem.getItemMeta().getDisplayName().contains(plugin.getMessages().getMessage("TEAM_ITEM"))) {
                GameUtils.openTeamMenu(player);
                return;
            }

            // The compass moves its target to the team after the one its name mentions. With teams
            // 0..3 and a name for team 1, the name is seen at i = 1 and team 2 is picked at i = 2.
            if (handItem.getType() == Material.COMPASS && handItem.getItemMeta().hasDisplayName()) {
                boolean targetSet = false;
                // Stays set across passes so the last team wraps around to the first one.
                boolean namedTeamSeen = false;
                theloop:
                while (!targetSet) {
                    Team[] teams = Team.getTeams();
                    // Only the first four entries of Team.getTeams() are cycled, so that array
                    // must hold at least four teams.
                    for (int i = 0; i < 4; i++) {
                        Team t = teams[i];
                        if (namedTeamSeen) {
                            ItemMeta itemMeta = handItem.getItemMeta();
                            itemMeta.setDisplayName(t.getColor() + plugin.getMessages().getMessage("COMPASS").replace("%team%", t.toString()));
                            handItem.setItemMeta(itemMeta);
                            // The chosen team must have a nexus, since its location becomes the
                            // compass target.
                            player.setCompassTarget(t.getNexus().getLocation());
                            player.updateInventory();
                            targetSet = true;
                            break theloop;
                        }

                        if (handItem.getItemMeta().getDisplayName().contains(t.toString())) {
                            namedTeamSeen = true;
                        }
                    }
                    // The compass names no team, so there is no next target.
                    if (!namedTeamSeen) {
                        break;
                    }
                }
            }

            // The start item is matched by fixed text, not by a language key. A false result from
            // startGame means the game is already running.
            if (handItem.getType() == Material.DIAMOND && (handItem.getItemMeta().hasDisplayName()) && (handItem.getItemMeta().getDisplayName().contains("§cStart game"))) {
                if (!plugin.startGame()) {
                    player.sendMessage(plugin.getMessages().getMessage("GAME_IS_STARTED"));
                } else {
                    player.sendMessage(plugin.getMessages().getMessage("GAME_START"));
                }
            }

            if (handItem.getType() == Material.PAPER && (handItem.getItemMeta().hasDisplayName()) && (handItem.getItemMeta().getDisplayName().contains(plugin.getMessages().getMessage("VOTE_ITEM")))) {
                GameUtils.openVoteMenu(player);
            }
        }
    }

    /**
     * Protects the lobby farmland from being trampled and cancels right-clicking logs or wood with an axe.
     *
     * @param event PlayerInteractEvent
     */
    @EventHandler
    private void onLobbyProtection(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        if (player.getWorld().getName().equals("lobby")) {
            // A PHYSICAL action on farmland is trampling. The Material name differs across server
            // versions, so the version helper picks the legacy or newer name.
            if (event.getAction() == Action.PHYSICAL) {
                if (event.getClickedBlock().getType() == Material.valueOf(GameUtils.pickByVersion("SOIL", "FARMLAND"))) {
                    event.setCancelled(true); // protection from farmland modification
                }
            }
        }
        // Cancel using an axe on logs or wood while enabled
        if (plugin.isLogStrippingBlocked()) {
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // Name matching covers every log and wood variant without listing them.
                if (event.getClickedBlock().getType().name().contains("LOG") || event.getClickedBlock().getType().name().contains("WOOD")) {
                    if (event.getItem() != null) {
                        if (event.getItem().getType().name().contains("AXE")) {
                            event.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * This listener enables lobby protection from (Entity interaction)
     *
     * @param event PlayerInteractAtEntityEvent
     */
    @EventHandler
    private static void onEntityInteractLobby(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        // Every entity interaction in the lobby world is cancelled.
        if (player.getWorld().getName().equals("lobby")) {
            event.setCancelled(true);
        }
    }

    /***
     * Prevent the use of flint and steel without permission, and of lava or water buckets near a nexus.
     *
     * @param event The PlayerInteractEvent.
     */
    @EventHandler
    private void onBuildRestriction(PlayerInteractEvent event) {
        // Phase 0 is before the game, so these restrictions apply only once it has started.
        if (plugin.getPhase() > 0) {
            // Prevent from using flint&steel, and lava/water near nexus.
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                Block b = event.getClickedBlock();
                Player player = event.getPlayer();

                if (b == null) return;
                ItemStack hand = event.getItem();

                // Flint and steel is blocked anywhere unless the player has the bypass permission.
                // The bucket check below is separate, so one click can trigger both messages.
                if (hand != null && hand.getType() == Material.FLINT_AND_STEEL && !event.getPlayer().hasPermission("minianni.buildbypass")) {
                    player.sendMessage(plugin.getMessages().getMessage("NOPERM"));
                    event.setCancelled(true);
                }

                if (GameUtils.isNearNexus(b.getLocation(), plugin)) {
                    if (hand != null && (hand.getType() == Material.LAVA_BUCKET || hand.getType() == Material.WATER_BUCKET)) {
                        player.sendMessage(plugin.getMessages().getMessage("PLAYER_BREAK_LOC_NEXUS"));
                        event.setCancelled(true);
                    }
                }
            }
        }
    }
}
