package me.tallalia.tccr.manager.component;

import java.io.File;
import java.io.InputStream;

import lombok.SneakyThrows;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.utils.l.ExtendedLogger;
import me.tallalia.utils.v6.file.FileUtils;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * A part of the plug-in found by the component manager. Its flags (e.g. requiresOpeningPoint) are
 * kept in the wrapper itself.
 */
public abstract class TreasureComponent extends JsonWrapper {
	/**
	 * Created on the first getLogger call.
	 */
	private ExtendedLogger logger;

	protected abstract void onEnable();

	/**
	 * Writes the component's example files into the data folder.
	 *
	 * @param overwrite replaces existing files
	 * @return whether the component has resources
	 */
	public abstract boolean generateResources(boolean overwrite);

	/**
	 * Copies the component's class-path resource to &lt;data folder&gt;/folder/name.
	 */
	@SneakyThrows
	protected void writeSimilarResource(String name, String folder, boolean overwrite) {
		// For example, name "box.yml" with folder "boxes" gives <data folder>/boxes/box.yml.
		File file = new File(new File(TreasureLauncher.get().getDataFolder(), folder), name);
		if (file.exists() && !overwrite) return;

		// The leading slash resolves from the class path root rather than this class's package.
		// The lookup goes through the component's own class.
		try (InputStream stream = getClass().getResourceAsStream("/" + name)) {
			if (stream == null) {
				getLogger().warning("Resource " + name + " not found.");
				return;
			}
			// Creates any missing folders first. I/O errors surface unchecked through
			// @SneakyThrows.
			file.getParentFile().mkdirs();
			FileUtils.streamToFile(stream, file);
		}
	}

	public ComponentDescription getDescription() {
		// Null for a class without the annotation.
		return getClass().getAnnotation(ComponentDescription.class);
	}

	public ExtendedLogger getLogger() {
		if (logger == null) logger = new ExtendedLogger(getDescription().name(), TreasureLauncher.get().getLogger());
		return logger;
	}
}
