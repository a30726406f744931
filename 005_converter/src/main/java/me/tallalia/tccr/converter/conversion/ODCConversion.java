/*
 * Converts data from an older file layout into the current storage. prepare() reads every .json
 * file in the playerdata folder and every non-empty line of history.data. It marks the conversion
 * valid if the first user has a boxes or keys section, or if the first history line has enough
 * fields. begin() locks operations and clears the current users and history it will replace. Then,
 * 140 ticks later, it rewrites each prepared user as flat box and key counts, rebuilds the history
 * records and unlocks.
 */
package me.tallalia.tccr.converter.conversion;

import com.google.common.collect.Iterables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.storage.HistoryRecord;
import me.tallalia.tccr.manager.storage.MemoryUser;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.utils.v6.file.FileUtils;
import me.tallalia.utils.v6.file.JsonFileStorage;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;

/**
 * Осуществляет конвертацию хранилища (к Current)<br><br>
 * 
 * From: old DefaultStorage
 */
public class ODCConversion extends ConversionMethod {

	private File historyFile;
	/**
	 * Keyed by each user file's name, and filled only when the user sample passes.
	 */
	private final Map<String, JsonWrapper> preparedUsers = new HashMap<>();
	private final List<String> preparedRecords = new ArrayList<>();
	
	@Override
	@SneakyThrows
	public void prepare() {
		File playersFolder = new File(TreasureLauncher.get().getDataFolder(), "playerdata");
		historyFile = new File(TreasureLauncher.get().getDataFolder(), "history.data");
		
		Map<String, JsonWrapper> temporaryUsersMap = new HashMap<>();
		FileUtils.getFilesInFolder(playersFolder, "json", false).forEach(userFile -> {
			JsonFileStorage userData = new JsonFileStorage(userFile.getFile());
			userData.load();
			temporaryUsersMap.put(userFile.getFileName(), userData);
		});
		List<String> temporaryHistoryRecords = new ArrayList<>();
		// An empty history.data is created when missing, so the reader below can open it. An empty
		// file adds no records.
		FileUtils.createIfNotExists(historyFile);
		try (BufferedReader reader = new BufferedReader(new FileReader(historyFile))) {
			String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) temporaryHistoryRecords.add(line);
            }
		}
		
		// With no user files and no history lines, valid stays false and nothing is prepared.
		if (temporaryUsersMap.isEmpty() && temporaryHistoryRecords.isEmpty()) {
			return;
		}
		
		// Only the entry the HashMap yields first is checked, and if it passes, every user is
		// taken.
		JsonWrapper userSample = Iterables.getFirst(temporaryUsersMap.values(), null);
		if (userSample != null && (userSample.contains("boxes") || userSample.contains("keys"))) {
			preparedUsers.putAll(temporaryUsersMap);
			TreasureService.get().sendServiceMessage("Converter OD2C: prepared " + preparedUsers.size() + " users");
			valid = true;
		}
		
		String recordSample = Iterables.getFirst(temporaryHistoryRecords, null);
		// Only the first history line is checked. It needs at least six colon-separated fields.
		if (recordSample != null && recordSample.split(":").length >= 6) {
			preparedRecords.addAll(temporaryHistoryRecords);
			TreasureService.get().sendServiceMessage("Converter OD2C: prepared " + preparedRecords.size() + " history records");
			valid = true;
		}
	}

	@Override
	public void begin() {
		TreasureService.get().lockAllOperations();
		TreasureService.get().sendServiceMessage("Converter OD2C: conversion will start in 7 seconds");
		// Only the kinds of data actually prepared are reset, so a history-only conversion keeps
		// the current users.
		if (!preparedUsers.isEmpty()) {
			current.resetAllUsers();
		}
		if (!preparedRecords.isEmpty()) {
			current.resetAllHistoryRecords();
		}
		// 140 ticks is about 7 seconds at 20 ticks per second, as the message announces.
		Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
			if (!preparedUsers.isEmpty()) {
				TreasureEvent.STORAGE_USER_REWRITE.attach(this, objects -> {
					JsonWrapper wrapper = (JsonWrapper) objects[1];
					if (wrapper.contains("_+_converter")) {
						wrapper.remove("_+_converter");
						return false;
					}
					return true;
				});
				preparedUsers.forEach((user, wrapper) -> {
					TreasureService.get().sendServiceMessage("Converter OD2C: processing user " + user + "...");
					MemoryUser memoryUser = manager.getUser(user);
					JsonWrapper newWrapper = JsonWrapper.empty();
					newWrapper.set("_+_converter", true);
					// Boxes and keys are merged into one flat wrapper, so boxes {a:2} and keys
					// {k:1} give {_+_converter:true, a:2, k:1}. A key named like a box overwrites
					// that box's count.
					wrapper.sub("boxes").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((box, amount) -> newWrapper.set(box, amount.getAsInt())));
					wrapper.sub("keys").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((key, amount) -> newWrapper.set(key, amount.getAsInt())));
					memoryUser.rewrite(newWrapper);
				});
				TreasureEvent.STORAGE_USER_REWRITE.detach(this);
				manager.getUsers().values().forEach(MemoryUser::save);
				TreasureService.get().sendServiceMessage("Converter OD2C: users conversion done.");
			}
			if (!preparedRecords.isEmpty()) {
				List<HistoryRecord> newHistoryRecords = new ArrayList<>();
				preparedRecords.forEach(record -> {
					String[] split = record.split(":");
					// unit:type:boxName:player:time:millis
					try {
						TreasureService.get().sendServiceMessage("Converter OD2C: processing history record " + split[5] + "...");
						// From "u:t:b:p:x:123" this passes unit u, box b, player p and millis 123.
						// A line with fewer than six fields throws here and is reported as failed,
						// because prepare checked only the first line.
						newHistoryRecords.add(HistoryRecord.tryAssemble(split[0], split[2], split[3], split[5]));
					} catch (Throwable t) {
						TreasureService.get().sendServiceMessage("Converter OD2C: record " + record + " failed.");
					}
				});
				manager.addHistoryRecords(newHistoryRecords);
				TreasureService.get().sendServiceMessage("Converter OD2C: history conversion done.");
			}
			// Unlocks even when some records failed.
			TreasureService.get().unlockAllOperations();
		}, 140L);
	}

}
