/*
 * Runs one box-opening session on a prepared platform: the constructor loads options, tunes
 * session parameters and lays out the chests, then each tick advances a phase machine. Phase 0
 * builds the platform stage by stage, phase 1 starts once no stage is left while chests may still
 * be appearing, and phase 2 starts when every chest has spawned. The first spawned chest starts a
 * countdown that terminates the session when done; opening openableChestsAmount chests instead
 * destroys the rest, starts area restoration and enters phase 3. Phase 3 counts up to
 * terminationTime before terminating, and cleanup restores the area and notifies the owning
 * component.
 */
package me.tallalia.tccr.animator.pmaster;

import external.com.cryptomorin.xseries.messages.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.animator.pmaster.platform.ActivePlatform;
import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.PlatformStage;
import me.tallalia.tccr.animator.pmaster.utils.Countdown;
import me.tallalia.tccr.manager.actions.ActionChain;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Location;

public class PlatformMaster extends AbstractSession {
	
	private final PlatformMasterComponent platformMasterComponent;
	private final ActivePlatform activePlatform;
	
	/**
	 * Settings with defaults that the constructor replaces through createOptionsFromAdvanced; a
	 * spawnChestsIn of -1 is swapped for the platform's stage count.
	 */
	public static class AnimationOptions {

		public String platform = "what";
		public boolean onlyInPoint = false;
		
		public double pushIn = 1.5;
		public double pushOut = 4;
		public int pushPeriod = 6;
		
		public int spawnChestsIn = -1;
		public int chestsSpawnDelay = 15;
		public int chestsSpawnAnimation = 0;
		public String chestsSpawnParticle = "REDSTONE#";
		public boolean randomizeChestsSpawningSequence = true;
		public int openableChestsAmount = 4;
		
		public String collapsarParticle = "ENCHANTMENT_TABLE";
		public boolean collapsarInversion = false;
		public double collapsarRadius = 1.5;
		public double collapsarForce = 0.5;
		
		public int areaRestorationTime = 100;
		public int terminationTime = 120;
		
		public boolean countdownEnabled = true;
		public int countdownTime = 30;
		public int countdownDensity = 90;
		public String countdownFormat = "&eОткрывайте сундуки! &8[&r...&r&8] &eОткрывайте сундуки!";
		public String countdownActiveColor = "&a";
		public String countdownInactiveColor = "&c";
		public String countdownElement = "|";
		
		public boolean breakChestAfterOpen = false;
		public boolean teleportPlayerToCenter = true;

		public List<String> chestAppearanceActions = new ArrayList<>();
		
		/**
		 * Marked transient and filled from chestAppearanceActions by initChestAppearanceActions,
		 * which the constructor calls right after the options are created.
		 */
		public transient ActionChain chestAppearanceActionChain = new ActionChain();

		public AnimationOptions() {}

		/**
		 * Strings for which createAction returns null are dropped; calling this twice would add
		 * every action again.
		 */
		public void initChestAppearanceActions() {
			this.chestAppearanceActionChain.addActions(this.chestAppearanceActions.stream().map(TCCR.getActionManager()::createAction).filter(Objects::nonNull).collect(Collectors.toList()));
		}
	};
	
	public final AnimationOptions options;
	
	private final List<OpenableChest> chests = new ArrayList<>();

	private final Countdown countdown;
	
	/**
	 * Set on the first tick any chest is spawned, so the countdown is reset only once and then
	 * runs on.
	 */
	private boolean countdownReset = false;
	
	public PlatformMaster(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint handedOverPoint, Location handedOverLocation, PlatformMasterComponent platformMasterComponent, ActivePlatform activePlatform) {
		super(processor, user, box, key, handedOverPoint, handedOverLocation);
		this.platformMasterComponent = platformMasterComponent;
		this.activePlatform = activePlatform;
		
		this.options = createOptionsFromAdvanced(AnimationOptions.class);
		this.options.initChestAppearanceActions();
		
		getParameters().animationSpeed = 1;
		
		getParameters().lowerPerformanceThreshold = 18;
		getParameters().upperPerformanceThreshold = 22;

		getParameters().terminateOnQuit = true;
		
		getParameters().pushPeriod = options.pushPeriod;
		getParameters().pushInDistance = options.pushIn;
		getParameters().pushInForce = 0.5;
		getParameters().pushOutDistance = options.pushOut;
		getParameters().pushOutForce = 0.5;

		getParameters().teleportationDistance = 15;

		getParameters().generatedAwardAmount = options.openableChestsAmount;
		
		this.activePlatform.getRestorer().removeDroppable();

		// Teleport and block removal only happen when the session was started from an opening
		// point; the player lands half a block below the mid location.
		if (handedOverPoint != null) {
			if (options.teleportPlayerToCenter) {
				savePlayerLocation();
				user.getPlayer().ifPresent(player -> player.teleport(getMidLocation().clone().add(0.0, -0.5, 0.0)));
			}
			handedOverPoint.getBlockForModification(this).ifPresent(bi -> bi.destroy(false));
		}
		
		// With -1 the trigger is the index just past the last stage, so chests start spawning on
		// the tick the build finishes; e.g. 3 stages gives 3.
		if (options.spawnChestsIn == -1) options.spawnChestsIn = activePlatform.getInfo().stages();
		
		this.firstChestSpawnCountdown = options.chestsSpawnDelay;
		
		// Indexes for which getChest is empty are skipped; each chest sits at its voxel offset
		// from the platform start.
		IntStream.range(0, activePlatform.getInfo().chests()).forEach(i -> activePlatform.getInfo().getChest(i).ifPresent(voxel -> chests.add(new OpenableChest(this, voxel.getBlock(), voxel.apply(activePlatform.getStart())))));
		// The list order is the spawn order, because buildTick spawns chests by ascending index.
		if (options.randomizeChestsSpawningSequence) Collections.shuffle(chests);
		// The restorer receives clones, so its copies are separate from the blocks held by the
		// chests.
		activePlatform.getRestorer().putOpenable(chests.stream().map(OpenableChest::getBlock).map(BlockInfo::clone).collect(Collectors.toList()));
		
		this.countdown = new Countdown(options.countdownTime, options.countdownFormat, options.countdownActiveColor, options.countdownInactiveColor, options.countdownElement, options.countdownDensity);

		executeBegining();
	}

	/**
	 * Order matters: chests are removed before remaining blocks are restored, and the ending chain
	 * runs before the component is told the session ended.
	 */
	public void cleanup() {
		this.chests.forEach(OpenableChest::destroy);
		this.activePlatform.getRestorer().restoreRemaining();
		getBox().getEndingChain().execute(this.getMidLocation(), this.getMidLocation(), getUser());
		this.platformMasterComponent.deactivated(this);
	}
	
	/**
	 * A stage of -1 marks the build as finished; the countdown holds ticks left before the next
	 * placement.
	 */
	int currentBuildingStage = 0;
	int currentBuildingCountdown = 0;
	List<BlockInfo> currentBuilding = new ArrayList<>();
	
	/**
	 * Starts at chestsSpawnDelay and keeps decrementing every tick once spawning begins, so after
	 * the first pass every later tick gets through.
	 */
	int firstChestSpawnCountdown;
	
	boolean spawningChests = false;
	int currentSpawningChestCountdown = 0;
	int currentSpawningChest = 0;
	
	private void buildTick() {
		if (this.currentBuildingStage > -1) {
			Optional<PlatformStage> optStage = activePlatform.getInfo().getStage(this.currentBuildingStage);
			
			// Checked before building, so spawning can start during the build when spawnChestsIn
			// is lower than the stage count.
			if (this.currentBuildingStage == options.spawnChestsIn) {
				this.spawningChests = true;
				setTickName("spawning chests");
			}
			
			if (optStage.isPresent()) {
				// Resetting to delay minus one places a block every delay ticks; e.g. delay 3 sets
				// 2, then ticks see 2 and 1 and fail, and the third tick sees 0 and builds. Delays
				// of 1 or less build every tick.
				if (this.currentBuildingCountdown-- <= 0) {
					PlatformStage stage = optStage.get();
					
					// Filled once per stage with clones attached to world positions, so the
					// platform info's blocks are never changed.
					if (currentBuilding.isEmpty()) {
						currentBuilding.addAll(stage.getVoxels().stream().map(voxel -> voxel.getBlock().clone().attach(voxel.apply(this.activePlatform.getStart()))).collect(Collectors.toList()));
						if (stage.getMethod() == PlatformStage.Method.RANDOM) Collections.shuffle(currentBuilding);
					}

					// INSTANT places the whole stage in one tick; other methods place one block
					// per build step.
					if (stage.getMethod() == PlatformStage.Method.INSTANT) {
						currentBuilding.forEach(block -> block.build(true));
						currentBuilding.clear();
						this.currentBuildingStage++;
					} else {
						currentBuilding.get(0).build(true);
						currentBuilding.remove(0);
						if (currentBuilding.isEmpty()) this.currentBuildingStage++;
					}

					this.currentBuildingCountdown = stage.getDelay() - 1;
				}
			} else {
				// No stage at this index means every stage is built, which moves the session to
				// phase 1.
				this.currentBuildingStage = -1;
				setPhase(1);
				setTickName("platform built");
			}
		}
		
		// With chestsSpawnDelay 15, ticks that read 15 down to 1 fail and the 16th tick after
		// spawning starts reaches the chest logic.
		if (this.spawningChests && this.firstChestSpawnCountdown-- <= 0) {
			// The post-decrement with "<= 0" lets the first chest spawn on the first eligible tick
			// (countdown starts at 0), then waits chestsSpawnDelay + 1 ticks between later chests;
			// e.g. a delay of 15 spawns chests on ticks 0, 16, 32.
			if (currentSpawningChest < chests.size() && currentSpawningChestCountdown-- <= 0) {
				chests.get(currentSpawningChest++).spawn();
				currentSpawningChestCountdown = options.chestsSpawnDelay;
			}
			chests.forEach(OpenableChest::spawnTick);
			// Only phase 1 can advance to 2, so chests that all spawn while the build is still in
			// phase 0 wait until it finishes.
			if (chests.stream().allMatch(OpenableChest::isSpawned) && currentPhase(1)) {
				setPhase(2);
				setTickName("all chests spawned");
			}
		}
	}
	
	@Override
	protected void tick() {
		// Chest effects and the countdown run in phases 0 to 2, so the countdown can end the
		// session even while the platform is still being built.
		if (currentPhase(0) || currentPhase(1) || currentPhase(2)) {
			chests.forEach(OpenableChest::collapsarTick);
			
			if (chests.stream().anyMatch(OpenableChest::isSpawned)) {
				if (!countdownReset) {
					countdown.reset();
					countdownReset = true;
				}
				
				if (options.countdownEnabled) getUser().getPlayer().ifPresent(p -> ActionBar.sendActionBar(p, countdown.getOutput()));
				
				if (countdown.isDone()) {
					setTickName("countdown termination");
					setControlledTermination(true);
					terminate();
				}
			}
		}

		if (currentPhase(0) || currentPhase(1)) {
			buildTick();
		}
		
		// Reaching the opened-chest quota in phase 1 skips phase 2, and any chests not yet opened,
		// spawned or not, are destroyed.
		if ((currentPhase(1) || currentPhase(2)) && chests.stream().filter(OpenableChest::isOpened).count() >= options.openableChestsAmount) {
			chests.stream().filter(c -> !c.isOpened()).forEach(OpenableChest::destroy);
			
			if (options.countdownEnabled) getUser().getPlayer().ifPresent(p -> ActionBar.sendActionBar(p, ""));
			
			setPhase(3);
			
			activePlatform.getRestorer().restoreDynamic(options.areaRestorationTime);

			if (currentPhase(1)) setTickName("chests spawning cancelled");
			setTickName("restore dynamic");
		} else if (currentPhase(3)) {
			completed();
			
			addCount();
			if (getCount() >= options.terminationTime) {
				terminate();
			}
		}
	}
	
	/**
	 * Public pass-through to setTickName with no other effect.
	 */
	public void settn(String s) {
		setTickName(s);
	}
	
}
