// Stand-in for the v1_9_R2 server internals (net.minecraft.server.v1_9_R2.IChatBaseComponent): a chat text.
package net.minecraft.server.v1_9_R2;

public interface IChatBaseComponent {
	String getText();
}
