/*
 * PostgreSQL implementation of the core DAO factory, chosen by CoreDAOFactory when the database
 * type is POSTGRES.
 */
package com.evravan.core.factory;

import com.evravan.core.dao.AssignmentObjectDAO;
import com.evravan.core.dao.PostgresAssignmentObjectDAO;
import com.evravan.core.dao.PostgresRecordSharingGroupDAO;
import com.evravan.core.dao.RecordSharingGroupsDAO;

public class CorePostgresDAOFactory extends CoreDAOFactory{

	@Override
	public RecordSharingGroupsDAO getRecordSharingGroupsDAO() {
		
		// A fresh DAO is returned on every call; nothing is cached.
		return new PostgresRecordSharingGroupDAO();
	}
	
	@Override
	public AssignmentObjectDAO getAssignmentObjectDAO() {
		return new PostgresAssignmentObjectDAO();
	}
}
