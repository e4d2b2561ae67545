// Stand-in for the v1_11_R1 server internals (net.minecraft.server.v1_11_R1.PacketPlayOutNamedSoundEffect): only as far as compiling needs.
package net.minecraft.server.v1_11_R1;

public class PacketPlayOutNamedSoundEffect extends net.minecraft.server.v1_9_R2.PacketPlayOutNamedSoundEffect {}
