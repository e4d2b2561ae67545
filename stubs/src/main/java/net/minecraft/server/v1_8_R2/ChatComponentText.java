// Stand-in for the v1_8_R2 server internals (net.minecraft.server.v1_8_R2.ChatComponentText): only as far as compiling needs.
package net.minecraft.server.v1_8_R2;

public class ChatComponentText extends net.minecraft.server.v1_9_R2.ChatComponentText {
	public ChatComponentText(String text) { super(text); }
}
