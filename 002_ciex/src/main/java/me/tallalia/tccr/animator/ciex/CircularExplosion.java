/*
 * Plays a particle ring animation split across two callbacks. async() builds one
 * CircularAnimationShot per call: a tilted ring around the mid location that grows, shrinks and
 * spins, with optional lines drawn inward. tick() displays the next queued shot. When the radius
 * sequence ends, the async task is cancelled. Once tick() then finds no shot left, it completes
 * the session, gives the award and runs the box's ending chain.
 */
package me.tallalia.tccr.animator.ciex;

import java.util.List;
import java.util.Optional;

import me.tallalia.tccr.manager.hologram.TCCRHologram;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.AnimationShot;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;
import me.tallalia.tccr.utils.Ring;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.smoothmath.SmoothMethod;
import me.tallalia.utils.v6.smoothmath.SmoothSet;

import org.bukkit.Location;

public final class CircularExplosion extends AbstractSession {
	
	/**
	 * Settings for the animation; the instance comes from createOptionsFromAdvanced with this
	 * class, and the values below are what a newly built instance holds.
	 */
	private static class AnimationOptions {
		
		public int ringSize = 16;
		public double ringRadius = 8D;
		public int ascentTime = 100;
		public int descentTime = 20;
		public double minimalRotationSpeed = 1D;
		public double maximalRotationSpeed = 8D;
		public String circleParticle = "REDSTONE#";
		public boolean linesEnabled = false;
		public int lineDensity = 4;
		public String lineParticle = "CRIT";
		
	}
	
	private final AnimationOptions options;
	private final AParticle circleParticle;
	private final AParticle linesParticle;
	
	private Ring ring;
	private double xconst, yconst;
	private final SmoothSet radiusChange = new SmoothSet();
	private final SmoothSet rotationSpeedChange = new SmoothSet();
	
	public CircularExplosion(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point, Location location) {
		super(processor, user, box, key, point, location);
		
		getParameters().async = true;
		getParameters().asyncPeriod = 1;
		getParameters().animationSpeed = 2;
		getParameters().lowerPerformanceThreshold = 38;
		getParameters().upperPerformanceThreshold = 42;
		getParameters().terminateOnQuit = true;
		getParameters().pushInDistance = 10D;
		getParameters().pushInForce = 0.5D;
		getParameters().pushOutDistance = 3D;
		getParameters().pushOutForce = 0.5D;
		getParameters().teleportationDistance = 15D;
		
		executeBegining();
		
		this.options = createOptionsFromAdvanced(AnimationOptions.class);
		
		this.circleParticle = new AParticle(this.options.circleParticle);
		this.linesParticle = new AParticle(this.options.lineParticle);
		
		// At start, destroys the point's block for this session, if the point offers one for
		// modification.
		point.getBlockForModification(this).ifPresent(block -> block.destroy(true));
		
	}
	
	@Override
	public void cleanup() {
		// delete all session holograms
		getSessionHolograms().forEach(TCCRHologram::delete);
	}
	
	@Override
	public void tick() {
		Optional<AnimationShot> animationShot = getNextPossibleAnimationShot();
		animationShot.map(shot -> (CircularAnimationShot) shot).ifPresent(shot -> {
			// Each tick shows at most one shot: its ring dots with the circle particle, then its
			// line points with the line particle.
			this.circleParticle.setFixedStep(true);
			this.circleParticle.step().step();
			shot.locationsOuter.forEach(this.circleParticle::display);
			this.linesParticle.setFixedStep(true);
			this.linesParticle.step().step();
			shot.locationsLines.forEach(this.linesParticle::display);
			shot.animated();
		});
		
		// Completion needs both an empty queue and a stopped async task, because an empty queue
		// alone may only mean async() has not produced the next shot yet.
		if(!animationShot.isPresent() && getProcessor().getAsyncProcessorId() == -1) {
			completed();
			
			// final touches
			defaultAwardProcedure(getMidLocation().clone().add(0D, 0.5D, 0D));
			// The ending chain gets the mid location for both its locations and terminate as its
			// callback, so the session ends when the chain finishes.
			overrideToTheEnd(120, () -> getBox().getEndingChain().execute(getMidLocation(), getMidLocation(), getUser(), this::terminate));
		}
	}
	
	/**
	 * Countdown for line frames; when lines are disabled the && skips the decrement, so it stays
	 * untouched.
	 */
	private int lineInterrupt = 3;
	
	@Override
	public void async() {
		// The first call builds the ring with ringSize dots at the mid location and a random
		// starting tilt on all three axes, each scaled by minimalRotationSpeed.
		if(this.ring == null) { // initialization
			this.ring = new Ring();
			this.ring.setLocation(getMidLocation()).setDots(this.options.ringSize);
			this.ring.addXAngle(FuckingUtils.randomNegative(this.options.minimalRotationSpeed * FuckingUtils.randomDouble()));
			this.ring.addYAngle(FuckingUtils.randomNegative(this.options.minimalRotationSpeed * FuckingUtils.randomDouble()));
			this.ring.addZAngle(FuckingUtils.randomNegative(this.options.minimalRotationSpeed * FuckingUtils.randomDouble()));
			// These are fixed weights for the whole session. Each call adds weight times the
			// current speed, so xconst 3 with speed 2 turns the X angle by 6. The Z angle keeps
			// only its starting tilt.
			this.xconst = FuckingUtils.randomNegative(FuckingUtils.randomInt(16) * FuckingUtils.randomDouble());
			this.yconst = FuckingUtils.randomNegative(FuckingUtils.randomInt(16) * FuckingUtils.randomDouble());
			// Radius follows an ascentTime segment up to ringRadius, then the reversed descentTime
			// segment.
			this.radiusChange.add(SmoothMethod.OUT.get(this.options.ascentTime, this.options.ringRadius));
			this.radiusChange.add(SmoothMethod.OUT.get(this.options.descentTime, this.options.ringRadius).reverse());
			this.radiusChange.apply();
			this.rotationSpeedChange.add(SmoothMethod.IN_OUT.get(this.options.ascentTime, this.options.minimalRotationSpeed).reverse().remap(0.2, this.options.minimalRotationSpeed));
			this.rotationSpeedChange.add(SmoothMethod.IN_OUT.get(this.options.ascentTime, this.options.maximalRotationSpeed).remap(0.2, this.options.maximalRotationSpeed));
			this.rotationSpeedChange.apply();
		}
		
		// Only radiusChange sets the run length. Returning here adds no shot, so tick() drains
		// what is already queued and then completes.
		if(this.radiusChange.getCompletionPercentage() >= 100.0) {
			// set async task to terminate after all shots will be displayed
			getProcessor().cancelAsyncTask();
			return;
		}
		
		this.ring.setRadius(this.radiusChange.next());
		double rotationSpeed = this.rotationSpeedChange.next();
		this.ring.addXAngle(this.xconst * rotationSpeed);
		this.ring.addYAngle(this.yconst * rotationSpeed);
		
		// Each call makes one shot with this step's ring dots, plus inward lines on line frames.
		CircularAnimationShot shot = new CircularAnimationShot();
		shot.locationsOuter.addAll(this.ring.getRing());
		// The first line set appears on the fourth call, then every third call, because lineInterrupt resets
		// to 2 rather than 3.
		if(this.options.linesEnabled && lineInterrupt-- <= 0) {
			lineInterrupt = 2;
			this.ring.getRing().forEach(ringLocation -> {
				// One line runs from each ring dot to the middle, with lineDensity passed as the
				// density.
				List<Location> line = Utils.drawLocationLine(ringLocation, getMidLocation(), this.options.lineDensity);
				line.remove(0);
				shot.locationsLines.addAll(line);
			});
		}
		addAnimationShot(shot);
	}
	
}
