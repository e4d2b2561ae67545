// Stand-in for the Bukkit API (org.bukkit.inventory.meta.FireworkMeta): the effects and power of a firework.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public final class FireworkMeta extends ItemMeta {
	private List<FireworkEffect> effects = new ArrayList<>();
	private int power;

	public void addEffect(FireworkEffect effect) { effects.add(effect); }
	public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }
	public void setPower(int power) { this.power = power; }

	/**
	 * Power is left out, so equality ignores it, unlike Bukkit.
	 */
	@Override
	protected Object extra() { return effects; }

	@Override
	public FireworkMeta clone() {
		FireworkMeta c = (FireworkMeta) super.clone();
		c.effects = new ArrayList<>(effects);
		return c;
	}
}
