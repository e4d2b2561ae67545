// Stand-in for the v1_15_R1 server internals (net.minecraft.server.v1_15_R1.PacketPlayInClientCommand): only as far as compiling needs.
package net.minecraft.server.v1_15_R1;

public class PacketPlayInClientCommand extends net.minecraft.server.v1_9_R2.PacketPlayInClientCommand {
	public PacketPlayInClientCommand(EnumClientCommand command) { super(command); }
}
