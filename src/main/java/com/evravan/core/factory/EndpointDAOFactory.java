package com.evravan.core.factory;

import com.evravan.core.dao.ManageIndexDAO;

public abstract class EndpointDAOFactory {

	private static EndpointDAOFactory endpointDAOFactory;
	  
	public static EndpointDAOFactory getInstance(String endpointName){
		
		// Endpoint names differ from CoreDAOFactory: this one expects "POSTGRESQL", not
		// "POSTGRES".
		if (endpointName != null && endpointName.equals("ORACLE"))
			endpointDAOFactory = new EndpointOracleDAOFactory();
		else if (endpointName != null && endpointName.equals("POSTGRESQL")) {
			endpointDAOFactory = new EndpointPostgresDAOFactory();
		}
		// The factory is held in a shared static, so an unknown or null name returns whatever
		// factory an earlier call set, or null if none.
		return endpointDAOFactory;			
	}
	
	public abstract ManageIndexDAO getManageIndexDAO();
}
