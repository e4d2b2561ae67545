// Stand-in for the Bukkit API (org.bukkit.util.Vector): a velocity.
package org.bukkit.util;

/**
 * toString rounds each part to two decimals, while Bukkit prints full doubles.
 */
public final class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	@Override
	public String toString() { return String.format("%.2f,%.2f,%.2f", x, y, z); }
}
