// Stand-in for the Bukkit API (org.bukkit.plugin.messaging.ChannelNotRegisteredException): a plug-in message on a channel its plug-in has not registered.
package org.bukkit.plugin.messaging;

public class ChannelNotRegisteredException extends RuntimeException {
	public ChannelNotRegisteredException(String channel) {
		super("Attempted to send a plugin message on the unregistered channel '" + channel + "'.");
	}
}
