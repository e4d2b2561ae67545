/*
 * Handles clicks in the lobby kit and team menus and blocks inventory clicks for players in build
 * mode. The menu handler tells the two menus apart by the view title taken from the plugin. It
 * turns the clicked item's colour-stripped display name into a kit or a team, then sets that kit
 * or joins that team. A second handler cancels every click made by a builder.
 */
package me.Solnonor.listener2;

import me.Solnonor.Anni;
import me.Solnonor.game.GameTeam;
import me.Solnonor.game.Kit;
import me.Solnonor.game.PlayerMeta;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public final class InventoryListener implements Listener {
	
	private Anni plugin;
	
	public InventoryListener(Anni plugin) {
		this.plugin = plugin;
	}
	
	/*
	 * Menu Click
	 */
	@EventHandler private void onMenuClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if (event.getCurrentItem() == null) return;
		if (event.getCurrentItem().getType() == null) return;
		if (event.getCurrentItem().getType() == Material.AIR) return;
		// In the lobby world only 9-slot inventories can be clicked. Clicks in an inventory of any
		// other size are cancelled and go no further, so the menus below must have 9 slots to work
		// there.
		if (player.getWorld().getName().equals("lobby")) {
			if (!(event.getInventory().getSize() == 9)) {
				event.setCancelled(true);
				return;
			}
		}
		if (event.getView().getTitle().equals(plugin.getKitMenuTitle())) {
			event.setCancelled(true);
			// The event is cancelled and the menu closed before the item is checked, so even a
			// click on an item that is not a kit closes the menu.
			player.closeInventory();
			boolean iskit = false;
			PlayerMeta meta = PlayerMeta.getMeta(player);
			String name = event.getCurrentItem().getItemMeta().getDisplayName();
			if (name == null) return;
			for (Kit kit : Kit.values()) {
                // A name counts as a kit only when its colour-stripped, upper-cased form equals a
                // Kit constant's toString().
                if (kit.toString().equals(ChatColor.stripColor(name).toUpperCase())) {
                	iskit = true;
                }
			}
			if (!iskit) return;
			// A locked kit only produces a message; the player's current kit stays as it was.
			if (!Kit.valueOf(ChatColor.stripColor(name).toUpperCase()).isUnlocked(player)) {
				player.sendMessage(plugin.getMessages().get("PLAYER_OWN_KIT"));
				return;
			} else {
				player.sendMessage(plugin.getMessages().get("PLAYER_KIT_USE_1"));
				meta.setKit(Kit.fromName(ChatColor.stripColor(name)));
				player.sendMessage(plugin.getMessages().get("PLAYER_KIT_USE_2") + ChatColor.stripColor(name));
                // If the player was waiting to respawn, that entry is removed and health is set to
                // 0. This kills them at once, with the newly chosen kit already stored.
                if (plugin.getPendingRespawns().containsKey(player)) {
                	plugin.getPendingRespawns().remove(player);
                	player.setHealth(0);
                }
			}
		}
		if (event.getView().getTitle().equals(plugin.getTeamMenuTitle())) {
			event.setCancelled(true);
			player.closeInventory();
			boolean isteam = false;
			String name = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
			if (name == null) return;
			GameTeam[] all = GameTeam.getTeams();
			// Only the first four teams are checked. The stripped display name must equal a team's
			// toString() exactly, including case, unlike the upper-cased kit lookup.
			for (int i = 0; i < 4; i++) {
                if (all[i].toString().equals(name)) {
                	isteam = true;
                }
			}
			if (!isteam) return;
			plugin.joinTeam(player, name);
		}
	}
	
	/*
	 * Builder Inventory
	 */
	@EventHandler private void onBuilderInventoryClick(InventoryClickEvent event) {
		Player p = (Player)event.getWhoClicked();
        if (!(this.plugin.getBuildManager().isBuilding(p))) return;
        // Every click by a builder is cancelled, whatever the inventory.
        event.setCancelled(true);
	}

}
