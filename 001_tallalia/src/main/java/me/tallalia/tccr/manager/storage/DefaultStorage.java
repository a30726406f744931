/*
 * Implements the storage's read, write and delete operations on JSON files under the plug-in's
 * data folder: one file per user and a single history file. Reads go through open, which creates a
 * missing file and loads it only when it has content, so an absent or blank file reads as an empty
 * object. History writes append to the existing records array and rewrite the whole file. The
 * history methods are synchronized on this instance, so an append cannot interleave with a read or
 * delete of that file.
 */
package me.tallalia.tccr.manager.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.utils.v6.file.FileUtils;
import me.tallalia.utils.v6.file.JsonFileStorage;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * JSON files in the data folder: {@code users/NAME.json} (NAME lower-case) holding the flat
 * unit name -> amount object, and {@code history.json} holding {@code {"records": [{"unit", "award",
 * "user", "timestamp"}, ...]}}. ({@code playerdata/} and {@code history.data} are the old format.)
 */
public class DefaultStorage extends AbstractStorage {

	private final File usersFolder;
	private final File historyFile;

	public DefaultStorage(AbstractStorageManager manager) {
		super(manager);
		this.usersFolder = new File(TreasureLauncher.get().getDataFolder(), "users");
		this.historyFile = new File(TreasureLauncher.get().getDataFolder(), "history.json");
	}

	/**
	 * Creates the file if needed; an empty file gives an empty object.
	 */
	private JsonFileStorage open(File file) {
		// Creating the file first means a read never fails on a missing path; a zero-length file
		// is left unloaded because it holds nothing to parse.
		FileUtils.createIfNotExists(file);
		JsonFileStorage storage = new JsonFileStorage(file);
		if (file.length() > 0) {
			storage.load();
		}
		return storage;
	}

	private File userFile(String name) {
		return new File(usersFolder, name + ".json");
	}

	@Override
	protected JsonWrapper readUser(String name) {
		File file = userFile(name);
		// Checked before open, so a user without a file gives null rather than a newly created
		// empty file.
		return file.exists() ? open(file) : null;
	}

	@Override
	protected void writeUser(String name, JsonWrapper data) {
		File file = userFile(name);
		FileUtils.createIfNotExists(file);
		JsonFileStorage storage = new JsonFileStorage(file);
		// The existing file is not loaded; its root is set to the given data before saving, so the
		// file holds the user's current object.
		storage.setRoot(data.root());
		storage.save();
	}

	@Override
	protected Map<String, JsonWrapper> readAllUsers() {
		Map<String, JsonWrapper> users = new HashMap<>();
		FileUtils.getFilesInFolder(usersFolder, "json", true).forEach(file -> users.put(file.getFileName(), open(file.getFile())));
		return users;
	}

	@Override
	protected synchronized List<HistoryRecord> readAllHistoryRecords() {
		List<HistoryRecord> records = new ArrayList<>();
		open(historyFile).arrays().transform("records").ifPresent(array -> {
			for (JsonElement element : array) {
				JsonObject object = element.getAsJsonObject();
				records.add(new HistoryRecord(object.get("unit").getAsString(), object.get("award").getAsString(), object.get("user").getAsString(), object.get("timestamp").getAsLong()));
			}
		});
		return records;
	}

	@Override
	protected synchronized void writeHistoryRecords(List<HistoryRecord> records) {
		JsonFileStorage storage = open(historyFile);
		// When history.json is new or has no records key, an empty array is added to the root
		// first; for example, writing two records to an empty file yields a records array of two
		// entries.
		JsonArray array = storage.arrays().transform("records").orElseGet(() -> {
			JsonArray created = new JsonArray();
			storage.root().add("records", created);
			return created;
		});
		records.forEach(record -> {
			JsonObject object = new JsonObject();
			object.addProperty("unit", record.getUnit());
			object.addProperty("award", record.getRawAward());
			object.addProperty("user", record.getUser());
			object.addProperty("timestamp", record.getTimestamp());
			array.add(object);
		});
		storage.save();
	}

	@Override
	protected void deleteAllUsers() {
		FileUtils.getFilesInFolder(usersFolder, "json", true).forEach(file -> file.getFile().delete());
	}

	@Override
	protected synchronized void deleteAllHistoryRecords() {
		historyFile.delete();
	}

}
