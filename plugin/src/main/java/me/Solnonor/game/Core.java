/*
 * Tracks a team's core block, whose health falls as it is damaged. Building a core turns its block
 * into coal. At zero health the block becomes bedrock and isAlive turns false.
 */
package me.Solnonor.game;

import org.bukkit.Location;
import org.bukkit.Material;

public final class Core {
   private final Team team;
   private final Location location;
   private int health;

   public Core(Team team, Location location, int health) {
      this.team = team;
      this.location = location;
      this.health = health;
      location.getBlock().setType(Material.COAL_BLOCK);
   }

   public final Team getTeam() {
      return this.team;
   }

   public final Location getLocation() {
      return this.location;
   }

   public final int getHealth() {
      return this.health;
   }

   /**
    * Nothing stops a negative amount from raising health, and no cap applies. Example: health 3
    * and damage 5 give -2, which is clamped to 0.
    */
   public final void damage(int amount) {
      this.health -= amount;
      if (this.health <= 0) {
         this.health = 0;
         this.location.getBlock().setType(Material.BEDROCK);
      }

   }

   public final boolean isAlive() {
      return this.health > 0;
   }

   /**
    * The team's colour code, which also starts the name of each NPC zombie of the team.
    */
   public final String getTag() {
      return this.team.getColor().toString();
   }
}
