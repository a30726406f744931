/*
 * Runs one player's interactive recording of a platform as a sequence of stages plus chest
 * positions, then writes it out as JSON. The constructor adds the player to constructors, shows a
 * start/cancel menu, starts a tick task that runs every server tick, and registers this object for
 * block events; terminate undoes all four. After startProcedure, placed and broken blocks are
 * recorded into the current ConstructionStage, and createNewStage turns the previous stage to
 * glass before it opens a new one. Once at least two stages exist, the chest phase records placed
 * chests instead, and the end button clears the world blocks and calls construct to save the file
 * and reload platforms.
 */
package me.tallalia.tccr.animator.pmaster.constructor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.animator.pmaster.PlatformMasterComponent;
import me.tallalia.tccr.animator.pmaster.platform.VoxelOffset;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.utils.ihw.InteractiveWheelElement;
import me.tallalia.utils.v6.file.JsonFileStorage;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class ConstructionSession implements Listener {

	/**
	 * Shared across sessions so that SubCommandConstruct can refuse a second session for the same
	 * player; entries leave only through terminate.
	 */
	public static final List<Player> constructors = new ArrayList<>();

	@Getter
	protected final Player builder;
	@Getter
	protected final String platformName;
	/**
	 * Id of the repeating task started in the constructor, kept so that terminate can cancel it.
	 */
	@Getter
	protected final int pseudoDaemonId;
	@Getter
	protected final ConstructionHolographicMenu holographicMenu;
	@Getter
	protected final List<ConstructionStage> constructionStages = new ArrayList<>();
	/**
	 * Index into constructionStages of the stage that receives placed blocks; it is -1 until the
	 * first stage exists, and it is always the last index once one does.
	 */
	@Getter
	protected int currentConstructionStage = -1;
	@Getter
	protected boolean building = false;
	/**
	 * True once the chest phase starts; it switches onPlace and onBreak to chest handling and
	 * stops defineTargetBlock.
	 */
	@Getter
	protected boolean chests = false;
	/**
	 * Set by the first block placed; every stage offset and every chest key in construct is
	 * measured from it.
	 */
	@Getter
	protected Location middle;
	@Getter
	protected final List<BlockInfo> placedChests = new ArrayList<>();
	/**
	 * Earlier stage currently shown as real blocks because the builder is looking at it; null when
	 * all earlier stages are glass.
	 */
	@Getter
	private ConstructionStage currentDisplayed = null;

	public ConstructionSession(Player player, String platformName) {
		builder = player;
		this.platformName = platformName;
		constructors.add(player);
		holographicMenu = new ConstructionHolographicMenu(this);
		TreasureMessages.prepare("pmaster.construction.bconfirm", builder).send();
		holographicMenu.addElement(new InteractiveWheelElement(0.2) {
			@Override
			protected List<Object> content() {
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.start"));
					}
				};
			}

			@Override
			protected void click() {
				startProcedure();
			}
		});
		holographicMenu.addElement(new InteractiveWheelElement(0.2) {
			@Override
			protected List<Object> content() {
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.cancel"));
					}
				};
			}

			@Override
			protected void click() {
				ConstructionSession.this.terminate();
			}
		});
		// A delay of 1 and a period of 1 run tick on every server tick.
		pseudoDaemonId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), this::tick, 1, 1).getTaskId();
		TCCR.registerListener(this);
	}

	/**
	 * Reverses each step of the constructor: the tick task, the constructors entry, the event
	 * listener and the menu.
	 */
	public void terminate() {
		Bukkit.getScheduler().cancelTask(pseudoDaemonId);
		constructors.remove(builder);
		HandlerList.unregisterAll(this);
		holographicMenu.despawn();
		holographicMenu.terminate();
	}

	protected void tick() {
		// A builder who logs out ends the session, which also frees their constructors entry.
		if (!builder.isOnline()) {
			terminate();
			return;
		}
		holographicMenu.tick();
		// In the chest phase all stages are built at once, so gaze-based switching stops.
		if (!chests) {
			defineTargetBlock();
		}
	}

	protected void defineTargetBlock() {
		// Looks up to 6 blocks ahead; with a null set, Bukkit treats only air as transparent.
		Location target = builder.getTargetBlock((Set<Material>) null, 6).getLocation();
		for (ConstructionStage stage : constructionStages) {
			// Only the five newest stages qualify, which are the ones createNewStage has not
			// cleared, and never the current one. For example, with 7 stages, indexes 2 to 6 pass
			// because 7 - 2 = 5, and index 6 is skipped while it is current.
			if (stage.contains(target) && constructionStages.size() - constructionStages.indexOf(stage) <= 5 && currentConstructionStage != constructionStages.indexOf(stage)) {
				// A stage already shown is not rebuilt each tick, and the previously shown one
				// goes back to glass, so only one earlier stage appears as real blocks at a time.
				if (currentDisplayed != stage) {
					stage.build();
				}
				if (currentDisplayed != null && currentDisplayed != stage) {
					currentDisplayed.transformToGlass();
				}
				currentDisplayed = stage;
				return;
			}
		}
		// Looking away from every qualifying stage returns the shown one to glass.
		if (currentDisplayed != null) {
			currentDisplayed.transformToGlass();
			currentDisplayed = null;
		}
	}

	protected void startProcedure() {
		// Turns on block recording in onPlace and onBreak.
		building = true;
		holographicMenu.despawn();
		// The start and cancel buttons are dropped and replaced by the four building buttons
		// below.
		holographicMenu.getElements().clear();
		TreasureMessages.prepare("pmaster.construction.begin", builder).send();
		holographicMenu.addElement(new InteractiveWheelElement(0.2) {
			// Stage number shown to the builder, one above currentConstructionStage; it is set
			// through link 6, which createNewStage and onBreak drive via executeLinkAction.
			int current = 1;

			@Override
			protected List<Object> content() {
				attachLink(6);
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.nextstage") + " (" + current + ")");
					}
				};
			}

			@Override
			protected void click() {
				createNewStage();
			}

			@Override
			protected void executeAction(Object... params) {
				current = (int) params[0];
				respawn();
			}
		});
		holographicMenu.addElement(new InteractiveWheelElement(0.2) {
			@Override
			protected List<Object> content() {
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.chests"));
					}
				};
			}

			@Override
			protected void click() {
				// Requires at least two stages, that is, a currentConstructionStage of 1 or more.
				if (currentConstructionStage > 0) {
					holographicMenu.getElements().forEach(InteractiveWheelElement::despawn);
					holographicMenu.getElements().clear();
					holographicMenu.addElement(new InteractiveWheelElement(0.2) {
						@Override
						protected List<Object> content() {
							return new ArrayList<Object>() {
								{
									add(TreasureMessages.string("pmaster.construction.menu.end"));
								}
							};
						}

						@Override
						protected void click() {
							// Stages and chests are removed from the world first; construct then
							// saves from the recorded lists, which this removal does not empty.
							constructionStages.forEach(ConstructionStage::clear);
							placedChests.forEach(info -> info.destroy(true));
							ConstructionSession.this.terminate();
							TreasureMessages.prepare("pmaster.construction.end", builder).replace("%file%", "platforms/" + platformName + ".json").send();
							construct();
						}
					});
					holographicMenu.addElement(new InteractiveWheelElement(0.2) {
						@Override
						protected List<Object> content() {
							return new ArrayList<Object>() {
								{
									add(TreasureMessages.string("pmaster.construction.menu.cancel"));
								}
							};
						}

						@Override
						protected void click() {
							constructionStages.forEach(ConstructionStage::clear);
							placedChests.forEach(info -> info.destroy(true));
							ConstructionSession.this.terminate();
						}
					});
					holographicMenu.addElement(new InteractiveWheelElement(0.2) {
						// Chest count, set through link 4 from onPlace, onBreak and the clear
						// click.
						int amount = 0;

						@Override
						protected List<Object> content() {
							attachLink(4);
							return new ArrayList<Object>() {
								{
									add(TreasureMessages.string("pmaster.construction.menu.clear") + " (" + amount + ")");
								}
							};
						}

						@Override
						protected void click() {
							// Removes every placed chest from both the world and the list, then
							// zeroes the counter.
							placedChests.forEach(info -> info.destroy(true));
							placedChests.clear();
							executeAction(0);
						}

						@Override
						protected void executeAction(Object... params) {
							amount = (int) params[0];
							respawn();
						}
					});
					chests = true;
					// Every stage is shown as real blocks, so chests are placed against the whole
					// platform.
					constructionStages.forEach(ConstructionStage::build);
					TreasureMessages.prepare("pmaster.construction.placechest", builder).send();
				}
			}
		});
		holographicMenu.addElement(new InteractiveWheelElement(0.2) {
			@Override
			protected List<Object> content() {
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.cancel"));
					}
				};
			}

			@Override
			protected void click() {
				constructionStages.forEach(ConstructionStage::clear);
				ConstructionSession.this.terminate();
			}
		});
		holographicMenu.addElement(new InteractiveWheelElement(0.2) {
			// Block count of the current stage, set through link 2.
			int amount = 0;

			@Override
			protected List<Object> content() {
				attachLink(2);
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.clear") + " (" + amount + ")");
					}
				};
			}

			@Override
			protected void click() {
				// Resets only the current stage's blocks; with no stage yet, the click just zeroes
				// the counter.
				if (currentConstructionStage > -1)
					constructionStages.get(currentConstructionStage).reset();
				executeAction(0);
			}

			@Override
			protected void executeAction(Object... params) {
				amount = (int) params[0];
				respawn();
			}
		});
	}

	/**
	 * Keeps at most five stages in the world: the stage four back is cleared and the current one
	 * is turned to glass before the new stage becomes current. For example, at stage 5 it clears
	 * stage 1, turns stage 5 to glass, adds stage 6 and shows 7 on the counter; both block
	 * counters drop to 0.
	 */
	protected void createNewStage() {
		if (currentConstructionStage > 3) {
			ConstructionStage stage = constructionStages.get(currentConstructionStage - 4);
			stage.clear();
		}
		if (currentConstructionStage != -1) {
			ConstructionStage stage = constructionStages.get(currentConstructionStage);
			stage.transformToGlass();
		}
		ConstructionStage stage = new ConstructionStage(this);
		currentConstructionStage++;
		constructionStages.add(stage);
		holographicMenu.executeLinkAction(6, currentConstructionStage + 1);
		holographicMenu.executeLinkAction(2, 0);
		holographicMenu.executeLinkAction(4, 0);
	}

	@EventHandler
	public void onPlace(BlockPlaceEvent event) {
		// Placements by other players, and any placement before startProcedure, are ignored.
		if (event.getPlayer() == builder && building) {
			if (chests) {
				placedChests.add(BlockInfo.define(event.getBlockPlaced()));
				holographicMenu.executeLinkAction(4, placedChests.size());
			} else {
				// The first block placed opens stage 0 (unless a stage was opened already) and sets
				// the middle that all offsets are measured from.
				if (middle == null) {
					if (constructionStages.isEmpty()) createNewStage();
					middle = event.getBlockPlaced().getLocation();
					TreasureMessages.prepare("pmaster.construction.midset", builder).send();
				}
				// Every later block goes to the current stage, and that stage's size refreshes the
				// link 2 counter.
				constructionStages.get(currentConstructionStage).placeBlock(event.getBlockPlaced().getLocation());
				holographicMenu.executeLinkAction(2, constructionStages.get(currentConstructionStage).getSize());
			}
		}
	}

	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		// Breaks by other players, and breaks made before any stage exists, are ignored.
		if (event.getPlayer() == builder && !constructionStages.isEmpty() && building) {
			if (chests) {
				// Stage blocks cannot be broken in the chest phase; the chest list is still
				// updated with whatever block was hit.
				if (constructionStages.stream().anyMatch(stage -> stage.contains(event.getBlock().getLocation()))) {
					event.setCancelled(true);
				}
				placedChests.remove(BlockInfo.define(event.getBlock()));
				holographicMenu.executeLinkAction(4, placedChests.size());
			} else {
				constructionStages.get(currentConstructionStage).breakBlock(event.getBlock().getLocation());
				// Breaking a block while on the first stage discards all stages and the middle, so
				// the next placement starts over with a new stage 0 and a new middle.
				if (currentConstructionStage == 0) {
					constructionStages.clear();
					currentConstructionStage = -1;
					middle = null;
					holographicMenu.executeLinkAction(2, 0);
					holographicMenu.executeLinkAction(6, 1);
				} else
					holographicMenu.executeLinkAction(2, constructionStages.get(currentConstructionStage).getSize());
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void construct() {
		// The file is named after the platform, and construct only writes names that stay directly
		// inside the platforms folder.
		File file = new File(PlatformMasterComponent.getPlatformMasterComponent().getPlatformsFolder(), platformName + ".json");
		if (!isInPlatformsFolder(file)) {
			return;
		}
		JsonFileStorage jfs = new JsonFileStorage(file);
		int current = -1;
		// Stages are written under stages.0, stages.1 and so on in list order, each mapping a
		// voxel offset string to its block string.
		for (ConstructionStage stage : constructionStages) {
			current++;
			JsonWrapper jstage = JsonWrapper.empty();
			stage.getOffsets().forEach(voxel -> jstage.set(voxel.toString(), voxel.getBlock().toString()));
			jfs.set("stages." + current, jstage);
		}
		JsonWrapper jchests = JsonWrapper.empty();
		// Chests are keyed by their offset from middle, in the same way as stage voxels.
		placedChests.forEach(info -> jchests.set(VoxelOffset.define(middle, info.getLocation()).toString(), info.toString()));
		jfs.set("chests", jchests);
		jfs.setPrettyPrint(true);
		jfs.save();
		// Reloading lets the new platform appear in getPlatforms, which SubCommandConstruct checks
		// for names already taken.
		PlatformMasterComponent.getPlatformMasterComponent().loadPlatforms();
	}

	/**
	 * Compares canonical parent folders; the ".json" child is used only to yield the canonical
	 * platforms folder. For example, "arena" resolves directly into that folder and passes, while
	 * "sub/arena" has sub as its parent and fails. Any IOException counts as outside, so nothing
	 * is written.
	 */
	private static boolean isInPlatformsFolder(File file) {
		try {
			File base = new File(PlatformMasterComponent.getPlatformMasterComponent().getPlatformsFolder(), ".json").getCanonicalFile().getParentFile();
			return base != null && base.equals(file.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}
}
