/*
 * Runs one wheel-of-awards opening. The constructor sanitizes the advanced options, picks a random
 * spin direction and a winning slot index, and builds eased curves for the ring growing out,
 * spinning and collapsing. async() is called by the session processor (async is on with a period
 * of 1). On its first call it fills the award list so that the generated award sits at the winning
 * index. Each call then adds one WheelAnimationShot holding hologram and trail positions, clicks
 * and removals. tick() plays those shots, and once none are left it runs the award chain, releases
 * the award and ends the session.
 */
package me.tallalia.tccr.animator.wheel;

import external.com.cryptomorin.xseries.XMaterial;
import external.com.cryptomorin.xseries.XSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.hologram.TCCRHologram;
import me.tallalia.tccr.manager.other.Award;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.SessionDebugger;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;
import me.tallalia.tccr.utils.Ring;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;
import me.tallalia.utils.v6.smoothmath.SmoothMath;
import me.tallalia.utils.v6.smoothmath.SmoothMethod;
import me.tallalia.utils.v6.smoothmath.SmoothSelection;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Wheel extends AbstractSession {

    /**
     * Defaults for the advanced configuration, which createOptionsFromAdvanced turns into an
     * instance. The method names are SmoothMethod constant names, clickingSound is an XSound name
     * and trailParticle is the spec given to AParticle.
     */
    private static class AnimationOptions {
        public double wheelRadius = 2;
        public int wheelCapacity = 8;
        public int recurringPrizeLimit = 2;
        public int wheelTrails = 4;
        public String ascensionMethod = "OUT";
        public int ascensionTime = 15;
        public String rotationMethod = "IN_OUT";
        public int rotationTime = 200;
        public int peakRotationSpeed = 60;
        public String descensionMethod = "OUT";
        public int descensionTime = 60;
        public String descentToThe = "MID";
        public int removalInterrupt = 3;
        public boolean alwaysAdjustTheAngle = false;
        public String clickingSound = "UI_BUTTON_CLICK";
        public String trailParticle = "REDSTONE#";

        /**
         * The sound is looked up by enum name on every click, so a misspelled name only fails when
         * the first click plays.
         */
        protected XSound getClicking() {
            return XSound.valueOf(clickingSound);
        }

        protected AParticle getTrail() {
            return new AParticle(trailParticle);
        }
    }
    
    private final AnimationOptions options;
    private final AParticle trailParticle;
    
    private final Ring mainWheel;
    private final Ring trailWheel;
    
    private final SmoothMath ascension;
    private final SmoothMath awardsRotation;
    private final SmoothMath trailsRotation;
    private final SmoothMath descension;
    
    /**
     * rotationDirection is +1 or -1. Awards move by it and trails move by its negation.
     */
    private final int rotationDirection;
    /**
     * wheelSize is the dot count of both rings. awardSpacing and trailSpacing are the gaps in dots
     * between neighbours. holderPosition is the dot at three quarters of the ring, where clicks
     * are counted and the winner is aimed.
     */
    private final int wheelSize;
    private final int awardSpacing;
    private final int trailSpacing;
    private final int holderPosition;
    /**
     * Index into awards, and into the session holograms, of the slot that must hold the generated
     * award.
     */
    private final int randomFinal;
    /**
     * While false, the next async() call first pre-runs the whole spin to aim the winning slot.
     */
    private boolean angleAdjusted = false;
    private boolean automaticFill = false;

    /**
     * Dot of award 0. Award i sits awardSpacing * i dots further on.
     */
    private int awardsStartingPoint;
    private int trailsStartingPoint = 0;
    
    private final List<Award> awards = new ArrayList<>();
    
    public Wheel(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point, Location location) {
        super(processor, user, box, key, point, location);
        
        getParameters().async = true;
        getParameters().asyncPeriod = 1;
        getParameters().animationSpeed = 1;
        getParameters().lowerPerformanceThreshold = 18;
        getParameters().upperPerformanceThreshold = 22;
        getParameters().terminateOnQuit = true;
        getParameters().pushInDistance = 10;
        getParameters().pushInForce = 0.5;
        getParameters().pushOutDistance = 3;
        getParameters().pushOutForce = 0.5;
        getParameters().teleportationDistance = 15;
        getParameters().generatedAwardAmount = 1;
        
        options = createOptionsFromAdvanced(AnimationOptions.class);
        
        trailParticle = options.getTrail();
        trailParticle.setFixedStep(true);
        
        rotationDirection = FuckingUtils.randomInt(100) < 50 ? -1 : 1;
        
        // A radius over 5 is clamped to 5, but a negative radius falls back to the default of 2.
        if (options.wheelRadius > 5) options.wheelRadius = 5;
        if (options.wheelRadius < 0) options.wheelRadius = 2;
        
        // Capacity 0 puts every award of the box on the wheel. automaticFill also makes async()
        // copy the box list instead of sampling it.
        if (options.wheelCapacity == 0) {
            options.wheelCapacity = box.getAwardsSize();
            automaticFill = true;
        }
        
        // Capacity is capped at 16 first, then at the box's award count.
        if (options.wheelCapacity > 16) options.wheelCapacity = 16;
        if (options.wheelCapacity > box.getAwardsSize()) options.wheelCapacity = box.getAwardsSize();
        // Only the generated award can go on a wheel whose recurringPrizeLimit is below 1.
        if (options.recurringPrizeLimit < 1 && !automaticFill) options.wheelCapacity = 1;
        
        // Gives 256 dots per slot. For example, capacity 8 gives 2048 dots, awardSpacing 256 and
        // holderPosition 1536.
        int wheelSize = 512 * options.wheelCapacity / 2;
        
        if (wheelSize % 2 != 0) wheelSize++;
        
        this.wheelSize = wheelSize;
        
        // A pitch of 0 is treated as unset, and the ring stands at 90.
        float pitch = location.getPitch();
        pitch = pitch == 0 ? 90 : pitch;
        
        mainWheel = new Ring().setLocation(this.getMidLocation()).setDots(wheelSize).setPitch(pitch);
        trailWheel = new Ring().setLocation(this.getMidLocation()).setDots(wheelSize).setPitch(pitch);
        

        double yaw = location.getYaw();
        
        // A yaw of 0 is taken from the opening block's face. Any face other than the four listed
        // keeps 0.
        if (yaw == 0) {
            switch(point.getBlock().getFace()){
                case SOUTH: yaw = 180; break;
                case EAST: yaw = 90; break;
                case WEST: yaw = 270; break;
                case NORTH: yaw = 0; break;
            }
        }
        
        mainWheel.setYaw(yaw);
        trailWheel.setYaw(yaw);
        
        // For TOP, an unattached block is built so tick() can open it at descent and cleanup() can
        // close it. MID puts a barrier in the block's place.
        Optional<BlockInfo> blockForModification = getPoint().getBlockForModification(this);
        
        if (blockForModification.isPresent()) {
            BlockInfo block = blockForModification.get();
            
            if (options.descentToThe.equals("TOP") && !block.checkAttached()) {
                block.build(true);
            } else if (options.descentToThe.equals("MID")) {
                block.replace(XMaterial.BARRIER);
            }
        }
        
        long mathStart = System.nanoTime();
        
        int rotationTimeAddendum = 0;
        int peakRotationSpeedAddendum = 0;
        
        // Only TOP runs get random offsets to spin time and peak speed, which are logged to the
        // debugger. Other modes keep both offsets at 0.
        if (options.descentToThe.equals("TOP")) {
            rotationTimeAddendum = FuckingUtils.randomNegative(10 + FuckingUtils.randomInt(20));
            peakRotationSpeedAddendum = FuckingUtils.randomNegative(FuckingUtils.randomInt(10));
            
            getDebugger().append("rotation time addendum", rotationTimeAddendum);
            getDebugger().append("peak rotation speed addendum", peakRotationSpeedAddendum);
        }
        
        // Curve over ascensionTime steps. async() applies each value as the radius of both rings.
        ascension = SmoothMethod.valueOf(options.ascensionMethod).get(options.ascensionTime, options.wheelRadius);
            
        // The curve's speed selection is remapped to run from 0 up to the peak and then rounded.
        // async() adds each value, times the direction, to the award start dot.
        awardsRotation = SmoothMethod.valueOf(options.rotationMethod).get(options.rotationTime + rotationTimeAddendum, options.rotationTime * wheelSize)
                .select(SmoothSelection.SPEED).remap(0, options.peakRotationSpeed + peakRotationSpeedAddendum).round();
            
        // Trails use the flipped speed curve mapped into a narrower band. With a peak of 60, the
        // bounds are 10 and 22.5.
        trailsRotation = SmoothMethod.valueOf(options.rotationMethod).get(options.rotationTime + rotationTimeAddendum, options.rotationTime * wheelSize)
                .select(SmoothSelection.SPEED).flip().remap(options.peakRotationSpeed / 6D, (options.peakRotationSpeed - (options.peakRotationSpeed / 4D)) / 2D).round();
            
        // Reversed and remapped between wheelRadius and either 0.8 (TOP), which leaves slots above
        // the block, or 0 (the ring centre).
        descension = SmoothMethod.valueOf(options.descensionMethod).get(options.descensionTime, options.wheelRadius).reverse().remap(options.descentToThe.equals("TOP") ? 0.8 : 0, options.wheelRadius);

        awardSpacing = wheelSize / options.wheelCapacity;
        // Fewer than 1 trail gives spacing 0, which async() reads as no trails at all.
        trailSpacing = options.wheelTrails < 1 ? 0 : wheelSize / options.wheelTrails;
        holderPosition = wheelSize - (wheelSize / 4);
        awardsStartingPoint = holderPosition;
        randomFinal = FuckingUtils.randomInt(options.wheelCapacity);

        getDebugger().append("math took@", SessionDebugger.duration(System.nanoTime() - mathStart, true));
        getDebugger().append("random final", randomFinal);

        // The pre-spin in async() runs only for TOP or when alwaysAdjustTheAngle is set. Otherwise
        // the winning slot stops wherever the spin leaves it.
        if (!options.descentToThe.equals("TOP") && !options.alwaysAdjustTheAngle) angleAdjusted = true;

        executeBegining();
        setOpenedAnything(true);
    }

    @Override
    public void cleanup() {
        // Only TOP closes the block that tick() opened when descent began.
        if (options.descentToThe.equals("TOP")) {
            getPoint().getBlockForModification(this).ifPresent(block -> block.open(false));
        }
    }
    
    private void putAwards(List<Location> positions) {
        // The first call creates one hologram per slot, 0.5 above its dot and in award order, so
        // hologram i shows award i. Later calls only move holograms that are not deleted.
        if (getSessionHolograms().isEmpty()) {
            for (int i = 0; i < options.wheelCapacity; i++) {
                TCCRHologram hologram = createHologram(positions.get(i).clone().add(0, 0.5, 0));
                hologram.appendTextLine(awards.get(i).getHologramText());
                hologram.appendItemLine(awards.get(i).getHologramItem());
            }
        } else {
            for (int i = 0; i < options.wheelCapacity; i++) {
                TCCRHologram hologram = getSessionHolograms().get(i);
                if (hologram.isDeleted()) continue;
                hologram.teleport(positions.get(i).clone().add(0, 0.5, 0));
            }
        }
    }
    
    @Override
    protected void tick() {
        // Takes the next queued shot produced by async(), if one is ready.
        Optional<WheelAnimationShot> animationShot = getNextPossibleAnimationShot().map(shot -> (WheelAnimationShot) shot);
        
        animationShot.ifPresent(shot -> {
            if (shot.click) {
                options.getClicking().play(getMidLocation());
            }
            
            // The shot marking the first descent step for TOP renames the tick and opens the
            // point's block.
            if (shot.open) {
                setTickName("descension");
                getPoint().getBlockForModification(this).ifPresent(block ->block.open(true));
            }
            
            if (shot.lockAward) setOpenedAnything(true);
            
            // The particle steps once per shot, before every trail dot is shown.
            trailParticle.step();
            shot.trailsPositions.forEach(trailParticle::display);
            
            // removal is a slot index, so it deletes that slot's hologram. putAwards then skips it
            // because it is marked deleted.
            if (shot.removal > -1) getSessionHolograms().get(shot.removal).delete();
            
            putAwards(shot.awardsPositions);
            
            shot.animated();
        });
        
        // The end sequence needs both an empty shot queue and an async processor id of -1. It runs
        // the winning award's chain from the mid location, 0.8 higher for TOP, and then releases
        // the award.
        if (!animationShot.isPresent() && this.getProcessor().getAsyncProcessorId() == -1) {
            completed();
            this.getBox().getFullChainForAward(this.getGeneratedAward(0))
                    .execute(getMidLocation().add(0, options.descentToThe.equals("TOP") ? 0.8 : 0, 0), getMidLocation(), this.getUser());
            releaseAward(this.getGeneratedAward(0));
            
            // overrideToTheEnd receives 60 and a callback that runs the ending chain, which
            // terminates the session when it finishes.
            overrideToTheEnd(60, () -> {
                this.getBox().getEndingChain().execute(this.getMidLocation(), this.getMidLocation(), this.getUser(), this::terminate);
            });

            // Two scheduler ticks later, the winning hologram is moved to the holder dot for TOP,
            // or to 0.5 above the middle otherwise.
            Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
                if (options.descentToThe.equals("TOP")) {
                    getSessionHolograms().get(randomFinal).teleport(mainWheel.getRing().get(holderPosition).clone().add(0, 0.5, 0));
                } else {
                    getSessionHolograms().get(randomFinal).teleport(getMidLocation().clone().add(0, 0.5, 0));
                }
            }, 2);
        }
    }

    /**
     * Every dot index passes through this before indexing either ring, because start points plus
     * offsets grow past wheelSize.
     */
    private int checkPosition(int position) {
        return Utils.rotation(position, wheelSize);
    }
    
    /**
     * Async step state. descent turns on once the spin is over 70% done, clearance keeps the lock
     * and open shot to one, and the two counters below pace hologram removal.
     */
    boolean descent = false;
    boolean clearance = false;

    int removalInterrupt = -1;
    int currentRemoval = -1;
    
    @Override
    protected void async() {
        // Replays the whole spin curve to learn where the start dot ends, then resets the curve so
        // the real spin repeats the same steps.
        if (!angleAdjusted) {
            long adjustStart = System.nanoTime();

            while (awardsRotation.getCompletionPercentage() < 100) {
                awardsStartingPoint += ((int) awardsRotation.next()) * rotationDirection;
                awardsStartingPoint = checkPosition(awardsStartingPoint);
            }
            awardsRotation.reset();

            // Dot where the winning slot would stop if the spin began at holderPosition.
            int randomFinalPosition = checkPosition(awardsStartingPoint + (awardSpacing * randomFinal));

            // Modulo wheelSize, the spin's total shift cancels, and the winner now ends at
            // -holderPosition - wheelSize/2. That equals holderPosition, which is three quarters
            // of the ring: with 2048 dots, -1536 - 1024 = -2560, which wraps to 1536.
            awardsStartingPoint = checkPosition(-randomFinalPosition)-(wheelSize/2);
            angleAdjusted = true;

            getDebugger().session("Angle adjust took@", SessionDebugger.duration(System.nanoTime() - adjustStart, true));
        }
        
        // Filled once, on the first async call, after the angle adjustment.
        if (awards.isEmpty()) {
            if (automaticFill) {
                awards.addAll(getBox().getAwards());
            } else {
                // Starts with the generated award counted once, then draws random box awards,
                // skipping any already used recurringPrizeLimit times. The attempt cap ends the
                // loop if the box lacks enough awards to reach capacity.
                Map<Award, Integer> amounts = new HashMap<>();

                awards.add(getGeneratedAward(0));
                amounts.put(getGeneratedAward(0), 1);

                int attemptsLeft = 100000;

                while(awards.size() < options.wheelCapacity && attemptsLeft > 0) {
                    attemptsLeft--;

                    Award award = getBox().getAwards().get(FuckingUtils.randomInt(getBox().getAwardsSize()));

                    if (amounts.getOrDefault(award, 0) >= options.recurringPrizeLimit) continue;

                    awards.add(award);
                    amounts.put(award, amounts.getOrDefault(award, 0) + 1);
                }
            }

            // Shuffling and then rotating one place at a time keeps a random order while bringing
            // the generated award, matched by reference, to index randomFinal.
            Collections.shuffle(awards);
            
            while(awards.get(randomFinal) != getGeneratedAward(0)) {
                Collections.rotate(awards, 1);
            }
        }
        
        WheelAnimationShot shot = new WheelAnimationShot();

        // The radius grows while ascension lasts. After that, only descension changes it.
        if (ascension.getCompletionPercentage() < 100) {
            double radius = ascension.next();
            mainWheel.setRadius(radius);
            trailWheel.setRadius(radius);
        }
        
        // Slot dots from before this shot's move, compared below with the new dots to tell whether
        // a slot passed the holder.
        List<Integer> previousPositions = new ArrayList<>();
        
        for (int index = 0; index < options.wheelCapacity; index++) {
            int pos = checkPosition(awardsStartingPoint + (awardSpacing * index));
            previousPositions.add(pos);
        }
        
        // Trails turn opposite to the awards. Both stop moving once the spin curve completes.
        if (awardsRotation.getCompletionPercentage() < 100) {
            awardsStartingPoint += ((int) awardsRotation.next()) * rotationDirection;
            trailsStartingPoint += ((int) trailsRotation.next()) * rotationDirection * -1;
            awardsStartingPoint = checkPosition(awardsStartingPoint);
            trailsStartingPoint = checkPosition(trailsStartingPoint);
        }

        // Descent begins after 70% of the spin, so the ring shrinks during the slowing end of the
        // rotation.
        descent = awardsRotation.getCompletionPercentage() > 70;

        if (descent && descension.getCompletionPercentage() < 100) {
            double radius = descension.next();
            mainWheel.setRadius(radius);
            trailWheel.setRadius(radius);
        }

        // On the first descent shot only, it locks the award and, for TOP, asks tick() to open the
        // block.
        if (descent && !clearance) {
            clearance = true;
            shot.lockAward = true;
            if (options.descentToThe.equals("TOP")) {
                shot.open = true;
            }
        }
        
        for (int index = 0; index < options.wheelCapacity; index++) {
            int pos = checkPosition(awardsStartingPoint + (awardSpacing * index));
            shot.awardsPositions.add(mainWheel.getRing().get(pos));
            
            // Clicks happen only once the ring is over half grown and before it shrinks 5%. A slot
            // clicks if its old or new dot is the holder, or if it crossed the holder in the spin
            // direction: with +1, moving from 1530 to 1540 past holder 1536 clicks.
            if (ascension.getCompletionPercentage() > 50 && descension.getCompletionPercentage() < 5) {
                int prevPosition = previousPositions.get(index);
                
                if (rotationDirection > 0 && (prevPosition == holderPosition || pos == holderPosition || (prevPosition <= holderPosition && pos >= holderPosition))) {
                    shot.click = true;
                } else if (rotationDirection < 0 && (prevPosition == holderPosition || pos == holderPosition || (prevPosition >= holderPosition && pos <= holderPosition))) {
                    shot.click = true;
                }
            }
        }

        // Trails vanish once the collapse is 90% done, and never show when trailSpacing is 0.
        if (descension.getCompletionPercentage() < 90 && trailSpacing != 0) {
            for (int index = 0; index < options.wheelTrails; index++) {
                int pos = checkPosition(trailsStartingPoint + (trailSpacing * index));
                shot.trailsPositions.add(trailWheel.getRing().get(pos));
            }
        }

        // During descent, holograms go in index order, one every removalInterrupt + 1 shots. The
        // winner's index takes its turn but is kept. With removalInterrupt 3, slots go at descent
        // shots 0, 4, 8 and so on.
        if (descent && currentRemoval + 1 < options.wheelCapacity) {
            if (removalInterrupt <= 0) {
                removalInterrupt = options.removalInterrupt;
                currentRemoval++;

                if (currentRemoval != randomFinal) {
                    shot.removal = currentRemoval;
                }
            } else {
                removalInterrupt--;
            }
        }
        
        addAnimationShot(shot);

        // The async task stops only when all three curves are done and every index has had its
        // removal turn.
        if (ascension.getCompletionPercentage() >= 100 && awardsRotation.getCompletionPercentage() >= 100 && descension.getCompletionPercentage() >= 100
                && currentRemoval + 1 == options.wheelCapacity) getProcessor().cancelAsyncTask();
    }

}
