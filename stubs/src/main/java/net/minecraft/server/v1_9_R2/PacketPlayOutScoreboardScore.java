// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardScore): sets or removes one score line.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutScoreboardScore implements Packet {
	public enum EnumScoreboardAction { CHANGE, REMOVE }

	private String a, b;
	private int c;
	private EnumScoreboardAction d;

	@Override
	public String show() { return "(score " + b + " " + (d == EnumScoreboardAction.REMOVE ? "-" : "+") + c + ") " + a; }
}
