/*
 * Oracle endpoint factory, returned for the name ORACLE, creating a new index DAO per call.
 */
package com.evravan.core.factory;

import com.evravan.core.dao.ManageIndexDAO;
import com.evravan.core.dao.OracleManageIndexDAO;

public class EndpointOracleDAOFactory extends EndpointDAOFactory {

	@Override
	public ManageIndexDAO getManageIndexDAO() {
		return new OracleManageIndexDAO();
	}
}
