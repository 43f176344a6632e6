/*
 * Chooses a database-specific DAO factory once, when the class loads, from the reported database
 * type; getInstance then returns that same shared instance to every caller.
 */
package com.evravan.core.factory;

import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.dao.AssignmentObjectDAO;
import com.evravan.core.dao.RecordSharingGroupsDAO;

public abstract class CoreDAOFactory {

	private static CoreDAOFactory coreDAOFactory;
	private static String dbType; 
	static {

		dbType = DatabaseUtilities.getDBType();

		// Matching is exact and case-sensitive; any other type leaves the factory null, so
		// getInstance returns null.
		if (dbType.equals("ORACLE")) {
			coreDAOFactory = new CoreOracleDAOFactory();
		} else if (dbType.equals("POSTGRES")) {
			coreDAOFactory = new CorePostgresDAOFactory();
		}
	}
	public static CoreDAOFactory getInstance() {
		return CoreDAOFactory.coreDAOFactory;
	}

	public abstract RecordSharingGroupsDAO getRecordSharingGroupsDAO();
	
	public abstract AssignmentObjectDAO getAssignmentObjectDAO();
}
