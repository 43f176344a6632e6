/*
 * Maps an endpoint name to a DAO factory that creates index-management DAOs.
 */
package com.evravan.core.factory;

import com.evravan.core.dao.ManageIndexDAO;

public abstract class EndpointDAOFactory {

	private static EndpointDAOFactory endpointDAOFactory;
	  
	public static EndpointDAOFactory getInstance(String endpointName){
		
		// A null or unrecognised name falls back to the last factory built, or null if none has
		// been built yet.
		EndpointDAOFactory factory = endpointDAOFactory;
		if (endpointName != null && endpointName.equals("ORACLE"))
			endpointDAOFactory = factory = new EndpointOracleDAOFactory();
		else if (endpointName != null && endpointName.equals("POSTGRESQL")) {
			endpointDAOFactory = factory = new EndpointPostgresDAOFactory();
		}
		return factory;			
	}
	
	public abstract ManageIndexDAO getManageIndexDAO();
}
