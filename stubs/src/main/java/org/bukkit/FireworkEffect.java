// Stand-in for the Bukkit API (org.bukkit.FireworkEffect): a firework burst with its colours.
package org.bukkit;

public final class FireworkEffect {
	public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

	private final Type type;
	private final Color color;
	private final Color fade;

	private FireworkEffect(Type type, Color color, Color fade) {
		this.type = type;
		this.color = color;
		this.fade = fade;
	}

	public static Builder builder() { return new Builder(); }

	@Override
	public String toString() { return type + " " + color + "/" + fade; }

	public static final class Builder {
		private Type type = Type.BALL;
		private Color color = Color.WHITE;
		private Color fade = Color.WHITE;

		public Builder with(Type t) { type = t; return this; }
		/**
		 * Unlike Bukkit, which collects every colour given, this stub keeps only the last one.
		 */
		public Builder withColor(Color c) { color = c; return this; }
		public Builder withFade(Color c) { fade = c; return this; }
		public FireworkEffect build() { return new FireworkEffect(type, color, fade); }
	}
}
