// Stand-in for the v1_8_R1 server internals (net.minecraft.server.v1_8_R1.ChatComponentText): only as far as compiling needs.
package net.minecraft.server.v1_8_R1;

public class ChatComponentText extends net.minecraft.server.v1_9_R2.ChatComponentText {
	public ChatComponentText(String text) { super(text); }
}
