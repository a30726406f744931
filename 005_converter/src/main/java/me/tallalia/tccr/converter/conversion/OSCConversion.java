/*
 * Imports data from an older SQL layout into the current storage, in two phases. prepare() reads
 * the "sql" config section, checks whether the TCCReloadedPlayers and TCCReloadedHistory tables
 * exist, and caches each player's parsed JSON and each history row's raw string in the two fields.
 * valid is set when either table is found. begin() locks all operations and resets current users
 * or history only for a non-empty cache. After a delay it rewrites and saves the users, assembles
 * history records and unlocks. begin() works only from what prepare() cached, so prepare() must
 * run first.
 */
package me.tallalia.tccr.converter.conversion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.storage.HistoryRecord;
import me.tallalia.tccr.manager.storage.MemoryUser;
import me.tallalia.tccr.manager.storage.SQLController;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

public class OSCConversion extends ConversionMethod{
    /**
     * Maps the player column to its parsed data JSON, filled by prepare() and read by begin(); a
     * duplicate player row overwrites the earlier one.
     */
    private final Map<String, JsonWrapper> preparedUsers = new HashMap<>();
    /**
     * Raw history data strings in read order, split on colons later in begin().
     */
    private final List<String> preparedRecords = new ArrayList<>();

    @Override
    public void prepare(){
        ConfigurationSection sql = TreasureLauncher.get().getConfig().getConfigurationSection("sql");
        SQLController controller = new SQLController(sql.getString("host"), sql.getString("username"), sql.getString("password"), sql.getString("database"));
        boolean users = false;
        boolean history = false;
        boolean error = false;
        // A missing connection is turned into a NullPointerException so it reaches the same catch
        // as SQL errors.
        try(Connection connection = controller.getConnection().orElseThrow(NullPointerException::new)){
            Statement statement = connection.createStatement();
            ResultSet result = statement.executeQuery("SHOW TABLES LIKE 'TCCReloadedPlayers';");
            // SHOW TABLES LIKE returns a row only when the table exists, so next() serves as the
            // existence test.
            users = result.next();
            statement.close();
            statement = connection.createStatement();
            result = statement.executeQuery("SHOW TABLES LIKE 'TCCReloadedHistory';");
            history = result.next();
            statement.close();
        }catch(Throwable t){
            error = true;
            TreasureService.get().sendServiceMessage("Converter OS2C: sql error");
            t.printStackTrace();
        }
        // If the probe failed, neither table is read and this method leaves valid untouched.
        if(!error){
            TreasureService.get().sendServiceMessage("Converter OS2C: possibly a small (or large) lag");
            if(users){
                try(Connection connection = controller.getConnection().orElseThrow(NullPointerException::new)){
                    Statement statement = connection.createStatement();
                    ResultSet result = statement.executeQuery("SELECT * FROM `TCCReloadedPlayers`;");
                    while(result.next()){
                        preparedUsers.put(result.getString("player"), JsonWrapper.getFromJsonString(result.getString("data")));
                    }
                    statement.close();
                }catch(Throwable t){
                    // A partly read table is dropped, so begin() does not wipe the users for it.
                    preparedUsers.clear();
                    TreasureService.get().sendServiceMessage("Converter OS2C: sql error");
                    t.printStackTrace();
                }
                TreasureService.get().sendServiceMessage("Converter OS2C: prepared " + preparedUsers.size() + " users");
                // valid is set once the table exists, even if the read above failed and the cache
                // was emptied.
                valid = true;
            }
            if(history){
                try(Connection connection = controller.getConnection().orElseThrow(NullPointerException::new)){
                    Statement statement = connection.createStatement();
                    ResultSet result = statement.executeQuery("SELECT `data` FROM `TCCReloadedHistory`;");
                    while(result.next()){
                        preparedRecords.add(result.getString("data"));
                    }
                    statement.close();
                }catch(Throwable t){
                    // As with users, a partly read history is discarded so begin() keeps the
                    // current history.
                    preparedRecords.clear();
                    TreasureService.get().sendServiceMessage("Converter OS2C: sql error");
                    t.printStackTrace();
                }
                TreasureService.get().sendServiceMessage("Converter OS2C: prepared " + preparedRecords.size() + " history records");
                valid = true;
            }
        }
    }

    @Override
    public void begin(){
        // Operations stay locked from here until the delayed task ends by unlocking them.
        TreasureService.get().lockAllOperations();
        TreasureService.get().sendServiceMessage("Converter OS2C: conversion will start in 7 seconds");
        // Each reset runs only for a non-empty cache, so a missing or failed table leaves that
        // part of the current data intact; the reset happens now, before the wait.
        if(!preparedUsers.isEmpty()){
            current.resetAllUsers();
        }
        if(!preparedRecords.isEmpty()){
            current.resetAllHistoryRecords();
        }
        // 140 ticks is the announced 7 seconds at Bukkit's usual 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
            if(!preparedUsers.isEmpty()){
                // rewrites carrying the converter marker are let through with the marker stripped
                TreasureEvent.STORAGE_USER_REWRITE.attach(this, objects -> {
                    JsonWrapper wrapper = (JsonWrapper) objects[1];
                    if(wrapper.contains("_+_converter")){
                        wrapper.remove("_+_converter");
                        return false;
                    }else return true;
                });
                preparedUsers.forEach((user, wrapper) -> {
                    TreasureService.get().sendServiceMessage("Converter OS2C: processing user " + user + "...");
                    MemoryUser memoryUser = manager.getUser(user);
                    // The new data is flat: box counts and key counts are both set at top level,
                    // so a box and a key with the same name share one entry. For example, boxes
                    // {gold: 2} and keys {gold: 5} leave gold at 5.
                    JsonWrapper newWrapper = JsonWrapper.empty();
                    // The marker lets this rewrite through the listener attached above, which
                    // strips it first.
                    newWrapper.set("_+_converter", true);
                    wrapper.sub("boxes").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((box, amount) -> newWrapper.set(box, amount.getAsInt())));
                    wrapper.sub("keys").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((key, amount) -> newWrapper.set(key, amount.getAsInt())));
                    memoryUser.rewrite(newWrapper);
                });
                // Detached right after the loop, so the bypass covers only these rewrites.
                TreasureEvent.STORAGE_USER_REWRITE.detach(this);
                // Saves every user the manager holds, not only the converted ones.
                manager.getUsers().values().forEach(MemoryUser::save);
                TreasureService.get().sendServiceMessage("Converter OS2C: users conversion done.");
            }
            if(!preparedRecords.isEmpty()){
                List<HistoryRecord> newHistoryRecords = new ArrayList<>();
                preparedRecords.forEach(record -> {
                    // Each record is a colon-separated string; fields 0, 2, 3 and 5 are used, so a
                    // record with fewer than six fields is reported as failed and skipped.
                    String[] split = record.split(":");
                    try{
                        // Field 5 is both the label in this message and the last argument to
                        // tryAssemble; if tryAssemble throws, the record is reported and skipped
                        // the same way.
                        TreasureService.get().sendServiceMessage("Converter OS2C: processing history record " + split[5] + "...");
                        newHistoryRecords.add(HistoryRecord.tryAssemble(split[0], split[2], split[3], split[5]));
                    }catch(Throwable t){
                        TreasureService.get().sendServiceMessage("Converter OS2C: record " + record + " failed.");
                    }
                });
                // Records are added in one call after the loop, so failed ones are simply absent.
                manager.addHistoryRecords(newHistoryRecords);
                TreasureService.get().sendServiceMessage("Converter OS2C: history conversion done.");
            }
            // Runs even when both caches are empty, releasing the lock taken at the start of
            // begin().
            TreasureService.get().unlockAllOperations();
        }, 140L);
    }
}
