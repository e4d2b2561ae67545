// Stand-in for the v1_15_R1 server internals (net.minecraft.server.v1_15_R1.PacketPlayOutWorldEvent): only as far as compiling needs.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutWorldEvent extends net.minecraft.server.v1_9_R2.PacketPlayOutWorldEvent {}
