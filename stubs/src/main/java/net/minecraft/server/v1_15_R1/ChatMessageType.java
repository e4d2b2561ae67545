// Stand-in for the v1_15_R1 server internals (net.minecraft.server.v1_15_R1.ChatMessageType): only as far as compiling needs.
package net.minecraft.server.v1_15_R1;

public enum ChatMessageType { GAME_INFO }
