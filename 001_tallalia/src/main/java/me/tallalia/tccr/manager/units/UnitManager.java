package me.tallalia.tccr.manager.units;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.file.ExtraFile;
import me.tallalia.utils.v6.file.FileUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads boxes from {@code <data folder>/boxes/*.yml} and keys from {@code keys/*.yml}. A unit's
 * name is its file name up to the first dot. Box files still in the old layout are not loaded:
 * they are recorded under {@code old-style_units.NAME} (the file's path) in TreasureService, where
 * {@code /tccr converter oldunits} picks them up. Broken files are logged and skipped.
 */
public class UnitManager extends AbstractManager {
	private final Map<String, BoxUnit> boxes = new LinkedHashMap<>();
	private final Map<String, KeyUnit> keys = new LinkedHashMap<>();

	@Override
	public String getNameOfTheManager() {
		return "UnitManager";
	}

	@Override
	public boolean reload() {
		// Cleared first, so removed files drop out. Old-style entries are dropped too and recorded
		// again below for files still in the old layout.
		boxes.clear();
		keys.clear();
		if (TreasureService.get().contains("old-style_units")) {
			TreasureService.get().remove("old-style_units");
		}
		// Keys load before boxes. getUnit prefers the box when a name is used by both.
		load("keys", (name, configuration) -> keys.put(name, new KeyUnit(name, configuration)));
		load("boxes", (name, configuration) -> {
			if (isOldStyle(configuration)) {
				// Thrown out of the loader, so load can tell an old file from a broken one.
				throw new OldStyleException();
			}
			boxes.put(name, new BoxUnit(name, configuration));
		});
		TreasureLauncher.get().getLogger().info("Units loaded: " + boxes.size() + " boxes, " + keys.size() + " keys.");
		return true;
	}

	private void load(String folderName, BiConsumer<String, YamlConfiguration> loader) {
		// Sorted by path, so the load order, and with it the order of the maps, is the same on
		// every reload.
		List<File> files = FileUtils.getFilesInFolder(new File(TreasureLauncher.get().getDataFolder(), folderName), "yml", true).stream().map(ExtraFile::getFile).sorted().collect(Collectors.toList());
		for (File file : files) {
			// The name is the part before the first dot: "gold.box.yml" becomes "gold". When two
			// files give the same name, the later one in sorted order replaces the earlier.
			String name = file.getName().split("\\.")[0];
			try {
				loader.accept(name, Utils.loadConfiguration(file));
			} catch (OldStyleException e) {
				TreasureService.get().set("old-style_units." + name, file.getPath());
				TreasureService.get().sendConsoleServiceMessage("Unit \"" + name + "\" is in the old layout and was not loaded; run \"/tccr converter oldunits\".");
			} catch (Throwable t) {
				TreasureLauncher.get().getLogger().warning("Can't load unit file " + file.getPath() + ": " + t);
			}
		}
	}

	/**
	 * Old files name the open actions onBoxOpenActions, keep the sound options, use the old
	 * animator names ringan/plmaan, or group their awards (awards.GROUP.AWARD).
	 */
	private static boolean isOldStyle(YamlConfiguration configuration) {
		// Empty default, so a missing animator matches neither old name.
		String animator = configuration.getString("options.animator", "");
		if (configuration.contains("onBoxOpenActions")
				|| configuration.contains("options.beginingSound")
				|| configuration.contains("options.awardShowSound")
				|| "ringan".equals(animator) || "plmaan".equals(animator)) {
			return true;
		}
		ConfigurationSection awards = configuration.getConfigurationSection("awards");
		// Any award section without a chance marks the file as old. Award keys that are not
		// sections are ignored here.
		return awards != null && awards.getKeys(false).stream().map(awards::getConfigurationSection).anyMatch(award -> award != null && !award.contains("chance"));
	}

	public Collection<BoxUnit> getBoxes() {
		return Collections.unmodifiableCollection(boxes.values());
	}

	public BoxUnit getBox(String name) {
		return boxes.get(name);
	}

	/**
	 * @return the box or key of this name (a box first), null if none
	 */
	public AbstractUnit getUnit(String name) {
		AbstractUnit unit = boxes.get(name);
		return unit != null ? unit : keys.get(name);
	}

	private static final class OldStyleException extends RuntimeException {
	}
}
