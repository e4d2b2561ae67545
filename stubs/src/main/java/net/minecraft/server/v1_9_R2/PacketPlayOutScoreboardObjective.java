// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardObjective): creates an objective with its title.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutScoreboardObjective implements Packet {
	private String a, b;
	private IScoreboardCriteria.EnumScoreboardHealthDisplay c;
	private int d;

	@Override
	public String show() { return "(objective " + a + ") " + b; }
}
