// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.PacketPlayInClientCommand): a command from the client, such as respawn.
package net.minecraft.server.v1_9_R2;

public class PacketPlayInClientCommand {
	public enum EnumClientCommand { PERFORM_RESPAWN, REQUEST_STATS, OPEN_INVENTORY_ACHIEVEMENT }

	private final EnumClientCommand a;

	public PacketPlayInClientCommand(EnumClientCommand command) { this.a = command; }

	EnumClientCommand command() { return a; }
}
