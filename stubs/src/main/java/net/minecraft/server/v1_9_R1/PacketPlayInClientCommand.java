// Stand-in for the v1_9_R1 server internals (net.minecraft.server.v1_9_R1.PacketPlayInClientCommand): only as far as compiling needs.
package net.minecraft.server.v1_9_R1;

public class PacketPlayInClientCommand {
	public enum EnumClientCommand { PERFORM_RESPAWN }

	private final EnumClientCommand a;

	public PacketPlayInClientCommand(EnumClientCommand command) { this.a = command; }
}
