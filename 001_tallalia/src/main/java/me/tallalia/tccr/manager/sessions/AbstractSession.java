package me.tallalia.tccr.manager.sessions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Getter;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.hologram.TCCRHologram;
import me.tallalia.tccr.manager.other.Award;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * An opening of a box: the animation an animator component creates. The session sets its
 * {@link Parameters}, calls {@link #executeBegining()} and is then run by its
 * {@link SessionProcessor}: tick() on the main thread, async() on another one when enabled.
 * <p>
 * A session ends with {@link #terminate()}. A termination that is neither controlled
 * ({@link #setControlledTermination(boolean)}) nor comes after {@link #completed()} is an abort
 * (player quit, operations locked, reload): if the session has opened anything
 * ({@link #setOpenedAnything(boolean)}) the generated awards not released yet are given out,
 * otherwise the box (and key) go back to the user.
 */
public abstract class AbstractSession {

	/**
	 * Settings read by the processor. Distances are in blocks from the mid location, forces are
	 * velocity lengths; a distance or period of 0 turns the feature off.
	 */
	public static class Parameters {
		/** Calls async() every asyncPeriod ticks. */
		public boolean async = false;
		/**
		 * The processor runs values below 1 as 1.
		 */
		public int asyncPeriod = 1;
		/** tick() calls per server tick. */
		public int animationSpeed = 1;
		/** tick() calls per second below / above which the debugger reports. */
		public int lowerPerformanceThreshold = -1;
		public int upperPerformanceThreshold = -1;
		/** Ends the session when the opener leaves the server. */
		public boolean terminateOnQuit = true;
		/** Server ticks between pushes. */
		public int pushPeriod = 5;
		/** The opener is pushed back in when farther than this. */
		public double pushInDistance = 0;
		/** Other players are pushed out when closer than this. */
		public double pushOutDistance = 0;
		/**
		 * Bukkit setVelocity replaces the player's velocity, so this is the resulting speed, not
		 * an addition.
		 */
		public double pushInForce = 0.5;
		public double pushOutForce = 0.5;
		/** The opener is teleported back when farther than this. */
		public double teleportationDistance = 0;
		/** Awards drawn at the beginning. */
		public int generatedAwardAmount = 1;
	}

	@Getter
	private final SessionProcessor processor;
	@Getter
	private final AbstractUser user;
	@Getter
	private final BoxUnit box;
	@Getter
	private final AbstractOpeningPoint point;
	private final Location midLocation;
	@Getter
	private final Parameters parameters = new Parameters();

	@Getter
	private final List<Award> generatedAwards = new ArrayList<>();
	@Getter
	private final List<Award> releasedAwards = new ArrayList<>();
	@Getter
	private final List<TCCRHologram> sessionHolograms = new ArrayList<>();
	/**
	 * Concurrent because async() adds frames off the main thread while tick() polls them on it.
	 */
	private final Queue<AnimationShot> animationShots = new ConcurrentLinkedQueue<>();

	@Getter
	private String tickName = "beginning";
	private int phase = 0;
	@Getter
	private int count = 0;
	/**
	 * completed, controlledTermination and openedAnything decide terminate(), checked in that
	 * order.
	 */
	private boolean completed = false;
	private boolean controlledTermination = false;
	private boolean openedAnything = false;
	@Getter
	private boolean terminated = false;
	private Location savedPlayerLocation;

	private boolean overridden = false;
	private int overrideTicks;
	private Runnable overrideAction;

	/**
	 * @param location where the box is opened; the mid location is the centre of its block
	 */
	public AbstractSession(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point, Location location) {
		this.processor = processor;
		this.user = user;
		this.box = box;
		this.point = point;
		// getBlockX/Y/Z floor, so (10.7, 64.2, -3.4) gives the block (10, 64, -4) and the mid
		// (10.5, 64.5, -3.5).
		this.midLocation = new Location(location.getWorld(), location.getBlockX() + 0.5, location.getBlockY() + 0.5, location.getBlockZ() + 0.5, location.getYaw(), location.getPitch());
		// Attached before executeBegining, so the processor and its debugger can already reach the
		// session.
		processor.attach(this);
	}

	/**
	 * Called on the main thread animationSpeed times per server tick.
	 */
	protected abstract void tick();

	/**
	 * Called off the main thread every asyncPeriod ticks while parameters.async is set, until the
	 * processor's async task is cancelled.
	 */
	protected void async() {
	}

	/**
	 * Undoes what the session changed in the world; called once at termination.
	 */
	protected abstract void cleanup();

	/**
	 * Draws the generated awards, runs the box's onOpenActions and starts the processor. Call once,
	 * after the parameters are set.
	 */
	protected void executeBegining() {
		// An amount of 0 draws nothing; a null award aborts the whole opening, and Opener then
		// gives the box and key back.
		for (int i = 0; i < parameters.generatedAwardAmount; i++) {
			Award award = box.generateAward();
			if (award == null) throw new SessionException("Box " + box.getName() + " has no award to draw");
			generatedAwards.add(award);
		}
		// Runs before processor.start(), so before the first tick(); both locations are the mid.
		box.getOnOpenChain().execute(getMidLocation(), getMidLocation(), user);
		// Last, because the debugger's start report lists the generated awards.
		processor.start();
	}

	/**
	 * @return a new T with its defaults overlaid by the box's options.advanced values
	 */
	public <T> T createOptionsFromAdvanced(Class<T> type) {
		JsonWrapper advanced = new JsonWrapper();
		Utils.fillWrapperWithYaml(advanced, box.getAdvanced());
		// Defaults first, so keys absent from options.advanced keep their default values.
		T defaults = JsonWrapper.empty().createObject(type);
		return advanced.createObject(defaults, type);
	}

	/**
	 * @return a copy of the centre of the opening location's block (with its yaw and pitch)
	 */
	public Location getMidLocation() {
		// A copy, so callers may move it without shifting the session's centre.
		return midLocation.clone();
	}

	public SessionDebugger getDebugger() {
		return processor.getSessionDebugger();
	}

	/**
	 * A hologram that is deleted when the session ends.
	 */
	public TCCRHologram createHologram(Location location) {
		TCCRHologram hologram = TCCR.getHologramManager().create(location);
		if (terminated) {
			// Made by a chain that finished after the end: it lives until the next tick only.
			Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
				if (!hologram.isDeleted()) hologram.delete();
			}, 1L);
		} else {
			sessionHolograms.add(hologram);
		}
		return hologram;
	}

	/**
	 * Queues a frame; safe from async().
	 */
	protected void addAnimationShot(AnimationShot shot) {
		animationShots.add(shot);
	}

	/**
	 * Takes the oldest queued frame, if any.
	 */
	protected Optional<AnimationShot> getNextPossibleAnimationShot() {
		return Optional.ofNullable(animationShots.poll());
	}

	/**
	 * Marks the animation as done: the session gives out its awards and a later termination is a
	 * normal end.
	 */
	protected void completed() {
		// Only the first call logs; later calls change nothing.
		if (!completed) {
			completed = true;
			getDebugger().session("completed after@", SessionDebugger.duration(System.nanoTime() - processor.getStartTime(), false));
		}
	}

	/**
	 * Releases the next generated award: runs its full chain at the location and shows its
	 * hologram there.
	 */
	protected void defaultAwardProcedure(Location location) {
		// The next award is the one at index releasedAwards.size(): with 3 generated and 1
		// released, index 1 goes out next.
		if (releasedAwards.size() >= generatedAwards.size()) return;
		Award award = generatedAwards.get(releasedAwards.size());
		// The chain and the hologram both use this copy, not the caller's location.
		Location exec = location.clone();
		box.getFullChainForAward(award).execute(exec, getMidLocation(), user);
		TCCRHologram hologram = createHologram(exec);
		hologram.appendTextLine(award.getHologramText());
		hologram.appendItemLine(award.getHologramItem());
		// From here an abort gives out the rest instead of giving the box back.
		setOpenedAnything(true);
		releaseAward(award);
	}

	/**
	 * Stops calling tick(): after the given server ticks the action runs (once); the session
	 * keeps running (pushes, quit) until something terminates it.
	 */
	protected void overrideToTheEnd(int ticks, Runnable action) {
		// A second call is ignored: the first ticks and action stay.
		if (overridden) return;
		overridden = true;
		overrideTicks = ticks;
		overrideAction = action;
		setTickName("override to the end");
	}

	boolean isOverridden() {
		return overridden;
	}

	/**
	 * One server tick of an override.
	 */
	void overrideTick() {
		// Post-decrement: ticks 0 runs the action on the first override tick, ticks 3 on the
		// fourth. Cleared before running, so it runs once even if it throws or terminates.
		if (overrideAction != null && overrideTicks-- <= 0) {
			Runnable action = overrideAction;
			overrideAction = null;
			action.run();
		}
	}

	/**
	 * Ends the session (once): stops the processor, gives out or back what an abort owes, writes
	 * the history records, deletes the holograms, calls cleanup(), brings the player back to the
	 * saved location and sets the point back to WAITING.
	 */
	public void terminate() {
		// Reached from quit, reload, failures and the session itself; only the first call acts.
		// Set early so createHologram treats later holograms as short-lived.
		if (terminated) return;
		terminated = true;
		// No tick() or async() runs while awards are given out, and the processor leaves the
		// manager's list.
		processor.stop();

		String reason;
		if (completed) {
			reason = "completed";
		} else if (controlledTermination) {
			reason = "controlled";
		} else if (openedAnything) {
			reason = "aborted, remaining awards given";
			// Every award not released yet runs its full chain at the mid location, in drawn
			// order.
			while (releasedAwards.size() < generatedAwards.size()) {
				Award award = generatedAwards.get(releasedAwards.size());
				box.getFullChainForAward(award).execute(getMidLocation(), getMidLocation(), user);
				releaseAward(award);
			}
		} else {
			reason = "aborted, box given back";
			processor.giveBack(user);
		}

		// Nested finally: a failing history write or cleanup() still deletes the holograms, moves
		// the player back and frees the point.
		try {
			TCCR.getStorage().addHistoryRecords(processor);
		} finally {
			sessionHolograms.stream().filter(hologram -> !hologram.isDeleted()).forEach(TCCRHologram::delete);
			try {
				cleanup();
			} finally {
				// Only when savePlayerLocation() was called and the opener is still online.
				if (savedPlayerLocation != null) user.getPlayer().ifPresent(player -> player.teleport(savedPlayerLocation));
				// Null when the box was opened where the user stood.
				if (point != null) point.setStatus(OpeningPointStatus.WAITING);
				getDebugger().terminated(System.nanoTime() - processor.getStartTime(), reason);
			}
		}
	}

	/**
	 * Remembers where the opener stands; he is brought back there when the session ends.
	 */
	protected void savePlayerLocation() {
		// Nothing is saved for an offline user, and terminate() then teleports no one.
		user.getPlayer().ifPresent(player -> savedPlayerLocation = player.getLocation().clone());
	}

	/**
	 * Names what the session is doing now (shown by the debugger).
	 */
	protected void setTickName(String tickName) {
		this.tickName = tickName;
		// Every name change sends a status line.
		getDebugger().display();
	}

	protected void setPhase(int phase) {
		this.phase = phase;
	}

	protected boolean currentPhase(int phase) {
		return this.phase == phase;
	}

	/**
	 * A controlled termination is a normal end even before {@link #completed()}: nothing is given
	 * out or back.
	 */
	protected void setControlledTermination(boolean controlledTermination) {
		this.controlledTermination = controlledTermination;
	}

	protected void addCount() {
		count++;
	}

	public Award getGeneratedAward(int index) {
		return generatedAwards.get(index);
	}

	/**
	 * Records an award as given to the user (the history records are made of these).
	 */
	public void releaseAward(Award award) {
		releasedAwards.add(award);
	}

	/**
	 * Set once the user has got (or is sure to get) something: an aborted session then gives out
	 * the remaining awards instead of giving the box back.
	 */
	public void setOpenedAnything(boolean openedAnything) {
		this.openedAnything = openedAnything;
	}

}
