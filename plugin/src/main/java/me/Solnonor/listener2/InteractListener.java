/*
 * Handles player right-clicks and physical interactions through four handlers for the same
 * interact event. Lobby items open the kit and team menus, a named compass moves its target from
 * one team nexus to the next, and lobby signs join a team. Lobby blocks and the area near a nexus
 * are protected, and map builders set map points with tagged items. The handlers share no state
 * beyond the plugin and map builder given to the constructor, and each one checks the event on its
 * own and may cancel it. The builder handler runs at HIGHEST priority, after the handlers at the
 * default priority.
 */
package me.Solnonor.listener2;

import com.google.common.base.Enums;

import me.Solnonor.Anni;
import me.Solnonor.NpcNames;
import me.Solnonor.game.GameMap;
import me.Solnonor.game.GameTeam;
import me.Solnonor.game.PlayerMeta;
import me.Solnonor.manager.MapBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class InteractListener implements Listener {
	
	private Anni plugin;
	private MapBuilder mapBuilder;
		
	public InteractListener(Anni plugin, MapBuilder mapBuilder) {
	    this.plugin = plugin;
	    this.mapBuilder = mapBuilder;
    }
	
	/*
	 * Item Handler
	 */
	@EventHandler private void onItemInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		PlayerMeta pmeta = PlayerMeta.getMeta(player);
		Action action = event.getAction();
		if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
			ItemStack item = event.getItem();
			if (item != null) {
				// The class item is a feather whose display name contains the configured
				// CLASS_ITEM text. Because this is a substring match, colour codes or other text
				// around it still match.
				if (item.getType() == Material.FEATHER && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains(plugin.getMessages().get("CLASS_ITEM"))) {
					NpcNames.openKitMenu(event.getPlayer(), this.plugin.getKitMenuTitle());
					return;
				} else if (item.getType() == Material.valueOf(NpcNames.getVersionedName("ENDER_STONE", "END_STONE")) && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains(plugin.getMessages().get("TEAM_ITEM"))) {
					NpcNames.openTeamMenu(player);
					return;
				} else if (item.getType() == Material.COMPASS && item.getItemMeta().hasDisplayName()) {
					// Point the compass at the team after the one named on it
					boolean processed = false;
					boolean next = false;
					// The loop makes at most two passes. The first pass finds the team named on
					// the compass and sets next. If that team is the last of the four, the inner
					// loop ends without choosing, so the outer loop runs again and picks the first
					// team. For example, a name matching all[3] makes the second pass stop at
					// all[0]. If no name matches, next stays false and the loop breaks with the
					// compass unchanged.
					while (!processed) {
						GameTeam[] all = GameTeam.getTeams();
						// Only the first four entries of getTeams() are visited, so the array must
						// hold at least four teams.
						for (int i = 0; i < 4; i++) {
							GameTeam t = all[i];
							if (!next) {
								if (item.getItemMeta().getDisplayName().contains(t.toString())) next = true;
							} else {
								ItemMeta meta = item.getItemMeta();
								meta.setDisplayName(t.getColor() + plugin.getMessages().get("COMPASS").replace("%team%", t.toString()));
								item.setItemMeta(meta);
								// The target becomes the chosen team's nexus block, which matches
								// the new name just written on the item.
								player.setCompassTarget(t.getNexus().getLocation());
								player.updateInventory();
								processed = true;
								break;
							}
						}
						if (!next) break;
					}
				}
			}
		}
		// A compass click falls through to this sign handling, but the class and team items
		// returned above.
		if (event.getClickedBlock() == null) return;
		Material type = event.getClickedBlock().getType();
		if (type == NpcNames.getSignMaterial()) {
			Sign sign = (Sign)event.getClickedBlock().getState();
			if (sign.getLine(0).contains(plugin.getMessages().get("SIGN_LOBBY_LINE-1"))) {
				// Line two, with colour stripped and upper-cased, must name a GameTeam constant; a
				// sign with any other text is ignored.
				if (Enums.getIfPresent(GameTeam.class, ChatColor.stripColor(sign.getLine(1)).toUpperCase()).isPresent()) {
					// Players already on a team are ignored, so a sign cannot switch a player's
					// team.
					if (pmeta.getTeam() == GameTeam.NONE)
					plugin.joinTeam(event.getPlayer(), ChatColor.stripColor(sign.getLine(1)));
				}
			}
		}
	}
	
	/*
	 * Block Handler
	 */
	@EventHandler private void onBlockInteract(PlayerInteractEvent event) {
		// In the lobby, stepping on farmland is cancelled. Right-clicking any block other than a
		// sign is also cancelled, which leaves join signs usable.
		if (event.getPlayer().getWorld().getName().equals("lobby")) {
			if ((event.getAction() == Action.PHYSICAL) && (event.getClickedBlock().getType() == Material.valueOf(NpcNames.getVersionedName("SOIL", "FARMLAND")))) {
				event.setCancelled(true);
			}
			if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (event.getClickedBlock().getType() != NpcNames.getSignMaterial()) {
					event.setCancelled(true);
				}
			}
		}
		// On newer versions, right-clicking a block whose material name contains LOG or WOOD with
		// an item whose name contains AXE is cancelled. These are substring matches, so a
		// DIAMOND_PICKAXE also counts.
		if (plugin.isNewVersion() && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (event.getClickedBlock().getType().name().contains("LOG") ||
				event.getClickedBlock().getType().name().contains("WOOD")) {
				// Clicks with an empty hand leave the event alone.
				if (event.getItem() == null) return;
				final String n = event.getItem().getType().name();
				if (n == null) return;
				if (event.getItem().getType().name().contains("AXE")) {
					event.setCancelled(true);
				}
			}
		}
	}
	
	/*
	 * Nexus Interact Handler
	 */
	@EventHandler private void onNexusInteract(PlayerInteractEvent event) {
		// This applies only while the phase is above 0. Lava or water buckets used on blocks near
		// a nexus are refused with a message and the event is cancelled.
		if (plugin.getPhase() > 0 && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block b = event.getClickedBlock();
			Player p = event.getPlayer();
			if (b == null) return;
			if (NpcNames.isNearNexus(b.getLocation(), plugin)) {
				ItemStack i = event.getItem();
				if (i == null) return;
				if (i.getType() == Material.LAVA_BUCKET || i.getType() == Material.WATER_BUCKET) {
					p.sendMessage(plugin.getMessages().get("PLAYER_BREAK_LOC_NEXUS"));
					event.setCancelled(true);
					return;
				}
			}
		}
	}
	
	/*
	 * Map Builder Items Handler
	 */
	@EventHandler(priority = EventPriority.HIGHEST) private void onBuilderItemInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		// Only players in build mode are handled here; everyone else is left to the other
		// handlers.
		if (!(plugin.getBuildManager().isBuilding(p))) return;
		ItemStack is = event.getItem();
		if (is == null) return;
		if (!(is.hasItemMeta())) return;
		// Wool is WHITE_WOOL on newer versions and the legacy WOOL constant otherwise. The Teams
		// check comes first, then a colour name opens that team's menu. Wool with any other name
		// ends the handler without cancelling the event.
		if ((is.getType() == ((plugin.isNewVersion()) ? Material.WHITE_WOOL : Material.valueOf("WOOL")))) {
			if (is.getItemMeta().getDisplayName().contains("Teams")) {
				mapBuilder.openTeamsMenu(p);
				event.setCancelled(true);
				return;
			}
			if (is.getItemMeta().getDisplayName().contains("Red")) {
				mapBuilder.openTeamMenu(p, GameTeam.RED);
				event.setCancelled(true);
				return;
			} else if (is.getItemMeta().getDisplayName().contains("Yellow")) {
				mapBuilder.openTeamMenu(p, GameTeam.YELLOW);
				event.setCancelled(true);
				return;
			} else if (is.getItemMeta().getDisplayName().contains("Green")) {
				mapBuilder.openTeamMenu(p, GameTeam.GREEN);
				event.setCancelled(true);
				return;
			} else if (is.getItemMeta().getDisplayName().contains("Blue")) {
				mapBuilder.openTeamMenu(p, GameTeam.BLUE);
				event.setCancelled(true);
				return;
			} else return;
		}
		// These matches are case-sensitive: main and teams are lowercase here, unlike Teams on the
		// wool.
		if (is.getType() == Material.BARRIER) {
			if (is.getItemMeta().getDisplayName().contains("main")) {
				mapBuilder.openMainMenu(p, this.plugin.getBuildManager().getSelectedMap(p));
				event.setCancelled(true);
				return;
			} else if (is.getItemMeta().getDisplayName().contains("teams")) {
				mapBuilder.openTeamsMenu(p);
				event.setCancelled(true);
				return;
			}
		}
		// The item's tag is the first space-separated word of its display name with colour
		// stripped; for example, §cRed Nexus gives Red. It chooses primary or secondary for
		// pumpkins and chests and is passed unchanged to the later setters.
		String data = ChatColor.stripColor(is.getItemMeta().getDisplayName().split(" ")[0]);
		// The map being edited is looked up by the map name the map builder holds for this player.
		GameMap map = mapBuilder.getMap(mapBuilder.getMapName(p));
		if (is.getType() == Material.DIAMOND && is.getItemMeta().getDisplayName().contains("Diamonds")) {
			map.addDiamond(p);
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.DIAMOND_SWORD) {
			// The diamond sword opens settings under the primary name with an aqua prefix; the
			// iron sword opens them under the secondary name with a red prefix.
			mapBuilder.openSettingsMenu(p, "§b" + map.getPrimaryName());
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.IRON_SWORD) {
			mapBuilder.openSettingsMenu(p, "§c" + map.getSecondaryName());
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.PUMPKIN) {
			// Any tag other than the exact primary name goes to the secondary setter.
			if (data.equals(map.getPrimaryName())) {
				map.setPrimaryPumpkin(p);
			} else {
				map.setSecondaryPumpkin(p);
			}
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.CHEST) {
			if (data.equals(map.getPrimaryName())) {
				map.setPrimaryChest(p);
			} else {
				map.setSecondaryChest(p);
			}
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.valueOf(NpcNames.getVersionedName("ENDER_STONE", "END_STONE"))) {
			map.setNexus(p, data);
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.valueOf(NpcNames.getVersionedName("BREWING_STAND_ITEM", "BREWING_STAND"))) {
			map.setBrewingStand(p, data);
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.FURNACE) {
			map.setFurnace(p, data);
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.ENDER_CHEST) {
			map.setEnderChest(p, data);
			event.setCancelled(true);
			return;
		} else if (is.getType() == Material.ENDER_PEARL) {
			map.setSpawn(p, data);
			event.setCancelled(true);
			return;
		}
	}

}
