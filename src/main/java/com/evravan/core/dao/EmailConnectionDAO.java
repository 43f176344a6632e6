/*
 * Looks up, tests and guards email (SMTP) connection records. fetchConnection uses the caller's
 * Hibernate session to find another connection with the same mail account on the same endpoint.
 * establishConnection opens and closes a live SMTP login to check the settings.
 * isEmailAttachedWithOraganizationProfile opens its own JDBC connection for the organization and
 * rejects connections still referenced by an organization profile. The three methods share no
 * state, so they can be called in any order.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.EmailConnectionEO;
import com.evravan.core.vo.EmailConnectionVO;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Transport;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class EmailConnectionDAO
{
	/**
	 * Returns the name of a different app connection (its id is excluded by the != filter) that
	 * has the same username, host and port on the same endpoint, in the same sprint or in none.
	 * Returns null when there is no such row. The argument must really be an EmailConnectionEO, or
	 * the casts fail. Any failure is wrapped in AppException, including more than one match, which
	 * uniqueResult rejects.
	 */
	public String fetchConnection (AppConnectionEO appConnectionEO, Session session) throws AppException
	{
		int i = 0;
		String appConnectionName = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try
		{
			query = new StringBuffer();
			query.append(" SELECT APPC.APP_CONNECTION_NAME AS APPCONNECTIONNAME ");
			query.append(" FROM ");
			query.append(" COR_APP_CONNECTIONS APPC ");
			query.append(" INNER JOIN ");
			query.append(" COR_EMAIL_CONNECTIONS EMAIL ");
			query.append(" ON (APPC.APP_CONNECTION_ID = EMAIL.APP_CONNECTION_ID) ");
			query.append(" AND EMAIL.USERNAME = ? AND EMAIL.HOST = ? ");
			query.append(" AND EMAIL.PORT = ? ");
			query.append(" AND APPC.ENDPOINT_ID= ? AND APPC.APP_CONNECTION_ID!= ? ");
			query.append(" AND (APPC.SPRINT_NAME = ? OR APPC.SPRINT_NAME IS NULL)");
			// Parameters are positional and zero-based, so i steps from 0 to 5 in the same order
			// as the six placeholders above.
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(i, ((EmailConnectionEO)appConnectionEO).getUserName());
			i++;
			sqlQuery.setParameter(i, ((EmailConnectionEO)appConnectionEO).getHost());
			i++;
			sqlQuery.setParameter(i, ((EmailConnectionEO)appConnectionEO).getPort());
			i++;
			sqlQuery.setParameter(i, appConnectionEO.getEndpointId());
			i++;
			sqlQuery.setParameter(i, appConnectionEO.getAppConnectionId());
			i++;
			sqlQuery.setParameter(i, appConnectionEO.getSprintName());
			appConnectionName = (String) sqlQuery.uniqueResult();
		}
		catch(Exception exception)
		{
			throw new AppException(getClass().getName(), "fetchConnection", exception.getMessage(), exception);
		}
		return appConnectionName;
	}
	
	
	/**
	 * Returns true only after a full connect and close succeeds; otherwise the exception reaches
	 * the caller, so false is never returned.
	 */
	public boolean establishConnection (EmailConnectionVO emailConnectionVO) throws Exception, BusinessException
	{
		int port = 0;
		String hostName = "";
		String username = "";
		String password = "";
		Properties properties = null;
		Transport transport = null;
		javax.mail.Session session = null;
		boolean returnFlag = false;
		try {
			hostName = emailConnectionVO.getHost();
			port = emailConnectionVO.getPort();
			username = emailConnectionVO.getUserName();
			// The stored password is encrypted and must be decrypted before it is used for the
			// SMTP login.
			password = StringEncrypter.decrypt(emailConnectionVO.getPassword());
			// Resolving the host first makes an unknown host fail here with UnknownHostException,
			// before any mail properties are built.
			InetAddress interAddress = InetAddress.getByName(hostName);
			System.out.println(interAddress.getHostName() + " - " + interAddress.getHostAddress());
			properties = new Properties();
			// Only the exact value "Y" turns SMTP authentication on; null or any other value turns
			// it off.
			if(emailConnectionVO.getAuthentication() != null && emailConnectionVO.getAuthentication().equals("Y"))
			{
				properties.put("mail.smtp.auth", "true");
			}
			else
			{
				properties.put("mail.smtp.auth", "false");
			}
				
			// "TLS" enables STARTTLS and "SSL" enables implicit SSL. Any other value, including
			// null, disables both.
			if(emailConnectionVO.getCommunicationProtocol() != null && emailConnectionVO.getCommunicationProtocol().equals("TLS"))
			{
				properties.put("mail.smtp.starttls.enable", "true");
			}
			else if("SSL".equals(emailConnectionVO.getCommunicationProtocol()))
			{
				properties.put("mail.smtp.ssl.enable", "true");
			}	
			else
			{
				properties.put("mail.smtp.starttls.enable", "false");
				properties.put("mail.smtp.ssl.enable", "false");
			}
			session = javax.mail.Session.getInstance(properties, null);
			transport = session.getTransport("smtp");
			// The transport is closed straight away, because the login itself is the test.
			transport.connect(hostName, port, username, password);
			transport.close();
			returnFlag = true;
			System.out.println("Connected");
		}
		catch(Exception exception)
		{	
			throw exception;
		}
		return returnFlag;
	}
	
	
	/**
	 * Returns normally when no organization profile uses this connection id. Otherwise it throws a
	 * BusinessException carrying error code Email_01, so callers treat a normal return as "not
	 * attached".
	 */
	public void isEmailAttachedWithOraganizationProfile (EmailConnectionVO emailConnectionVO) throws BusinessException, AppException
	{
		StringBuffer query = null;
		int organizationId = 0;
		int emailConnectionId = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			organizationId = emailConnectionVO.getOrgId();
			emailConnectionId = emailConnectionVO.getAppConnectionId();
			 
			query = new StringBuffer();
			query.append(" SELECT * FROM COR_ORGANIZATION_PROFILES ");
			query.append("  WHERE EMAIL_CONNECTION_ID=? ");
			
			// The JDBC connection is chosen per organization id and is released in the finally
			// block on every path.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, emailConnectionId);
			resultSet = preparedStatement.executeQuery();
			
			if (resultSet.next()) {
				BusinessException businessException = new BusinessException();
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("Email_01");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		}
		catch(BusinessException businesException)
		{
			throw businesException;
		}
		catch(SQLException exception)
		{
			throw new AppException(getClass().getName(), "IsEmailAttachedWithOraganizationProfile", exception.getMessage(), exception);
		}
		finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("SchedulerDAO", "doesJobAlreadyRunning", exception.getMessage(), exception);
			}
		}
	}
}
