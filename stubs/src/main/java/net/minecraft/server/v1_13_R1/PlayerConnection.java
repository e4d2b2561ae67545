// Stand-in for the v1_13_R1 server internals (net.minecraft.server.v1_13_R1.PlayerConnection): only as far as compiling needs.
package net.minecraft.server.v1_13_R1;

import net.minecraft.server.v1_9_R2.Packet;

public abstract class PlayerConnection {
	public abstract void sendPacket(Packet packet);

	public abstract void a(PacketPlayInClientCommand packet);
}
