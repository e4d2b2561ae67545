/*
 * When run, restores a saved block type and its BlockData, drops the block's location from the
 * resetter's pending entries, and resends the block to each online player.
 */
package me.Solnonor.listeners;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

final class BlockResetter$2 implements Runnable {
   private BlockResetter resetter;
   private final Block block;
   private final Material type;
   private final BlockData data;


   BlockResetter$2(BlockResetter resetter, Block block, Material type, BlockData data) {
      this.resetter = resetter;
      this.block = block;
      this.type = type;
      this.data = data;

   }

   public final void run() {
      this.block.setType(this.type);
      // The type is set first so that the saved BlockData replaces the defaults that setType
      // leaves.
      this.block.setBlockData(this.data);
      this.resetter.pending.remove(this.block.getLocation());

      for (Player player : Bukkit.getOnlinePlayers()) {
         this.resetter.plugin.getNmsHandler().sendBlockChange(player, this.block);
      }

   }
}
