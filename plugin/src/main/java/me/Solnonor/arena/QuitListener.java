package me.Solnonor.arena;

import me.Solnonor.MiniAnni;
import me.Solnonor.config.ViaBossBar;
import me.Solnonor.npc.MessageFormatter;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/***
 * Listener which is called when a player quits.
 * This listener handles NXP spawn and despawn and its disconnection from the server.
 */
public final class QuitListener implements Listener {

    private MiniAnni plugin;

    /***
     * Method used to initialize the current instance.
     *
     * @param plugin
     *      Specifies the MiniAnni instance.
     */
    public QuitListener(MiniAnni plugin) {
        this.plugin = plugin;
    }

    /***
     * Listener when a player quits the server (Disconnect).
     *
     * @param event
     *      The PlayerQuitEvent.
     */
    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        event.setQuitMessage(null);
        Player p = event.getPlayer();
        if (ViaBossBar.active && plugin.getVersion() == 8 && ViaBossBar.getPlayerVersion(p) != 47) {
            ViaBossBar.removePlayer(p);
        }
        // The player is removed from every scoreboard team before anything else, even when no NPC
        // is spawned.
        for (String teamname : plugin.getTeams().keySet()) {
            plugin.getVersionHandler().removeFromTeam(event.getPlayer(), teamname);
        }

        PlayerData playerData = PlayerData.forPlayer(p);
        String playerName = p.getName();
        ItemStack[] armoring = p.getInventory().getArmorContents();
        ItemStack[] inv = p.getInventory().getContents();
        double health = p.getHealth();
        float saturation = p.getSaturation();
        int level = p.getLevel();
        int gm = p.getGameMode().getValue();
        int food = p.getFoodLevel();
        float exhaustion = p.getExhaustion();
        float exp = p.getExp();
        Team team = playerData.getTeam();
        Zombie z;

        // No NPC is created before the game starts, for players without a team, or in the lobby
        // world.
        if (plugin.getPhase() == 0) return;
        if (team == Team.NONE) return;
        if (p.getWorld().getName().equals("lobby") && plugin.getPhase() > 0) return;

        // Store player in a list to determinate if the player is dead / killed or not when joining the server.
        if (!plugin.getQuitPlayers().containsKey(playerName)) {
            // This entry tells restorePlayerState on rejoin to look at the saved user file.
            plugin.getQuitPlayers().put(playerName, playerName);
        }


        // The scan steps down from the feet until a non-air block is hit. Standing at y 64, it
        // checks 65 blocks, from 63 down to -1.
        int blockUnder = p.getLocation().getBlockY();
        boolean isInVoid = true;
        Location cloned = p.getLocation();
        while (blockUnder >= 0) {
            cloned.add(0, -1, 0);
            Block hitBlock = Bukkit.getWorld(cloned.getWorld().getName()).getBlockAt(cloned);
            if (hitBlock.getType() != Material.AIR) {
                isInVoid = false;
                break;
            }
            blockUnder--;
        }

        if (isInVoid) {
            // A player over the void counts as killed, so no state is saved and no NPC is spawned.
            MessageFormatter.markKilled(playerName);
            return;
        }

        MessageFormatter.save(playerName, armoring, inv, health, saturation, level, gm, food, exhaustion, exp, team);

        // Spawning NXP at player location
        z = p.getWorld().spawn(p.getLocation(), Zombie.class);
        if (plugin.getVersion() == 8) {
            z.setVillager(false);
        }
        z.setBaby(false);
        z.setHealth(health);
        z.setCanPickupItems(false);
        z.setCustomName(team.getColor() + playerName);
        z.getEquipment().setItemInHand(p.getItemInHand());
        z.getEquipment().setArmorContents(armoring);
        if (!plugin.getNpcPlayers().containsKey(playerName)) {
            plugin.getNpcPlayers().put(playerName, p);
        }
        // The coloured custom name is the key for the zombie map. The task below uses the same
        // name to find it.
        if (!plugin.getNpcZombies().containsKey(z.getCustomName())) {
            plugin.getNpcZombies().put(z.getCustomName(), z);
        }

        // After 20 seconds remove the NXP from the arena.
        // Also removing it from the map.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public final void run() {
                if (plugin.getNpcPlayers().containsKey(playerName)) {
                    plugin.getNpcPlayers().remove(playerName);
                }
                if (plugin.getNpcZombies().containsKey(z.getCustomName())) {
                    plugin.getNpcZombies().remove(z.getCustomName());
                    z.remove();
                }
            }
        }, 400L);
    }

    /***
     * Check if the player is over the void.
     *
     * @param player The player to check.
     * @return Returns true if the player is over the void.
     */
    private static boolean isOverVoid(Player player) {
        // This uses the same scan as onPlayerQuit and returns true when every block down to y -1
        // is air.
        Location cloned = player.getLocation();
        int blockUnder = player.getLocation().getBlockY();
        while (blockUnder >= 0) {
            cloned.add(0, -1, 0);
            Block hitBlock = Bukkit.getWorld(cloned.getWorld().getName()).getBlockAt(cloned);
            if (hitBlock.getType() != Material.AIR) {
                return false;
            }
            blockUnder--;
        }
        return true;
    }
}
