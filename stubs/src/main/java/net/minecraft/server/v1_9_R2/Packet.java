// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.Packet): a packet the stand-in shows to the player it is sent to.
package net.minecraft.server.v1_9_R2;

public interface Packet {
	/** What the player sees of this packet. */
	String show();
}
