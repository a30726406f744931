/*
 * Copies users and history from SQL storage into the current storage. prepare() sets valid only
 * when the current storage is not an SQLStorage. begin() locks operations and builds a temporary
 * storage manager on SQLStorage whose history-add methods do nothing. It stops that storage's
 * scheduled tasks and loads all of its data. After 80 ticks it schedules a user copy and a history
 * copy. The lock is released by whichever task ends last: history if there is any, otherwise
 * users, otherwise at once.
 */
package me.tallalia.tccr.converter.conversion;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractStorage;
import me.tallalia.tccr.manager.storage.AbstractStorageManager;
import me.tallalia.tccr.manager.storage.HistoryRecord;
import me.tallalia.tccr.manager.storage.MemoryUser;
import me.tallalia.tccr.manager.storage.SQLStorage;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;

public class SCConversion extends ConversionMethod{
    @Override
    public void prepare(){
        // When the current storage is itself an SQLStorage, valid is left as it is.
        if(!(current instanceof SQLStorage)) valid = true;
    }

    @Override
    public void begin(){
        TreasureService.get().lockAllOperations();
        // Used only to read the SQL data; because its history-add overrides are empty, loading
        // records into it writes nowhere.
        AbstractStorageManager storageManager = new AbstractStorageManager("PSMFConverter") {
            @Override
            public MemoryUser getUser(String username, boolean load){
                username = username.toLowerCase();
                MemoryUser memoryUser = users.getOrDefault(username, null);
                if(memoryUser == null){
                    memoryUser = new MemoryUser(this, username, storage.getLifetime());
                    users.put(username, memoryUser);
                }
                return memoryUser;
            }
            public void addHistoryRecord(HistoryRecord record){}
            @Override
            public void addHistoryRecords(List<HistoryRecord> records){}
            public void addHistoryRecords(SessionProcessor processor){}
            public void onEnable(){}
            public void onTermination(){}
        };
        storageManager.initializeStorage(SQLStorage::new);
        AbstractStorage storage = storageManager.getStorage();
        // Cancelling both scheduled tasks stops the temporary storage from running lifetime or
        // queue work while the conversion reads from it.
        Bukkit.getScheduler().cancelTask(storage.getLifetimeSchedulerId());
        Bukkit.getScheduler().cancelTask(storage.getQueueSchedulerId());
        storage.loadAllPossibleUsers();
        storage.loadAllPossibleHistoryRecords();
        TreasureService.get().sendServiceMessage("Converter S2C: wait 4 seconds before all data is loaded...");
        // The 80-tick delay is the announced 4 seconds at 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
            // Current users are reset only if the SQL side has any, and the reset happens now, 120
            // ticks before they are rewritten.
            if(!storageManager.getUsers().isEmpty()){
                current.resetAllUsers();
                TreasureService.get().sendServiceMessage("Converter S2C: user conversion will start in 6 seconds");
                Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
                    // rewrites carrying the converter marker are let through with the marker stripped
                    TreasureEvent.STORAGE_USER_REWRITE.attach(this, objects -> {
                        JsonWrapper wrapper = (JsonWrapper) objects[1];
                        if(wrapper.contains("_+_converter")){
                            wrapper.remove("_+_converter");
                            return false;
                        }else return true;
                    });
                    storageManager.getUsers().values().forEach(user -> {
                        TreasureService.get().sendServiceMessage("Converter S2C: processing user " + user.getName() + "...");
                        MemoryUser memoryUser = manager.getUser(user.getName(), false);
                        // The SQL user's own data object is marked and passed on, not a copy built
                        // from it.
                        JsonWrapper newData = user.getData();
                        newData.set("_+_converter", true);
                        memoryUser.rewrite(newData);
                    });
                    TreasureEvent.STORAGE_USER_REWRITE.detach(this);
                    manager.getUsers().values().forEach(MemoryUser::save);
                    TreasureService.get().sendServiceMessage("Converter S2C: users conversion done.");
                    // When history is pending, the history task unlocks instead, because it runs
                    // 40 ticks after this one.
                    if(storageManager.getHistory().isEmpty()){
                        TreasureService.get().unlockAllOperations();
                    }
                }, 120L);
            }
            // Both branches are scheduled on the same tick: users run 80+120 = 200 ticks after
            // begin(), history 80+160 = 240.
            if(!storageManager.getHistory().isEmpty()){
                current.resetAllHistoryRecords();
                TreasureService.get().sendServiceMessage("Converter S2C: history conversion will start in 8 seconds");
                Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
                    List<HistoryRecord> records = new ArrayList<>();
                    storageManager.getHistory().forEach(record -> {
                        TreasureService.get().sendServiceMessage("Converter S2C: processing history record " + record.getTimestamp() + "...");
                        // The timestamp is passed as a string, in the same argument position
                        // OSCConversion uses for field 5.
                        records.add(HistoryRecord.tryAssemble(record.getUnit(), record.getRawAward(), record.getUser(), String.valueOf(record.getTimestamp())));
                    });
                    manager.addHistoryRecords(records);
                    TreasureService.get().sendServiceMessage("Converter S2C: history conversion done.");
                    TreasureService.get().unlockAllOperations();
                }, 160L);
            }
            // When SQL holds nothing, no task is scheduled, so the lock has to be released here.
            if(storageManager.getUsers().isEmpty() && storageManager.getHistory().isEmpty()){
                TreasureService.get().unlockAllOperations();
            }
        }, 80L);
    }
}
