// Stand-in for the v1_8_R3 server internals (net.minecraft.server.v1_8_R3.PacketPlayOutChat): only as far as compiling needs.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat extends net.minecraft.server.v1_9_R2.PacketPlayOutChat {}
