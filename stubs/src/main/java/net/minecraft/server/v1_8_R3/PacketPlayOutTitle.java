// Stand-in for the v1_8_R3 server internals (net.minecraft.server.v1_8_R3.PacketPlayOutTitle): only as far as compiling needs.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle extends net.minecraft.server.v1_9_R2.PacketPlayOutTitle {}
