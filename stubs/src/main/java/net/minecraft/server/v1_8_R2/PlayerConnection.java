// Stand-in for the v1_8_R2 server internals (net.minecraft.server.v1_8_R2.PlayerConnection): only as far as compiling needs.
package net.minecraft.server.v1_8_R2;

import net.minecraft.server.v1_9_R2.Packet;

public abstract class PlayerConnection {
	public abstract void sendPacket(Packet packet);

	public abstract void a(PacketPlayInClientCommand packet);
}
