package me.tallalia.tccr.utils.g;

import me.tallalia.tccr.TreasureLauncher;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A spiral of particles drawn over ticks from {@code height} above the base down to the base,
 * {@link #DOTS_PER_TICK} dots a tick and {@link #TURNS} turns in all, starting at {@code angle}
 * degrees. When the last dot is shown the task ends and the runnable set by
 * {@link #setOnDone(Runnable)} runs.
 */
public class Helix {

	private static final int TICKS = 30;
	private static final int DOTS_PER_TICK = 2;
	private static final int TURNS = 3;

	private final Location base;
	private final AParticle particle;
	private final double radius;
	private final double height;
	private final double angle;
	private final int taskId;

	private int dot = 0;
	private Runnable onDone;

	public Helix(Location base, AParticle particle, double radius, double height, int angle) {
		this.base = base.clone();
		this.particle = particle;
		this.radius = radius;
		this.height = height;
		this.angle = Math.toRadians(angle);
		// The task starts on the next tick, so a setOnDone chained right after construction is in
		// place before the first dot.
		this.taskId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), this::tick, 1L, 1L).getTaskId();
	}

	public Helix setOnDone(Runnable onDone) {
		this.onDone = onDone;
		return this;
	}

	private void tick() {
		int total = TICKS * DOTS_PER_TICK;
		for (int i = 0; i < DOTS_PER_TICK && dot < total; i++, dot++) {
			// 30 ticks of 2 dots give 60 dots. Dot 0 is at full height and dot 59 is at the base,
			// after 3 turns.
			double progress = (double) dot / (total - 1);
			double a = angle + progress * TURNS * 2 * Math.PI;
			particle.display(base.clone().add(radius * Math.cos(a), height * (1 - progress), radius * Math.sin(a)));
		}
		if (dot >= total) {
			// The task is cancelled before onDone runs, so onDone runs only once, even if it
			// throws.
			Bukkit.getScheduler().cancelTask(taskId);
			if (onDone != null) onDone.run();
		}
	}
}
