package me.tallalia.tccr.manager.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Optional;

/**
 * Opens connections to a MariaDB database ({@code jdbc:mariadb://host/database}). Each call gives
 * a new connection; the caller closes it.
 */
public class SQLController {

	private final String url;
	private final String username;
	private final String password;

	public SQLController(String host, String username, String password, String database) {
		this.url = "jdbc:mariadb://" + host + "/" + database;
		this.username = username;
		this.password = password;
	}

	/**
	 * @return the connection, empty when it cannot be made (the error is printed)
	 */
	public Optional<Connection> getConnection() {
		try {
			// registers the driver where the plug-in's class loader is not the system one
			Class.forName("org.mariadb.jdbc.Driver");
			return Optional.of(DriverManager.getConnection(url, username, password));
		} catch (Throwable t) {
			t.printStackTrace();
			return Optional.empty();
		}
	}

}
