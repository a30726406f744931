// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One burst of a firework: shape, colours, flicker and trail. */
public final class FireworkEffect {
	public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

	private final Type type;
	private final List<Color> colors, fadeColors;
	private final boolean flicker, trail;

	private FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors, boolean flicker, boolean trail) {
		this.type = type;
		this.colors = colors;
		this.fadeColors = fadeColors;
		this.flicker = flicker;
		this.trail = trail;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Type getType() { return type; }
	public List<Color> getColors() { return colors; }
	public List<Color> getFadeColors() { return fadeColors; }
	public boolean hasFlicker() { return flicker; }
	public boolean hasTrail() { return trail; }

	public static final class Builder {
		private Type type = Type.BALL;
		private final List<Color> colors = new ArrayList<>(), fadeColors = new ArrayList<>();
		private boolean flicker, trail;

		public Builder with(Type type) { this.type = type; return this; }
		public Builder withColor(Color... colors) { this.colors.addAll(Arrays.asList(colors)); return this; }
		public Builder withColor(Iterable<Color> colors) { colors.forEach(this.colors::add); return this; }
		public Builder withFade(Color... colors) { this.fadeColors.addAll(Arrays.asList(colors)); return this; }
		public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
		public Builder trail(boolean trail) { this.trail = trail; return this; }
		public Builder withFlicker() { return flicker(true); }
		public Builder withTrail() { return trail(true); }

		public FireworkEffect build() {
			if (colors.isEmpty()) throw new IllegalStateException("a firework effect needs a colour");
			return new FireworkEffect(type, new ArrayList<>(colors), new ArrayList<>(fadeColors), flicker, trail);
		}
	}
}
