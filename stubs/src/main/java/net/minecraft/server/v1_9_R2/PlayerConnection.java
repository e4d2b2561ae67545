// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PlayerConnection): a player's connection; packets sent are printed for that player,
// and a client command coming in is handled as the server would.
package net.minecraft.server.v1_9_R2;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) { this.player = player; }

	public void sendPacket(Packet packet) { Bukkit.getServer().show(player, packet.show()); }

	public void a(PacketPlayInClientCommand packet) {
		if (packet.command() == PacketPlayInClientCommand.EnumClientCommand.PERFORM_RESPAWN) Bukkit.getServer().respawn(player);
	}
}
