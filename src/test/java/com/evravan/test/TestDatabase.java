package com.evravan.test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;

import com.evravan.base.db.DatabaseUtilities;

/**
 * Lays the schema anew in the test database, once for the whole test run.
 */
public final class TestDatabase {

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
			statement.execute("DROP SCHEMA IF EXISTS public CASCADE; CREATE SCHEMA public;");
			statement.execute(schema);
		}
		loaded = true;
	}
}
