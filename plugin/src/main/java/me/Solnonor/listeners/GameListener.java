/*
 * Runs a player's round in the game world. Entering a portal sends a team member to the team spawn
 * and then opens the kit menu. A respawn goes to the team spawn with the kit, or to the lobby. A
 * death updates stats, rewrites the death message, forces a respawn and grants spawn protection.
 * The portal flow shares portalPlayers between the two portal handlers and two delayed tasks. The
 * death handler clears ready status for players whose nexus is dead, which sends their next
 * respawn to the lobby. In a world named "lobby", hunger stays full and item drops are blocked.
 */
package me.Solnonor.listeners;

import java.util.ArrayList;
import java.util.List;

import me.Solnonor.CoinManager;
import me.Solnonor.GameUtils;
import me.Solnonor.MiniAnni;
import me.Solnonor.game.PlayerData;
import me.Solnonor.game.Team;
import me.Solnonor.messages.MessageFormatter;
import me.Solnonor.stats.StatType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public final class GameListener implements Listener {

   private MiniAnni plugin;
   /**
    * Players whose portal entry is in progress. While a player is listed, vanilla portal travel is
    * cancelled and new enter events are ignored. The 20-tick task removes the player after the kit
    * menu opens; a player without a team is removed once sent back to the lobby.
    */
   private List<Player> portalPlayers = new ArrayList<>();
   /**
    * Maps DamageCause ordinals to the case labels of buildDeathMessage; it stays null until the
    * first call to getDamageCauseIndices fills it.
    */
   private static int[] damageCauseIndices;


   public GameListener(MiniAnni plugin) {
      this.plugin = plugin;
   }

   /**
    * Vanilla portal travel is cancelled for listed players, so a nether or end portal cannot move
    * them while the delayed teleport to the team spawn is pending.
    */
   @EventHandler
   private void onPlayerPortal(PlayerPortalEvent e) {
      if (this.portalPlayers.contains(e.getPlayer())) {
         e.setCancelled(true);
      }
   }

   @EventHandler
   private void onEntityPortalEnter(EntityPortalEnterEvent e) {
      if (e.getEntity() instanceof Player) {

         final Player player = (Player) e.getEntity();
         // EntityPortalEnterEvent can fire on many ticks while the player stands in the portal;
         // this check lets only the first one schedule the teleport and menu tasks.
         if (!this.portalPlayers.contains(player)) {
            this.portalPlayers.add(player);
            final PlayerData meta = PlayerData.forPlayer(player);
            // A player without a team goes straight to the lobby spawn and is unlisted at once, so
            // the next portal contact starts over.
            if (meta.getTeam() == Team.NONE) {
               player.teleport(this.plugin.getMapManager().getLobbySpawn());
               this.portalPlayers.remove(player);
            } else {
               // The teleport runs at 10 ticks and the menu at 20, so the kit menu opens after the
               // player has reached the team spawn.
               Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
                  public final void run() {
                     player.teleport(meta.getTeam().getSpawn());
                  }
               }, 10L);
               Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
                  public final void run() {
                     // With coins enabled, %coins% in the title becomes the balance; for example,
                     // a title "Kits (%coins%)" with 150 coins gives "Kits (150)".
                     if(CoinManager.isEnabled()) {
                        GameUtils.openKitMenu(player, GameListener.this.plugin.kitMenuTitle.replace("%coins%", String.valueOf(CoinManager.getCoins(player))));
                     }else{
                        GameUtils.openKitMenu(player, GameListener.this.plugin.kitMenuTitle);
                     }
                     GameListener.this.portalPlayers.remove(player);
                  }
               }, 20L);
            }
         }
      }
   }

   @EventHandler
   private static void onFoodLevelChange(FoodLevelChangeEvent e) {
      // Only the world named "lobby" is affected: the food level is set to 20 and the change is
      // cancelled, so hunger never drops there.
      if (e.getEntity().getWorld().getName().equals("lobby")) {
         e.setFoodLevel(20);
         e.setCancelled(true);
      }
   }

   @EventHandler
   private static void onPlayerDropItem(PlayerDropItemEvent e) {
      if (e.getPlayer().getWorld().getName().equals("lobby")) {
         e.setCancelled(true);
      }
   }

   @EventHandler
   private void onPlayerRespawn(PlayerRespawnEvent e) {
      final Player player = e.getPlayer();
      PlayerData meta = PlayerData.forPlayer(player);
      // Ready players respawn at their team spawn and receive their kit. Anyone not ready,
      // including players unreadied by onPlayerDeath after their nexus fell, goes to the lobby
      // with lobby items.
      if(meta.isReady()) {
         e.setRespawnLocation(meta.getTeam().getSpawn());
         meta.getKit().giveKit(player, meta.getTeam());
      } else {
         e.setRespawnLocation(this.plugin.getMapManager().getLobbySpawn());
         GameUtils.giveLobbyItems(player);
      }
      // For any team but NONE whose nexus is dead at health 0, the player is removed after 20
      // ticks. They are kicked with GAME_NO_NEXUS, or, if serverRestartPlayerAction.enable is
      // true, sent that message and moved to the server named by serverRestartPlayerAction.server.
      if(meta.getTeam() != null && !meta.getTeam().getNexus().isAlive()) {
         if(meta.getTeam() != Team.NONE && meta.getTeam().getNexus().getHealth() == 0) {
            Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable() {
               public final void run() {
                  if(!GameListener.this.plugin.getConfig().getBoolean("serverRestartPlayerAction.enable")) {
                     player.kickPlayer(GameListener.this.plugin.getMessages().getMessage("GAME_NO_NEXUS"));
                  } else {
                     player.sendMessage(GameListener.this.plugin.getMessages().getMessage("PREFIX")+" "+GameListener.this.plugin.getMessages().getMessage("GAME_NO_NEXUS"));
                     GameUtils.sendToServer(player, GameListener.this.plugin.getConfig().getString("serverRestartPlayerAction.server"));
                  }
               }
            }, 20L);
         }
      }
   }

   @EventHandler
   private void onPlayerDeath(PlayerDeathEvent e) {
      final Player p = e.getEntity();
      // In phase 0 nothing changes. In a later phase, a player whose team nexus is dead loses
      // ready status and is hidden from every online player, which routes the next respawn to the
      // lobby.
      if(this.plugin.getPhase() > 0) {
         PlayerData data = PlayerData.forPlayer(p);
         if(!data.getTeam().getNexus().isAlive()) {
            data.setReady(false);
            for (Player online : Bukkit.getOnlinePlayers()) {
               online.hidePlayer(p);
            }
         }
      }
      // Deaths are counted for every death, whether or not there is a player killer.
      this.plugin.getStatsManager().setStat(StatType.DEATHS, p, this.plugin.getStatsManager().getStat(StatType.DEATHS, p) + 1);
      // Only a killer other than the victim earns the Exp-player-kill amount from config.yml, one
      // kill stat, a golden apple and the kill message.
      if (p.getKiller() != null && !p.getKiller().equals(p)) {
         Player killer = p.getKiller();
         PlayerData.awardExp(killer, this.plugin.getConfigManager().getConfig("config.yml").getInt("Exp-player-kill"));
         this.plugin.getStatsManager().addStat(StatType.KILLS, killer, 1);
         String message = this.plugin.getMessages().getMessage("PLAYER_DEATH_KILL").replace("%player%", p.getName()).replace("%killer%", p.getKiller().getName());
         Team killerTeam = PlayerData.forPlayer(killer).getTeam();
         // The killer's name takes the team color, or dark purple without a team, and is followed
         // by GRAY so the rest of the line returns to gray; with a red team, for example, the name
         // shows red inside a gray message.
         String color = killerTeam != null ? killerTeam.getColor().toString() : ChatColor.DARK_PURPLE.toString();
         String coloredKiller = color + killer.getName() + ChatColor.GRAY;
         e.setDeathMessage((ChatColor.GRAY + MessageFormatter.format(p, message)).replace(killer.getName(), coloredKiller));
         p.getKiller().getInventory().addItem(new ItemStack(Material.GOLDEN_APPLE));
      } else {
         String name = e.getEntity().getName();
         // A vanilla message without "died" is rebuilt from the damage cause; one containing
         // "died" is replaced by PLAYER_DEATH_CUSTOM.
         if(!e.getDeathMessage().contains("died")) {
            e.setDeathMessage(MessageFormatter.format(p, this.buildDeathMessage(e, name)));
         } else {
            e.setDeathMessage(MessageFormatter.format(p, this.plugin.getMessages().getMessage("PLAYER_DEATH_CUSTOM").replace("%player%", name)));
         }

         // Only deaths without a player killer drop the victim's total experience.
         e.setDroppedExp(p.getTotalExperience());
      }
      // The respawn is forced one tick later through the version handler, and spawn protection is
      // applied at 5 ticks so that it lands after that respawn.
      Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable() {
         public final void run() {
            GameListener.this.plugin.getVersionHandler().respawn(p);
         }
      }, 1L);
      Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
         public final void run() {
            GameUtils.giveSpawnProtection(p);
         }
      }, 5L);
   }

   private String buildDeathMessage(PlayerDeathEvent event, String player) {
      String str = null;
      // The cause's ordinal indexes the lookup table. FALL, for example, maps to 6 and yields
      // PLAYER_DEATH_FALL with %player% replaced. Causes mapped to 1 to 3, causes with no case
      // such as MELTING (9), and unmapped causes (0) keep the server's own message.
      switch(getDamageCauseIndices()[event.getEntity().getLastDamageCause().getCause().ordinal()]) {
      case 1:
      case 2:
      case 3:
      default:
         str = event.getDeathMessage();
         break;
      case 4:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_PROJECTILE").replace("%player%", player);
         break;
      case 5:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_SUFFOCATION").replace("%player%", player);
         break;
      case 6:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_FALL").replace("%player%", player);
         break;
      case 7:
      // FIRE (7) and FIRE_TICK (8) share the fire message.
      case 8:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_FIRE").replace("%player%", player);
         break;
      case 10:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_LAVA").replace("%player%", player);
         break;
      case 11:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_DROWNING").replace("%player%", player);
         break;
      case 14:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_VOID").replace("%player%", player);
         break;
      case 18:
         str = this.plugin.getMessages().getMessage("PLAYER_DEATH_POISON").replace("%player%", player);
         break;
      }
      return str;
   }

   // Lazily built table from damage cause to switch index; causes missing on older servers are skipped.
   private static int[] getDamageCauseIndices() {
      // The table is built once, and later calls reuse the same array.
      int[] cached = damageCauseIndices;
      if (cached != null) {
         return cached;
      }
      // The array is sized by the running server's DamageCause values so every ordinal fits;
      // entries never assigned stay 0 and fall to the default branch.
      int[] b = new int[EntityDamageEvent.DamageCause.values().length];
      try {
         b[EntityDamageEvent.DamageCause.BLOCK_EXPLOSION.ordinal()] = 12;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.CONTACT.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.CRAMMING.ordinal()] = 27;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.CUSTOM.ordinal()] = 24;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.DRAGON_BREATH.ordinal()] = 23;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.DROWNING.ordinal()] = 11;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.DRYOUT.ordinal()] = 28;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.ENTITY_ATTACK.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.ENTITY_EXPLOSION.ordinal()] = 13;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.FALL.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.FALLING_BLOCK.ordinal()] = 21;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.FIRE.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.FIRE_TICK.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.FLY_INTO_WALL.ordinal()] = 25;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.HOT_FLOOR.ordinal()] = 26;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.LAVA.ordinal()] = 10;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.LIGHTNING.ordinal()] = 15;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.MAGIC.ordinal()] = 19;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.MELTING.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.POISON.ordinal()] = 18;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.PROJECTILE.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.STARVATION.ordinal()] = 17;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.SUFFOCATION.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.SUICIDE.ordinal()] = 16;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.THORNS.ordinal()] = 22;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.VOID.ordinal()] = 14;
      } catch (NoSuchFieldError ignored) {}
      try {
         b[EntityDamageEvent.DamageCause.WITHER.ordinal()] = 20;
      } catch (NoSuchFieldError ignored) {}
      damageCauseIndices = b;
      return b;
   }
}
