// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One burst of a firework; the stand-in keeps nothing of it but checks that it has a colour. */
public final class FireworkEffect {
	public enum Type { BALL }

	private FireworkEffect() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final List<Color> colors = new ArrayList<>();

		/**
		 * Ignored here; Bukkit's effect keeps type, flicker and trail.
		 */
		public Builder with(Type type) { return this; }
		public Builder withColor(Color... colors) { this.colors.addAll(Arrays.asList(colors)); return this; }
		public Builder flicker(boolean flicker) { return this; }
		public Builder trail(boolean trail) { return this; }

		public FireworkEffect build() {
			if (colors.isEmpty()) throw new IllegalStateException("a firework effect needs a colour");
			return new FireworkEffect();
		}
	}
}
