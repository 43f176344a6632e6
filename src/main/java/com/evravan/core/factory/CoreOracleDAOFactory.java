/*
 * Oracle implementation of the core DAO factory, chosen by CoreDAOFactory when the database type
 * is ORACLE.
 */
package com.evravan.core.factory;

import com.evravan.core.dao.AssignmentObjectDAO;
import com.evravan.core.dao.OracleAssignmentObjectDAO;
import com.evravan.core.dao.OracleRecordSharingGroupDAO;
import com.evravan.core.dao.RecordSharingGroupsDAO;

public class CoreOracleDAOFactory extends CoreDAOFactory {

	@Override
	public RecordSharingGroupsDAO getRecordSharingGroupsDAO() {
		// Each call builds a new DAO rather than reusing one.
		return new OracleRecordSharingGroupDAO();
	}
	
	@Override
	public AssignmentObjectDAO getAssignmentObjectDAO() {
		return new OracleAssignmentObjectDAO();
	}

}
