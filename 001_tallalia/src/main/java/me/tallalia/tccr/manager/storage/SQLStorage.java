/*
 * Implements the storage operations against two MariaDB tables, one row per user holding its JSON
 * text and one row per history record. The constructor reads the sql section of config.yml, builds
 * the controller and creates both tables when missing. Every operation runs through execute, which
 * opens a fresh connection, closes it afterwards and turns any failure, including no connection,
 * into a logged warning and a null result. Callers therefore receive null, or whatever their
 * collection held when the error struck.
 */
package me.tallalia.tccr.manager.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.configuration.ConfigurationSection;

/**
 * MariaDB storage, connection from config.yml {@code sql.host}, {@code sql.username},
 * {@code sql.password}, {@code sql.database}. Tables (created if missing):
 * {@code tccr_users(name PRIMARY KEY (lower-case), data TEXT (the flat unit -> amount json))} and
 * {@code tccr_history(id AUTO_INCREMENT, unit, award, user, timestamp)}.
 */
public class SQLStorage extends AbstractStorage {

	private final SQLController controller;

	public SQLStorage(AbstractStorageManager manager) {
		super(manager);
		ConfigurationSection sql = TreasureLauncher.get().getConfig().getConfigurationSection("sql");
		this.controller = new SQLController(sql.getString("host"), sql.getString("username"), sql.getString("password"), sql.getString("database"));
		update("CREATE TABLE IF NOT EXISTS `tccr_users` (`name` VARCHAR(64) NOT NULL PRIMARY KEY, `data` TEXT NOT NULL);",
				"CREATE TABLE IF NOT EXISTS `tccr_history` (`id` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, `unit` VARCHAR(128) NOT NULL, `award` VARCHAR(255) NOT NULL, `user` VARCHAR(64) NOT NULL, `timestamp` BIGINT NOT NULL);");
	}

	/**
	 * Lets a task body throw checked JDBC exceptions so execute can catch them in one place.
	 */
	private interface SQLTask<T> {
		T run(Connection connection) throws Exception;
	}

	/**
	 * Runs the task on a new connection; errors are printed and give null.
	 */
	private <T> T execute(SQLTask<T> task) {
		// An empty Optional from the controller becomes an exception here, so it ends in the same
		// warning-and-null path as a failing query.
		try (Connection connection = controller.getConnection().orElseThrow(() -> new IllegalStateException("no SQL connection"))) {
			return task.run(connection);
		} catch (Throwable t) {
			TreasureLauncher.get().getLogger().warning("SQL storage: " + t);
			return null;
		}
	}

	/**
	 * Runs statements that take no values.
	 */
	private void update(String... sql) {
		execute(connection -> {
			try (Statement statement = connection.createStatement()) {
				for (String line : sql) {
					// The statements share one Statement and connection and run in the given
					// order; a failure skips the rest, since the exception leaves the loop.
					statement.executeUpdate(line);
				}
			}
			return null;
		});
	}

	@Override
	protected JsonWrapper readUser(String name) {
		return execute(connection -> {
			try (PreparedStatement statement = connection.prepareStatement("SELECT `data` FROM `tccr_users` WHERE `name` = ?;")) {
				statement.setString(1, name);
				try (ResultSet result = statement.executeQuery()) {
					// No row for the name gives null, the same value the caller sees when the
					// query fails.
					return result.next() ? JsonWrapper.getFromJsonString(result.getString("data")) : null;
				}
			}
		});
	}

	@Override
	protected void writeUser(String name, JsonWrapper data) {
		execute(connection -> {
			// Upsert keyed on the name primary key: a first save inserts the row, and later saves
			// overwrite only data, so each user keeps one row.
			try (PreparedStatement statement = connection.prepareStatement("INSERT INTO `tccr_users` (`name`, `data`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `data` = VALUES(`data`);")) {
				statement.setString(1, name);
				statement.setString(2, data.toJsonString(false));
				return statement.executeUpdate();
			}
		});
	}

	@Override
	protected Map<String, JsonWrapper> readAllUsers() {
		Map<String, JsonWrapper> users = new HashMap<>();
		execute(connection -> {
			try (PreparedStatement statement = connection.prepareStatement("SELECT `name`, `data` FROM `tccr_users`;");
				 ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					users.put(result.getString("name"), JsonWrapper.getFromJsonString(result.getString("data")));
				}
			}
			return null;
		});
		return users;
	}

	@Override
	protected List<HistoryRecord> readAllHistoryRecords() {
		List<HistoryRecord> records = new ArrayList<>();
		execute(connection -> {
			// Ordering by the auto-increment id returns records in insertion order.
			try (PreparedStatement statement = connection.prepareStatement("SELECT `unit`, `award`, `user`, `timestamp` FROM `tccr_history` ORDER BY `id`;");
				 ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					records.add(new HistoryRecord(result.getString("unit"), result.getString("award"), result.getString("user"), result.getLong("timestamp")));
				}
			}
			return null;
		});
		return records;
	}

	@Override
	protected void writeHistoryRecords(List<HistoryRecord> records) {
		execute(connection -> {
			try (PreparedStatement statement = connection.prepareStatement("INSERT INTO `tccr_history` (`unit`, `award`, `user`, `timestamp`) VALUES (?, ?, ?, ?);")) {
				for (HistoryRecord record : records) {
					statement.setString(1, record.getUnit());
					statement.setString(2, record.getRawAward());
					statement.setString(3, record.getUser());
					statement.setLong(4, record.getTimestamp());
					// The records are queued here and sent together by one executeBatch call.
					statement.addBatch();
				}
				return statement.executeBatch();
			}
		});
	}

	@Override
	protected void deleteAllUsers() {
		update("DELETE FROM `tccr_users`;");
	}

	@Override
	protected void deleteAllHistoryRecords() {
		update("DELETE FROM `tccr_history`;");
	}

}
