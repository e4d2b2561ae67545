// Stand-in for the Bukkit API (org.bukkit.plugin.ServicesManager): services that plug-ins provide to each other, by their API class.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public final class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) { providers.put(service, provider); }

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object p = providers.get(service);
		return p == null ? null : new RegisteredServiceProvider<>((T) p);
	}
}
