// Stand-in for the Bukkit API (org.bukkit.configuration.Configuration): a whole configuration.
package org.bukkit.configuration;

import java.util.LinkedHashMap;

public class Configuration extends ConfigurationSection {
	public Configuration() { super(new LinkedHashMap<>()); }
}
