/*
 * Reads, stores and deletes per-user playback connection profiles, which are rows of
 * COR_PLAYBACK_CONN_PROFILES, for an application connection. The organization id picks the
 * Hibernate session or JDBC connection to use. The two fetchProfileDetails overloads and fetch
 * open their own session or connection and close it in finally. save and
 * deleteFormPlaybackConnectionProfile run inside a Session that the caller supplies, and they
 * never flush, commit or close it, so the caller controls the transaction. Every failure,
 * including one raised while closing, is rethrown as AppException carrying the class name and the
 * method name.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.FormPlaybackConnectionProfileEO;
import com.evravan.core.vo.FormPlaybackConnectionProfileVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class FormPlaybackConnectionProfileDAO {

	/**
	 * This method is used to get list of login credentials names for given connection.
	 * 
	 * @param appConnectionId
	 * @param userProfileVO
	 * @return List<Object>
	 * @throws AppException
	 * @throws BusinessException
	 */
	public List<Object> fetch(int appConnectionId, UserProfileVO userProfileVO) throws AppException, BusinessException {
		Criteria criteria = null;
		Session session = null;
		List<Object> formPlaybackConnectionProfileEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			criteria = session.createCriteria(FormPlaybackConnectionProfileEO.class);
			// Only profiles for this connection that the logged-in user created are kept; when
			// nothing matches, criteria.list() returns an empty list, not null.
			criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			criteria.add(Restrictions.eq("createdBy", userProfileVO.getLoggedUserId()));
			formPlaybackConnectionProfileEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				// A failure while closing is wrapped the same way; if the try block had already
				// thrown, Java lets this later exception take the place of the earlier one.
				throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
			}
		}
		return formPlaybackConnectionProfileEOList;
	}
	
	/**
	 * Plain JDBC counterpart of fetch that copies each matching row into a
	 * FormPlaybackConnectionProfileVO. The list is created before the query runs, so no match
	 * returns an empty list rather than null.
	 */
	public List<FormPlaybackConnectionProfileVO> fetchProfileDetails(int appConnectionId, UserProfileVO userProfileVO) throws AppException, BusinessException {
		List<FormPlaybackConnectionProfileVO> formPlaybackConnectionProfileVOList = null;
		PreparedStatement preparaPreparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer palybackProfileQuery = null;
		Connection connection = null;	
		FormPlaybackConnectionProfileVO formPlaybackConnectionProfileVO = null;
		int parameterIndex = 0;
		try {
			formPlaybackConnectionProfileVOList = new ArrayList<FormPlaybackConnectionProfileVO>();
			palybackProfileQuery = new StringBuffer();
			palybackProfileQuery.append(" SELECT GUID AS \"GUID\", ");
			palybackProfileQuery.append(" PLAYBACK_CONN_PROFILE_ID AS \"PLAYBACK_CONN_PROFILE_ID\", ");
			palybackProfileQuery.append(" APP_CONNECTION_ID AS \"APP_CONNECTION_ID\",");
			palybackProfileQuery.append(" PROFILE_NAME AS \"PROFILE_NAME\",");
			palybackProfileQuery.append(" PROFILE_PATH  AS \"PROFILE_PATH\",");
			palybackProfileQuery.append(" USERNAME AS \"USERNAME\", ");
			palybackProfileQuery.append(" PASSWORD AS \"PASSWORD\",");
			palybackProfileQuery.append(" CREATED_BY AS \"CREATED_BY\",");
			palybackProfileQuery.append(" CREATED_ON  AS \"CREATED_ON\",");
			palybackProfileQuery.append(" LAST_MODIFIED_BY AS \"LAST_MODIFIED_BY\",");
			palybackProfileQuery.append(" LAST_MODIFIED_ON  AS \"LAST_MODIFIED_ON\"");
			palybackProfileQuery.append(" FROM COR_PLAYBACK_CONN_PROFILES ");
			palybackProfileQuery.append(" WHERE APP_CONNECTION_ID  = ? ");
			palybackProfileQuery.append(" AND CREATED_BY  = ? ");
			
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			preparaPreparedStatement = connection.prepareStatement(palybackProfileQuery.toString());
			
			// JDBC parameters are 1-based, so the index is raised before each set: 1 binds
			// APP_CONNECTION_ID and 2 binds CREATED_BY, in the order the placeholders appear in
			// the WHERE clause.
			parameterIndex = parameterIndex + 1;
			preparaPreparedStatement.setInt(parameterIndex, appConnectionId);
			parameterIndex = parameterIndex + 1;
			preparaPreparedStatement.setInt(parameterIndex, userProfileVO.getLoggedUserId());
			
			resultSet = preparaPreparedStatement.executeQuery();
			while (resultSet.next()) {
				formPlaybackConnectionProfileVO = new FormPlaybackConnectionProfileVO();
				// The connection id comes from the argument rather than from the APP_CONNECTION_ID
				// column; the two are equal because the WHERE clause filters on it.
				formPlaybackConnectionProfileVO.setAppConnectionId(appConnectionId);
				formPlaybackConnectionProfileVO.setGUID(resultSet.getString("GUID"));
				// Numeric ids are read as strings and then parsed. A NULL PLAYBACK_CONN_PROFILE_ID
				// fails on toString, and a NULL CREATED_BY or LAST_MODIFIED_BY fails in parseInt;
				// either failure reaches the catch and becomes AppException.
				int profileId = Integer.parseInt(resultSet.getString("PLAYBACK_CONN_PROFILE_ID").toString());
				formPlaybackConnectionProfileVO.setProfileId(profileId);
				formPlaybackConnectionProfileVO.setProfileName(resultSet.getString("PROFILE_NAME"));
				formPlaybackConnectionProfileVO.setProfilePath(resultSet.getString("PROFILE_PATH"));
				formPlaybackConnectionProfileVO.setUsername(resultSet.getString("USERNAME"));
				// The stored PASSWORD value goes unchanged into both password and encryptPassword;
				// nothing is decrypted here, unlike in getFormPlaybackConnectionDetails.
				formPlaybackConnectionProfileVO.setPassword(resultSet.getString("PASSWORD"));
				formPlaybackConnectionProfileVO.setEncryptPassword(resultSet.getString("PASSWORD"));
				formPlaybackConnectionProfileVO.setCreatedBy(Integer.parseInt(resultSet.getString("CREATED_BY")));
				formPlaybackConnectionProfileVO.setLastModifiedBy(Integer.parseInt(resultSet.getString("LAST_MODIFIED_BY")));
				formPlaybackConnectionProfileVOList.add(formPlaybackConnectionProfileVO);
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchProfileDetails", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparaPreparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchProfileDetails", exception.getMessage(), exception);
			}
		}
		return formPlaybackConnectionProfileVOList;
	}
	
	/**
	 * Merges the entity into the caller's session and returns the managed instance that Hibernate
	 * hands back, which callers should use instead of the argument. The row is written only when
	 * the caller flushes or commits.
	 */
	public FormPlaybackConnectionProfileEO save(Session session, FormPlaybackConnectionProfileEO formPlaybackConnectionProfileEO)
			throws AppException {
		try {
			formPlaybackConnectionProfileEO = (FormPlaybackConnectionProfileEO) session.merge(formPlaybackConnectionProfileEO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return formPlaybackConnectionProfileEO;
	}
	
	/**
	 * This method is used to delete playback connection profile details from the credentials
	 * table for given playback connection profile id.
	 *
	 * @param session
	 * @param profileId
	 * @return boolean
	 * @throws AppException
	 */
	public boolean deleteFormPlaybackConnectionProfile(Session session, int profileId) throws AppException {
		StringBuffer deleteQuery = null;
		int parameterIndex = 0;
		SQLQuery sqlQuery = null;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" COR_PLAYBACK_CONN_PROFILES ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" PLAYBACK_CONN_PROFILE_ID = ? ");
			sqlQuery = session.createSQLQuery(deleteQuery.toString());				
			// Hibernate numbers positional parameters of a native query from 0, so index 0 binds
			// the single placeholder to profileId.
			sqlQuery.setParameter(parameterIndex, profileId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteFormPlaybackConnectionProfile", exception.getMessage(), exception);
		}
		// true is returned whenever the statement ran without an exception; the number of deleted
		// rows is not checked, so an unknown id also gives true.
		return true;
	}
	
	/**
	 * This method is used to fetch connection credentials details for given source or destination connection.
	 * 
	 * @param profileId
	 * @param profileName
	 * @param organizationId
	 * @return FormPlaybackConnectionProfileEO
	 * @throws AppException
	 */
	public FormPlaybackConnectionProfileEO fetchProfileDetails(int profileId, String profileName, int organizationId) throws AppException {
		Criteria criteria = null;
		Session session = null;
		FormPlaybackConnectionProfileEO formPlaybackConnectionProfileEO = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(FormPlaybackConnectionProfileEO.class);
			// A profileId of 0 or a null profileName leaves that filter out, so either key alone
			// can locate the profile; for example, (0, "Default") matches by name only.
			if(profileId != 0) {
				criteria.add(Restrictions.eq("profileId", profileId));
			}
			if(profileName != null) {
				criteria.add(Restrictions.eq("profileName", profileName));
			}
			// uniqueResult gives null when nothing matches and throws when more than one row
			// matches. That can happen when both filters are skipped and the table holds several
			// rows, and the failure surfaces as AppException.
			formPlaybackConnectionProfileEO = (FormPlaybackConnectionProfileEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchProfileDetails", exception.getMessage(), exception);
		} finally {
			try {
				if (session != null) {
					session.close();
				}
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchProfileDetails", exception.getMessage(), exception);
			}
		}
		return formPlaybackConnectionProfileEO;
	}	
}
