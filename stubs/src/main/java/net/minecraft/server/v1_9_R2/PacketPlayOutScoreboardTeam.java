// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayOutScoreboardTeam): creates a scoreboard team (mode 0), or adds (3) or
// removes (4) members.
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;
import java.util.Collection;

public class PacketPlayOutScoreboardTeam implements Packet {
	private String a, b, c, d, e;
	private Collection<String> h = new ArrayList<>();
	private int i, j;

	@Override
	public String show() { return "(team " + a + (i == 0 ? " created " + c : i == 3 ? " +" : i == 4 ? " -" : " " + i) + ") " + h; }
}
