// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): the list a plug-in's own event type keeps; the stand-in
// server finds handlers by their parameter type, so the list holds nothing.
package org.bukkit.event;

public final class HandlerList {
}
