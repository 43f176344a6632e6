/*
 * Keeps one JDBC Driver instance per endpoint name. The static initializer reads endpoint and
 * driver pairs from the first organisation's database and instantiates each driver from the
 * application class path. The public loadDriver adds drivers through a URLClassLoader, and
 * getDriver looks them up. A driver that fails to load is logged and left out, so getDriver
 * returns null for it.
 */
package com.evravan.core.util;

import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.NodeUtilities;

import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

public class ExternalDriverLoader {

	/**
	 * Keyed by endpoint name; a later load for the same endpoint replaces the earlier driver.
	 */
	private static Map<String, Driver> externalDriverMap = new HashMap<>();

	static {
		loadDriver();
	}

	private static void loadDriver() {
		String endpointName = "", driverName = "";
		List<Map<?, ?>> driverMapList = null;
		try {
			driverMapList = getDriverMapList();
			for (final Map<?, ?> driverMap : driverMapList) {
				endpointName = (String) driverMap.get("ENDPOINT_NAME");
				driverName = (String) driverMap.get("DRIVER_NAME");
				// The SQL Server driver class is never instantiated here, so those endpoints get
				// an entry only through the URLClassLoader overload.
				if ("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverName)) {
					continue;
				}
				loadDriver(driverName, endpointName);
			}
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}

	private static List<Map<?, ?>> getDriverMapList()
			throws Exception {
		int orgId = 0;
		Session session = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> driverMapList = null;
		List<Map<String, Object>> listOfOrgDbInfoMap = null;
		try {
			listOfOrgDbInfoMap = new NodeUtilities().getListOfOrgDbInfo();
			// The first organisation in the list decides which database is read.
			orgId = Integer.valueOf(String.valueOf(listOfOrgDbInfoMap.get(0).get("org_id")));
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(getDriverQuery());
			// Rows come back as maps keyed by the quoted column aliases DRIVER_NAME and
			// ENDPOINT_NAME.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			driverMapList = sqlQuery.list();
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return driverMapList;
	}

	private static String getDriverQuery() {
		final StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append(" SELECT JDBC.DRIVER_NAME AS \"DRIVER_NAME\", EP.ENDPOINT_NAME AS \"ENDPOINT_NAME\" ");
		queryBuffer.append(" FROM COR_ENDPOINTS EP ");
		// Endpoints are matched to JDBC databases by name, giving one row per driver registered
		// for the endpoint's database.
		queryBuffer.append(" INNER JOIN COR_JDBC_DATABASES JD ON (JD.NAME = EP.ENDPOINT_NAME) ");
		queryBuffer.append(" INNER JOIN COR_JDBC_DATABASE_DRIVERS JDBC ON (JD.JDBC_DATABASE_ID = JDBC.JDBC_DATABASE_ID) ");
		return queryBuffer.toString();
	}

	private static void loadDriver(final String driverName, final String endpointName) {
		Driver driver = null;
		try {
			driver = (Driver) Class.forName(driverName).newInstance();
			System.out.println("Endpoint : " + endpointName + " Driver : " + driver);
			externalDriverMap.put(endpointName, driver);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void loadDriver(final String driverName, final String endpointName, final URLClassLoader urlClassLoader) {
		Driver driver = null;
		try {
			// Passing true initialises the class inside the given loader, running its static
			// blocks.
			driver = (Driver) Class.forName(driverName, true, urlClassLoader).newInstance();
			System.out.println("Endpoint : " + endpointName + " Driver : " + driver);
			externalDriverMap.put(endpointName, driver);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}

	public static Driver getDriver(final String endpointName) {
		return externalDriverMap.get(endpointName);
	}
}
