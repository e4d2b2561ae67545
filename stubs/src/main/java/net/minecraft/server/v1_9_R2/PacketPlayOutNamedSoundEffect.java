// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutNamedSoundEffect): a sound at a position (coordinates times 8).
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutNamedSoundEffect implements Packet {
	private SoundEffect a;
	private SoundCategory b;
	private int c, d, e;
	private float f;
	private int g;

	@Override
	public String show() { return "(sound) " + a + " pitch " + g; }
}
