package com.evravan.base.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

import com.evravan.base.constants.BaseConstants;

/**
 * @name DatabaseUtilities
 * @description JDBC connections to the organization and metadata databases, and their vendor.
 */
public final class DatabaseUtilities {

	private DatabaseUtilities() {
	}

	/** The vendor of the metadata database: "POSTGRES" or "ORACLE". */
	public static String getDBType() {
		return BaseConstants.DB_TYPE;
	}

	/** The vendor of the organization's database. */
	public static String getDBType(int orgId) {
		// orgId is not used: every organization reports the one configured vendor.
		return BaseConstants.DB_TYPE;
	}

	public static Connection getDBConnection(int orgId) throws SQLException {
		// Every organization connects to db.url; each call opens a new, unpooled connection that
		// the caller closes.
		return endable(DriverManager.getConnection(BaseConstants.DB_URL, BaseConstants.DB_USER, BaseConstants.DB_PASSWORD));
	}

	public static Connection getMetadataConnection() throws SQLException {
		return endable(DriverManager.getConnection(BaseConstants.META_DB_URL, BaseConstants.META_DB_USER,
				BaseConstants.META_DB_PASSWORD));
	}

	/**
	 * The connections start in auto-commit mode, and the DAOs commit (or roll back) after statements
	 * that auto-commit has already ended: there a commit or rollback has nothing to end and passes,
	 * where PostgreSQL's driver would refuse it.
	 */
	private static Connection endable(Connection connection) {
		return (Connection) Proxy.newProxyInstance(DatabaseUtilities.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					// args == null matches only the no-argument commit() and rollback();
					// rollback(Savepoint) still reaches the driver.
					if (args == null && ("commit".equals(method.getName()) || "rollback".equals(method.getName()))
							&& connection.getAutoCommit()) {
						return null;
					}
					try {
						return method.invoke(connection, args);
					} catch (InvocationTargetException exception) {
						// Rethrows the driver's own exception, so callers catch SQLException
						// rather than a reflection wrapper.
						throw exception.getTargetException();
					}
				});
	}

	public static DataSource getMetaDataSource() {
		PGSimpleDataSource dataSource = new PGSimpleDataSource();
		dataSource.setURL(BaseConstants.META_DB_URL);
		dataSource.setUser(BaseConstants.META_DB_USER);
		dataSource.setPassword(BaseConstants.META_DB_PASSWORD);
		return dataSource;
	}

	/**
	 * Closes what is given; any argument may be null.
	 */
	public static void close(Connection connection, Statement statement, ResultSet resultSet) throws SQLException {
		// The connection is closed even when closing the result set or statement throws; when
		// several closes fail, the last failure is thrown.
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} finally {
				if (connection != null) {
					connection.close();
				}
			}
		}
	}
}
