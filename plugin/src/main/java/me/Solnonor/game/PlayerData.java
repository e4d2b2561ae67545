/*
 * Keeps each player's team, kit and ready flag in a static map keyed by player name. Records are
 * created on first lookup with team NONE, kit CIVILIAN and not ready. The setters turn null into
 * those defaults.
 */
package me.Solnonor.game;

import java.util.HashMap;

import me.Solnonor.MiniAnni;
import me.Solnonor.tasks.SoundEffect2;

import org.bukkit.entity.Player;

public final class PlayerData {
   private static HashMap<String, PlayerData> players = new HashMap<>();

   /**
    * Keyed by name, not by Player object. A player who leaves and rejoins under the same name gets
    * the same record back.
    */
   public static PlayerData forPlayer(Player p) {
      String name = p.getName();
      if (!players.containsKey(name)) {
         players.put(name, new PlayerData());
      }

      return players.get(name);
   }

   private static PlayerData forName(String s) {
      if (!players.containsKey(s)) {
         players.put(s, new PlayerData());
      }

      return players.get(s);
   }

   private static void clearAll() {
      players.clear();
   }

   private Team team;
   private Kit kit;
   private boolean ready;

   public PlayerData() {
      this.team = Team.NONE;
      this.kit = Kit.CIVILIAN;
      this.ready = false;
   }

   public final void setTeam(Team t) {
      if (t != null) {
         this.team = t;
      } else {
         this.team = Team.NONE;
      }

   }

   public final Team getTeam() {
      return this.team;
   }

   public final void setKit(Kit k) {
      if (k != null) {
         this.kit = k;
      } else {
         this.kit = Kit.CIVILIAN;
      }

   }

   public final Kit getKit() {
      return this.kit;
   }

   public final void setReady(boolean ready) {
      this.ready = ready;
   }

   public final boolean isReady() {
      return this.ready;
   }

   public static void awardExp(Player p, int amount) {
      // Grants the experience, then plays the orb pickup sound at full volume and pitch at the
      // player's own position.
      p.giveExp(amount);
      MiniAnni.getInstance().getVersionHandler().playSound(p, SoundEffect2.ORB_PICKUP, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 1.0F, 1.0F);
   }
}
