/*
 * Copies data from a DefaultStorage into the current storage. begin() locks TreasureService
 * operations and loads every user and history record into a temporary storage manager. After
 * delayed scheduler tasks it clears the current storage and rewrites its users and history from
 * that copy. Operations are unlocked by the last task scheduled for the data found.
 */
package me.tallalia.tccr.converter.conversion;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractStorage;
import me.tallalia.tccr.manager.storage.AbstractStorageManager;
import me.tallalia.tccr.manager.storage.DefaultStorage;
import me.tallalia.tccr.manager.storage.HistoryRecord;
import me.tallalia.tccr.manager.storage.MemoryUser;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;

/**
 * Осуществляет конвертацию хранилища (к Current)<br><br>
 * 
 * From: DefaultStorage
 */
@SuppressWarnings("deprecation")
public class DCConversion extends ConversionMethod {

	@Override
	public void prepare() {
		// Valid only when the current storage is not itself a DefaultStorage, since that is the
		// source format.
		if (!(current instanceof DefaultStorage)) {
			valid = true;
		}
	}

	@Override
	public void begin() {
		TreasureService.get().lockAllOperations();
		
		// The temporary manager's history-adding methods do nothing. getUser lowercases the name,
		// then creates and caches a MemoryUser on first request, ignoring load.
		AbstractStorageManager storageManager = new AbstractStorageManager("PSMFConverter") {
			public void onEnable() {}
			public void onTermination() {}
			public void addHistoryRecord(HistoryRecord record) {}
			public void addHistoryRecords(List<HistoryRecord> records) {}
			public void addHistoryRecords(SessionProcessor processor) {}
			@Override
			public MemoryUser getUser(String username, boolean load) {
				username = username.toLowerCase();
				MemoryUser user = users.getOrDefault(username, null);
				if (user == null) {
					user = new MemoryUser(this, username, storage.getLifetime());
					users.put(username, user);
				}
				return user;
			}
		};
		storageManager.initializeStorage(DefaultStorage::new);
		
		AbstractStorage storage = storageManager.getStorage();
		// Cancelling the lifetime and queue tasks keeps the temporary storage from doing periodic
		// work while it serves only as a source.
		Bukkit.getScheduler().cancelTask(storage.getLifetimeSchedulerId());
		Bukkit.getScheduler().cancelTask(storage.getQueueSchedulerId());
		storage.loadAllPossibleUsers();
		storage.loadAllPossibleHistoryRecords();
		
		TreasureService.get().sendServiceMessage("Converter D2C: wait 4 seconds before all data is loaded...");
		
		// 80 ticks is about 4 seconds at 20 ticks per second, matching the wait message, and gives
		// the loads above that long.
		Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
			if (!storageManager.getUsers().isEmpty()) {
				current.resetAllUsers();
				TreasureService.get().sendServiceMessage("Converter D2C: user conversion will start in 6 seconds");
				Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
					// While the handler is attached, a rewrite whose data carries the _+_converter
					// marker has the marker removed and returns false. Other rewrites return true.
					TreasureEvent.STORAGE_USER_REWRITE.attach(this, objects -> {
						JsonWrapper wrapper = (JsonWrapper) objects[1];
						if (wrapper.contains("_+_converter")) {
							wrapper.remove("_+_converter");
							return false;
						}
						return true;
					});
					storageManager.getUsers().values().forEach(user -> {
						TreasureService.get().sendServiceMessage("Converter D2C: processing user " + user.getName() + "...");
						// Each source user's data is tagged with the marker and rewritten into the
						// same-named user of the real manager. All of that manager's users are
						// saved afterwards.
						MemoryUser memoryUser = manager.getUser(user.getName(), false);
						JsonWrapper wrapper = user.getData();
						wrapper.set("_+_converter", true);
						memoryUser.rewrite(wrapper);
					});
					TreasureEvent.STORAGE_USER_REWRITE.detach(this);
					manager.getUsers().values().forEach(MemoryUser::save);
					TreasureService.get().sendServiceMessage("Converter D2C: users conversion done.");
					// Unlocks here only when no history task was scheduled. Otherwise the history
					// task, due at 160 ticks against 120 for users, unlocks later.
					if (storageManager.getHistory().isEmpty()) {
						TreasureService.get().unlockAllOperations();
					}
				}, 120L);
			}
			if (!storageManager.getHistory().isEmpty()) {
				current.resetAllHistoryRecords();
				TreasureService.get().sendServiceMessage("Converter D2C: history conversion will start in 8 seconds");
				Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
					List<HistoryRecord> records = new ArrayList<>();
					storageManager.getHistory().forEach(record -> {
						TreasureService.get().sendServiceMessage("Converter D2C: processing history record " + record.getTimestamp() + "...");
						records.add(HistoryRecord.tryAssemble(record.getUnit(), record.getRawAward(), record.getUser(), String.valueOf(record.getTimestamp())));
					});
					manager.addHistoryRecords(records);
					TreasureService.get().sendServiceMessage("Converter D2C: history conversion done.");
					TreasureService.get().unlockAllOperations();
				}, 160L);
			}
			if (storageManager.getUsers().isEmpty() && storageManager.getHistory().isEmpty()) {
				TreasureService.get().unlockAllOperations();
			}
		}, 80L);
	}
	
}
