// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): the loaded plug-ins, and events handed to every method marked
// @EventHandler whose parameter takes the event, by priority, the way Bukkit does.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private static final class Handler {
		final Listener listener;
		final Method method;
		final EventHandler mark;
		final Plugin plugin;

		Handler(Listener listener, Method method, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.mark = method.getAnnotation(EventHandler.class);
			this.plugin = plugin;
		}
	}

	public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
	public Plugin getPlugin(String name) { return plugins.get(name); }
	public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

	public boolean isPluginEnabled(String name) {
		Plugin p = plugins.get(name);
		return p != null && p.isEnabled();
	}

	/**
	 * Registers even for a disabled plug-in, which Bukkit refuses with an exception.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only the listener class's own methods are scanned; Bukkit also finds inherited public
		// handlers.
		for (Method m : listener.getClass().getDeclaredMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Handler(listener, m, plugin));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.mark.priority()));
	}

	public void callEvent(Event event) {
		for (Handler h : new ArrayList<>(handlers)) {
			// Handlers of disabled plug-ins still run here; Bukkit skips them.
			if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
			if (h.mark.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				org.bukkit.Bukkit.getServer().log("could not pass event " + event.getEventName() + " to " + h.plugin.getName() + ": " + e.getCause());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
