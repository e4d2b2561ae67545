package me.Solnonor;

import org.bukkit.entity.Player;

/**
 * Players' coins, kept by name in coins.yml; kits are paid with them when useCoins is set in
 * config.yml.
 */
public final class CoinManager {

	public static boolean isEnabled() {
		return MiniAnni.getInstance().getConfig().getBoolean("useCoins");
	}

	public static long getCoins(Player p) {
		return MiniAnni.getInstance().getConfigManager().getConfig("coins.yml").getLong(p.getName());
	}

	public static boolean hasCoins(Player p, long amount) {
		return getCoins(p) >= amount;
	}

	public static void removeCoins(Player p, long amount) {
		MiniAnni.getInstance().getConfigManager().getConfig("coins.yml").set(p.getName(), getCoins(p) - amount);
		MiniAnni.getInstance().getConfigManager().saveConfig("coins.yml");
	}
}
