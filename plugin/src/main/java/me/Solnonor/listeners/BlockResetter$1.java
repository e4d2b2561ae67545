/*
 * When run, restores a saved block type and legacy data byte, removes the block's location from
 * the resetter's pending entries, then resends the block to each online player.
 */
package me.Solnonor.listeners;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

final class BlockResetter$1 implements Runnable {
   private BlockResetter resetter;
   private final Block block;
   private final Material type;
   private final byte data;


   BlockResetter$1(BlockResetter resetter, Block block, Material type, byte data) {
      this.resetter = resetter;
      this.block = block;
      this.type = type;
      this.data = data;

   }

   public final void run() {
      this.block.setType(this.type);

      try {
         // setData(byte) is found by reflection and any failure is ignored, so where it is missing
         // only the type is restored.
         Block.class.getMethod("setData", Byte.TYPE).invoke(this.block, this.data);
      } catch (Exception ignored) {
      }

      this.resetter.pending.remove(this.block.getLocation());

      for (Player player : Bukkit.getOnlinePlayers()) {
         this.resetter.plugin.getNmsHandler().sendBlockChange(player, this.block);
      }

   }
}
