// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.EntityPlayer): a player's connection and the containers opened for the player.
package net.minecraft.server.v1_9_R2;

import org.bukkit.entity.Player;

public final class EntityPlayer extends EntityHuman {
	public PlayerConnection playerConnection;
	private final Player player;

	public EntityPlayer(Player player) {
		this.player = player;
		this.playerConnection = new PlayerConnection(player);
		this.world = new World(player.getWorld());
	}

	/** Opens the container's inventory for the player, as the server does for a block's container. */
	public void openContainer(TileEntityContainer container) { player.openInventory(container.getOwner().getInventory()); }
}
