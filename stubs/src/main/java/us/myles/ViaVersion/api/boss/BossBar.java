// Stand-in for a ViaVersion boss bar (us.myles.ViaVersion.api.boss.BossBar): once shown, each player added sees it;
// printed to the player as "(boss bar) TITLE (COLOR, STYLE, FILL%)" when it appears or changes, "(boss bar hidden)"
// when it goes.
package us.myles.ViaVersion.api.boss;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** T is the platform's player type, as the callers' BossBar<?> has it; the stand-in does not use it. */
public class BossBar<T> {
	private final Map<UUID, Player> players = new LinkedHashMap<>();
	private String title;
	private float health = 1;
	private BossColor color;
	private BossStyle style;
	private boolean visible;

	public BossBar(String title, BossColor color, BossStyle style) {
		this.title = title;
		this.color = color;
		this.style = style;
	}

	public BossBar<T> show() {
		visible = true;
		return refresh();
	}

	/** Adds an online player. */
	public BossBar<T> addPlayer(UUID id) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getUniqueId().equals(id) && players.put(id, p) == null && visible) display(p);
		}
		return this;
	}

	public BossBar<T> removePlayer(UUID id) {
		Player p = players.remove(id);
		if (p != null && visible) Bukkit.getServer().show(p, "(boss bar hidden)");
		return this;
	}

	public BossBar<T> setTitle(String title) {
		this.title = title;
		return refresh();
	}

	/** The fill, 0 to 1. */
	public BossBar<T> setHealth(float health) {
		this.health = health;
		return refresh();
	}

	public BossBar<T> setColor(BossColor color) {
		this.color = color;
		return refresh();
	}

	public BossBar<T> setStyle(BossStyle style) {
		this.style = style;
		return refresh();
	}

	private BossBar<T> refresh() {
		if (visible) players.values().forEach(this::display);
		return this;
	}

	private void display(Player p) { Bukkit.getServer().show(p, "(boss bar) " + title + " (" + color + ", " + style + ", " + Math.round(health * 100) + "%)"); }
}
