// Stand-in for the Bukkit API (org.bukkit.plugin.messaging.Messenger): the outgoing plug-in message channels each plug-in has registered.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public final class Messenger {
	private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.computeIfAbsent(plugin, p -> new HashSet<>()).add(channel); }

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) { return outgoing.getOrDefault(plugin, Set.of()).contains(channel); }
}
