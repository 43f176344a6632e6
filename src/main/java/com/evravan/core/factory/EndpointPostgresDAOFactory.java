/*
 * PostgreSQL endpoint factory, returned for the name POSTGRESQL, creating a new index DAO per
 * call.
 */
package com.evravan.core.factory;

import com.evravan.core.dao.ManageIndexDAO;
import com.evravan.core.dao.PostgresManageIndexDAO;

public class EndpointPostgresDAOFactory extends EndpointDAOFactory {

	@Override
	public ManageIndexDAO getManageIndexDAO() {
		return new PostgresManageIndexDAO();
	}
}
