/*
 * Leaves a zombie in place of a team player who quits during a game. The quit handler first
 * removes boss bar and scoreboard entries and takes a snapshot of the player's inventory, armour
 * and stats. It stops there unless a game is running and the player is on a team outside the
 * lobby. Otherwise it records the quit, saves the snapshot through NpcDropTable, spawns a named
 * zombie wearing the player's gear and adds it to the plugin's NPC maps. A task clears those
 * entries 400 ticks later, and the join listener reads the maps and saved data when the player
 * returns.
 */
package me.Solnonor.listener2;

import java.util.ArrayList;

import me.Solnonor.Anni;
import me.Solnonor.config.ViaBossBar;
import me.Solnonor.game.GameTeam;
import me.Solnonor.game.PlayerMeta;
import me.Solnonor.manager.NpcDropTable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public final class QuitListener implements Listener {
	
	private Anni plugin;
	
	public QuitListener(Anni plugin) {
		this.plugin = plugin;
	}
	
	/*
	 * Quit
	 */
	@EventHandler private void onQuit(PlayerQuitEvent event) {
		event.setQuitMessage(null);
        Player p = event.getPlayer();
        // This mirrors the join handler: clients not reporting version 47 leave the boss bar, and
        // any legacy entry is removed.
        if (ViaBossBar.active && plugin.getVersionNumber() == 8) {
        	if (ViaBossBar.getPlayerVersion(p) != 47) {
			    ViaBossBar.removePlayer(p);
            }
        	if (plugin.getLegacyPlayers().containsKey(p)) plugin.getLegacyPlayers().remove(p);
		}
        for (String team : plugin.getScoreboardTeams().keySet()) plugin.getVersionHandler().removeTeam(event.getPlayer(), team);
		final PlayerMeta meta = PlayerMeta.getMeta(p);
		final String playerName = p.getName();
		// State is captured before the early returns below, while the player is still online.
		final ItemStack[] armor = p.getInventory().getArmorContents();
		final ItemStack[] inv = p.getInventory().getContents();
		// Health above 20 is capped at 20 because the same value becomes the zombie's health, and
		// setHealth rejects values above the entity's maximum. For example, 30 is saved and
		// applied as 20.
		final Double health = (p.getHealth() > 20) ? 20 : p.getHealth();
		final Float saturation = p.getSaturation();
		final int level = p.getLevel();
		final int gm = p.getGameMode().getValue();
		final int food = p.getFoodLevel();
		final float exhaustion = p.getExhaustion();
		final float exp = p.getExp();
		final GameTeam team = meta.getTeam();
		if (plugin.getPhase() == 0) return;
		if (team == GameTeam.NONE) return;
		// The phase is already known to be above 0 here, so this check only skips quits from the
		// lobby world.
		if (p.getWorld().getName().equals("lobby") && plugin.getPhase() > 0) return;
		// The quit players map tells restorePlayer, when the player rejoins, that they left during
		// the game.
		if (!plugin.getQuitPlayers().containsKey(playerName)) {
			plugin.getQuitPlayers().put(playerName, playerName);
		}
        // Collect the blocks below the player; no NPC is left standing over the void
        Location loc = p.getLocation();
        ArrayList<Material> list = new ArrayList<Material>();
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int zl = loc.getBlockZ();
        // The scan runs from y 0 up to the block just below the player, at the same x and z. If y
        // is 0 or below, the list is empty and counts as all air.
        for (int i = 0; i < y; i++) {
            if (i != y) list.add(new Location(loc.getWorld(), x, i, zl).getBlock().getType());
        }
        // Over empty space no zombie is spawned, and any saved NPC data for the name is deleted.
        if (allAir(list)) {
        	NpcDropTable.delete(playerName);
        	return;
        }
        NpcDropTable.save(playerName, armor, inv, health, saturation, level, gm, food, exhaustion, exp, team);
        final Zombie z = p.getWorld().spawn(p.getLocation(), Zombie.class);
        if (plugin.getVersionNumber() == 8) z.setVillager(false);
        z.setBaby(false);
        z.setHealth(health);
        z.setCanPickupItems(false);
        // The zombie's name is the team colour code plus the player name. That coloured string is
        // its key in the NPC zombie map, while the NPC player map uses the plain name.
        z.setCustomName(team.getColor() + playerName);
        z.getEquipment().setItemInHand(p.getItemInHand());
        z.getEquipment().setArmorContents(armor);
        if (!plugin.getNpcPlayers().containsKey(playerName)) plugin.getNpcPlayers().put(playerName, p);
        if (!plugin.getNpcZombies().containsKey(z.getCustomName())) plugin.getNpcZombies().put(z.getCustomName(), z);
        // After 400 ticks the login block is lifted, and the zombie is despawned if it is still
        // registered. A zombie already removed from the map is left alone.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
            public final void run() {
            	if (plugin.getNpcPlayers().containsKey(playerName)) plugin.getNpcPlayers().remove(playerName);
                if (plugin.getNpcZombies().containsKey(z.getCustomName())) {
                    plugin.getNpcZombies().remove(z.getCustomName());
                    z.remove();
                }
            }
        }, 400);
	}
	
	/**
	 * Returns true for an empty list as well.
	 */
	private static boolean allAir(ArrayList<Material> m) {
		for (Material n : m) {
			if (n != Material.AIR) {
				return false;
			}
		}
		return true;
	}

}
