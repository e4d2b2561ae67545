// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutChat): a chat line, or the action bar when b is 2.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutChat implements Packet {
	private IChatBaseComponent a;
	private byte b;

	@Override
	public String show() { return (b == 2 ? "(action bar) " : "") + a.getText(); }
}
