// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.ChatComponentText): a plain chat text.
package net.minecraft.server.v1_9_R2;

public class ChatComponentText implements IChatBaseComponent {
	private final String text;

	public ChatComponentText(String text) { this.text = text; }

	@Override
	public String getText() { return text; }
}
