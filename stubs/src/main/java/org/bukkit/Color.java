// Stand-in for the Bukkit API (org.bukkit.Color): an RGB colour for dyed armour and fireworks.
package org.bukkit;

/**
 * Only these constants exist: unlike Bukkit, there is no fromRGB factory, and the constructor is
 * private.
 */
public final class Color {
	public static final Color WHITE = new Color(0xFFFFFF), SILVER = new Color(0xC0C0C0), GRAY = new Color(0x808080),
			BLACK = new Color(0x000000), RED = new Color(0xFF0000), MAROON = new Color(0x800000),
			YELLOW = new Color(0xFFFF00), OLIVE = new Color(0x808000), LIME = new Color(0x00FF00),
			GREEN = new Color(0x008000), AQUA = new Color(0x00FFFF), TEAL = new Color(0x008080),
			BLUE = new Color(0x0000FF), NAVY = new Color(0x000080), FUCHSIA = new Color(0xFF00FF),
			PURPLE = new Color(0x800080), ORANGE = new Color(0xFFA500), PINK = new Color(0xFF69B4);

	private final int rgb;

	private Color(int rgb) { this.rgb = rgb; }

	public int asRGB() { return rgb; }

	@Override
	public boolean equals(Object o) { return o instanceof Color && ((Color) o).rgb == rgb; }

	@Override
	public int hashCode() { return rgb; }

	@Override
	public String toString() { return String.format("#%06X", rgb); }
}
