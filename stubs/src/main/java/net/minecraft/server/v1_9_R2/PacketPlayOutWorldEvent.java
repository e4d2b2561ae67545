// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutWorldEvent): a world effect at a block, such as 2001 (block break).
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutWorldEvent implements Packet {
	private int a;
	private BlockPosition b;
	private int c;
	private boolean d;

	@Override
	public String show() { return "(effect " + a + ") " + b + " " + org.bukkit.Material.values()[c]; }
}
