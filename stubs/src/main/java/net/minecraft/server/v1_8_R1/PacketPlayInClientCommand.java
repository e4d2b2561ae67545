// Stand-in for the v1_8_R1 server internals (net.minecraft.server.v1_8_R1.PacketPlayInClientCommand): only as far as compiling needs.
package net.minecraft.server.v1_8_R1;

public class PacketPlayInClientCommand {
	private final EnumClientCommand a;

	public PacketPlayInClientCommand(EnumClientCommand command) { this.a = command; }
}
