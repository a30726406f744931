/*
 * Builds a stored platform under a player or an opening point when a box is opened, and puts the
 * replaced blocks back afterwards. On enable it registers messages and a subcommand, creates the
 * platforms and restore folders, loads every .json platform definition into a map keyed by name,
 * and rebuilds blocks listed in leftover restore files. A manager reload whose first argument is 2
 * reloads the definitions. createAnimator picks the platform named in the box settings, finds a
 * base position and rejects overlaps with running platforms. It then records the animator in a
 * shared map, and deactivated later removes that entry and restores the space.
 */
package me.tallalia.tccr.animator.pmaster;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.animator.pmaster.commands.SubCommandPlatformMaster;
import me.tallalia.tccr.animator.pmaster.platform.ActivePlatform;
import me.tallalia.tccr.animator.pmaster.platform.PlatformInfo;
import me.tallalia.tccr.animator.pmaster.platform.PlatformSpace;
import me.tallalia.tccr.animator.pmaster.platform.SpaceRestorer;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.component.ComponentCategory;
import me.tallalia.tccr.manager.component.ComponentDescription;
import me.tallalia.tccr.manager.component.categories.AnimatorComponent;
import me.tallalia.tccr.manager.messages.Message;
import me.tallalia.tccr.manager.messages.MessageList;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.SessionException;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;
import me.tallalia.utils.v6.file.FileUtils;
import me.tallalia.utils.v6.file.JsonFileStorage;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

@ComponentDescription(name = "PlatformMaster", alias = "pmaster", category = ComponentCategory.ANIMATOR, version = "1.5/214", author = "ExampleDev")
public class PlatformMasterComponent extends AnimatorComponent {
	/**
	 * Static handle assigned in onEnable; it is null until the component has been enabled.
	 */
	public static PlatformMasterComponent platformMasterComponent;
	private File platformsFolder;
	private File restoreFolder;

	/**
	 * Platform definitions keyed by the file name from the folder listing; loadPlatforms rebuilds
	 * this map in place.
	 */
	private final Map<String, PlatformInfo> platforms = new HashMap<>();
	/**
	 * Running animators mapped to their placed platforms: createAnimator adds entries, deactivated
	 * removes them and checkIntersections scans the values.
	 */
	private final Map<PlatformMaster, ActivePlatform> active = new HashMap<>();

	/**
	 * An unknown or missing "platform" name in the box's advanced section ends in
	 * NullPointerException. With "onlyInPoint" true and no point, the no-point error is sent and
	 * SessionException is thrown. The start position is the player's location, or the point's
	 * opening location when a point is given.
	 */
	@Override
	public AbstractSession createAnimator(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point) {
		if (!user.getPlayer().isPresent()) {
			throw new NullPointerException("Invalid player");
		}

		ConfigurationSection advanced = box.getAdvanced();
		PlatformInfo platform = platforms.getOrDefault(advanced.getString("platform"), null);

		if (platform == null) {
			throw new NullPointerException("Invalid platform");
		} else if (advanced.getBoolean("onlyInPoint", false) && point == null) {
			new Message(user, MessageList.ERRORS_NOPOINT).send();
			throw new SessionException("Opening point required");
		}

		Location location = user.getPlayer().get().getLocation();

		if (point != null) {
			location = point.getOpeningLocation(box.safe());
		}

		// Snapping to the block corner drops the fractional coordinates; if that block is not air,
		// the search starts one block lower.
		location = location.getBlock().getLocation();
		if (location.getBlock().getType() != Material.AIR) {
			location.add(0, -1, 0);
		}

		// Move down through air, at most 10 blocks, stopping at droppable blocks
		int limit = 10;
		// limit is decremented only while the block is air, so at most 10 steps are taken.
		// Example: feet at y=64 over air down to solid ground at y=60 gives four steps and stops
		// on y=60, so the animator receives y=61.
		while (location.getBlock().getType() == Material.AIR
				&& limit-- > 0
				&& !SpaceRestorer.DROPPABLE_BLOCKS.contains(BlockInfo.define(location).getMaterial())) {
			location.add(0, -1, 0);
		}

		// The space comes from the platform definition and the final base location; on overlap the
		// player gets the intersections message and no animator is created.
		if (checkIntersections(platform.createSpace(location))) {
			TreasureMessages.prepare("pmaster.intersections", user).send();
			throw new SessionException("Intersection with another platform detected.");
		}

		ActivePlatform activePlatform = new ActivePlatform(platform, location);
		// The animator gets the position one block above the base.
		PlatformMaster platformMaster = new PlatformMaster(
				processor,
				user,
				box,
				key,
				point,
				location.clone().add(0, 1, 0),
				this,
				activePlatform
		);
		// Registration happens only after every check has passed, so a failed opening leaves
		// nothing in active.
		active.put(platformMaster, activePlatform);
		return platformMaster;
	}

	/**
	 * The static handle is set first, and the folders are created before loadPlatforms and
	 * restoreFailed list them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onEnable() {
		platformMasterComponent = this;

		// Every key is registered with Russian text. Help text and menu labels pass false as the
		// second flag and chat notices pass true; only pmaster.intersections passes false as the
		// first flag.
		TreasureMessages.register("pmaster.command.description", "RUSSIAN",
				true, false,
				new String[]{"отображает команды &ePlatformMaster"}
		);
		TreasureMessages.register("pmaster.command.help", "RUSSIAN",
				true, false,
				new String[]{"&e        &6Команды &ePlatformMaster",
				"&7 &e/tccr pmaster construct [НАЗВАНИЕ ПЛАТФОРМЫ] &7- создать новую платформу"}
		);
		TreasureMessages.register("pmaster.commands.construct.usage", "RUSSIAN",
				true, true,
				new String[]{"&4Формат команды: &c/tccr pmaster construct [НАЗВАНИЕ ПЛАТФОРМЫ]"}
		);
		TreasureMessages.register("pmaster.construction.replace", "RUSSIAN",
				true, true,
				new String[]{"&cПридумайте другое название платформы. Это название уже занято."}
		);
		TreasureMessages.register("pmaster.construction.concurrent", "RUSSIAN",
				true, true,
				new String[]{"&cВы не можете создавать новые платформы в данный момент."}
		);
		TreasureMessages.register("pmaster.construction.menu.grab", "RUSSIAN",
				true, false,
				new String[]{"перетащить"}
		);
		TreasureMessages.register("pmaster.construction.menu.start", "RUSSIAN",
				true, false,
				new String[]{"&aНАЧАТЬ"}
		);
		TreasureMessages.register("pmaster.construction.menu.cancel", "RUSSIAN",
				true, false,
				new String[]{"&cОТМЕНИТЬ"}
		);
		TreasureMessages.register("pmaster.construction.bconfirm", "RUSSIAN",
				true, true,
				new String[]{"&aПодтвердите действие. Наведите курсором на ответ и нажмите ЛКМ."}
		);
		TreasureMessages.register("pmaster.construction.begin", "RUSSIAN",
				true, true,
				new String[]{"&aПоставьте первый блок. Он станет началом вашей платформы."}
		);
		TreasureMessages.register("pmaster.construction.menu.nextstage", "RUSSIAN",
				true, false,
				new String[]{"&aСЛЕД. СТАДИЯ"}
		);
		TreasureMessages.register("pmaster.construction.menu.chests", "RUSSIAN",
				true, false,
				new String[]{"&aУСТ. СУНДУКОВ"}
		);
		TreasureMessages.register("pmaster.construction.menu.clear", "RUSSIAN",
				true, false,
				new String[]{"&4ОЧИСТИТЬ"}
		);
		TreasureMessages.register("pmaster.construction.midset", "RUSSIAN",
				true, true,
				new String[]{"&aЦентральная точка установлена. Продолжайте строительство."}
		);
		TreasureMessages.register("pmaster.construction.placechest", "RUSSIAN",
				true, true,
				new String[]{"&aУстановите сундуки."}
		);
		TreasureMessages.register("pmaster.construction.menu.end", "RUSSIAN",
				true, false,
				new String[]{"&aЗАВЕРШИТЬ"}
		);
		TreasureMessages.register("pmaster.construction.end", "RUSSIAN",
				true, true,
				new String[]{"&aПлатформа успешно сохранена. Файл: &2%file%&a."}
		);
		TreasureMessages.register("pmaster.intersections", "RUSSIAN",
				false, true,
				new String[]{"&cОбнаружено пересечение с другой платформой. Найдите другое место для открытия."}
		);

		TCCR.getCommandManager().addSub(new SubCommandPlatformMaster());

		platformsFolder = new File(TreasureLauncher.get().getDataFolder(), "platforms");
		platformsFolder.mkdirs();

		restoreFolder = new File(TreasureLauncher.get().getDataFolder(), "restore");
		restoreFolder.mkdirs();

		loadPlatforms();
		restoreFailed();

		// Casting args[0] requires an Integer there; the listener returns false in every case.
		TreasureEvent.MANAGER_RELOAD.attach(this, args -> {
			if ((Integer) args[0] == 2) {
				loadPlatforms();
			}
			return false;
		});
	}

	/**
	 * Clears the map so deleted files disappear, then terminates this component's running
	 * processors before reading definitions, ignoring any error from that call. A file that fails
	 * to load is logged as a warning and skipped, and the rest still load.
	 */
	@SuppressWarnings("rawtypes")
	public void loadPlatforms() {
		platforms.clear();

		try {
			TCCR.getSessionManager().terminateAllProcessors(this);
		} catch (Throwable t) {
		}

		FileUtils.getFilesInFolder(platformsFolder, ".json", false).forEach(f -> {
			try {
				platforms.put(f.getFileName(), new PlatformInfo(f.getFile()));
			} catch (Throwable t) {
				getLogger().log(Level.WARNING, "Failed to load platform named \"" + f.getFileName() + "\".", t);
			}
		});
	}

	/**
	 * Each restore file holds a "data" string list of entries in the form "<block> at <location>".
	 * Each entry is split on " at ", the block is assembled from the left part, attached to the
	 * location parsed from the right part, and built. The file is deleted only after all its
	 * entries are built, and any exception leaves it in place for the next enable.
	 */
	public void restoreFailed() {
		FileUtils.getFilesInFolder(restoreFolder, ".json", false)
				.forEach(f -> {
					try {
						JsonFileStorage jfs = new JsonFileStorage(f.getFile());
						jfs.load();
						jfs.stringLists().unwrap("data")
								.stream()
								.map(block_at_location -> block_at_location.split(" at "))
								.map(block_at_location -> {
									BlockInfo block = BlockInfo.assemble(block_at_location[0]);
									block.attach(FuckingUtils.str2location(block_at_location[1]));
									return block;
								})
								.forEach(block -> block.build(false));
						f.getFile().delete();
					} catch (Throwable t) {
					}
				});
	}

	/**
	 * False when no platform is active; otherwise true as soon as any active space intersects the
	 * given one.
	 */
	public boolean checkIntersections(PlatformSpace space) {
		return active.values().stream().anyMatch(p -> p.getSpace().hasIntersectionsWith(space));
	}

	/**
	 * The animator must still be present in active, or platform is null and the call throws.
	 * Restoration is skipped when the restorer already reports it is done.
	 */
	public void deactivated(PlatformMaster animator) {
		ActivePlatform platform = active.get(animator);
		active.remove(animator);
		if (!platform.getRestorer().isRestored()) {
			platform.getRestorer().restoreAll();
		}
	}

	@Override
	public boolean generateResources(boolean force) {
		writeSimilarResource("plma5x5.yml", "boxes", force);
		writeSimilarResource("plma7x7.yml", "boxes", force);
		writeSimilarResource("plma7x7simple.yml", "boxes", force);
		writeSimilarResource("plmastructure.yml", "boxes", force);

		writeSimilarResource("5x5.json", "platforms", force);
		writeSimilarResource("7x7.json", "platforms", force);
		writeSimilarResource("7x7simple.json", "platforms", force);
		writeSimilarResource("structure.json", "platforms", force);

		return true;
	}

	/**
	 * Returns the same value as the public static field.
	 */
	public static PlatformMasterComponent getPlatformMasterComponent() {
		return platformMasterComponent;
	}

	public File getPlatformsFolder() {
		return platformsFolder;
	}

	public File getRestoreFolder() {
		return restoreFolder;
	}

	public Map<String, PlatformInfo> getPlatforms() {
		return platforms;
	}

	public Map<PlatformMaster, ActivePlatform> getActive() {
		return active;
	}
}
