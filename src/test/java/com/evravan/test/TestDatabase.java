package com.evravan.test;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.evravan.base.db.DatabaseUtilities;

/**
 * Lays the schema anew in the test database, once for the whole test run, and gives the tests
 * plain SQL on it and a free local port.
 */
public final class TestDatabase {

	/**
	 * Set only after the schema has run, so a load that throws is tried again on the next call.
	 */
	private static boolean loaded;

	private TestDatabase() {
	}

	public static synchronized void load() throws Exception {
		if (loaded) {
			return;
		}
		String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema-postgres.sql")),
				StandardCharsets.UTF_8);
		try (Connection connection = DatabaseUtilities.getDBConnection(0);
				Statement statement = connection.createStatement()) {
			// CASCADE drops every table and row left from earlier runs, so the schema is laid on
			// an empty public schema.
			statement.execute("DROP SCHEMA IF EXISTS public CASCADE; CREATE SCHEMA public;");
			statement.execute(schema);
		}
		loaded = true;
	}

	public static int update(String sql, Object... parameters) throws Exception {
		try (Connection connection = DatabaseUtilities.getDBConnection(0);
				PreparedStatement statement = prepare(connection, sql, parameters)) {
			return statement.executeUpdate();
		}
	}

	/** The first column of the first row, null when there is no row. */
	public static Object value(String sql, Object... parameters) throws Exception {
		try (Connection connection = DatabaseUtilities.getDBConnection(0);
				PreparedStatement statement = prepare(connection, sql, parameters);
				ResultSet resultSet = statement.executeQuery()) {
			return resultSet.next() ? resultSet.getObject(1) : null;
		}
	}

	/** The first column of the first row as a number, 0 when there is no row. */
	public static long number(String sql, Object... parameters) throws Exception {
		Object value = value(sql, parameters);
		// No row and an SQL NULL both give 0; a non-numeric column throws ClassCastException.
		return value == null ? 0 : ((Number) value).longValue();
	}

	/** The first column of every row of the query, as strings. */
	public static List<String> rows(String query) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection connection = DatabaseUtilities.getDBConnection(0);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(query)) {
			while (resultSet.next()) {
				rows.add(resultSet.getString(1));
			}
		}
		return rows;
	}

	/** The statement of the SQL with the parameters set in order. */
	public static PreparedStatement prepare(Connection connection, String sql, Object... parameters) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int index = 0; index < parameters.length; index++) {
			// JDBC parameters count from 1: parameters[0] sets the first placeholder.
			statement.setObject(index + 1, parameters[index]);
		}
		return statement;
	}

	/** A port nothing listens on (for the moment). */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			// Port 0 lets the system pick one; the socket closes on return, so another process may
			// take the port before the test binds it.
			return socket.getLocalPort();
		}
	}
}
