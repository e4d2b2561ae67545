// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutTitle): title text or timings.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutTitle implements Packet {
	public enum EnumTitleAction { TITLE, SUBTITLE, TIMES, CLEAR, RESET }

	private EnumTitleAction a;
	private IChatBaseComponent b;
	private int c, d, e;

	@Override
	public String show() {
		return a == EnumTitleAction.TIMES ? "(title times) " + c + "/" + d + "/" + e : "(" + a.name().toLowerCase() + ") " + (b == null ? "" : b.getText());
	}
}
