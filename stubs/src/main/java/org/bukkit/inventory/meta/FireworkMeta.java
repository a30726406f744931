// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

/** Meta of a firework rocket: its effects and flight power. */
public class FireworkMeta extends ItemMeta {
	private List<FireworkEffect> effects = new ArrayList<>();
	private int power = 1;

	public void addEffect(FireworkEffect effect) { effects.add(effect); }
	public int getPower() { return power; }
	/**
	 * Unlike Bukkit, negative power is accepted.
	 */
	public void setPower(int power) { this.power = power; }

	@Override
	public FireworkMeta clone() {
		FireworkMeta copy = (FireworkMeta) super.clone();
		copy.effects = new ArrayList<>(effects);
		return copy;
	}
}
