// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardDisplayObjective): shows an objective in a slot (1 is the sidebar).
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutScoreboardDisplayObjective implements Packet {
	private int a;
	private String b;

	@Override
	public String show() { return "(display " + a + ") " + b; }
}
