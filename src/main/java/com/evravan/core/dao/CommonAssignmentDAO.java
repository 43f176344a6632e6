/*
 * Builds and runs SQL over assignment tables that link a primary object to a secondary object, and
 * optionally to a tertiary one. The id column names are looked up at run time through
 * AssignmentObjectDAO and given the suffixes "_P", "_S" and "_T". The query methods get their own
 * per-organization resources: a Spring query helper, a Hibernate session or a JDBC connection.
 * Inserts, deletes, getResponsibilityId and the transaction methods all share the one connection
 * held in the instance. That connection must be set first, through the constructor, setConnection
 * or getDBConnection. The usual order is beginTransaction, then save or a delete, then commit or
 * close to end the transaction.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.db.MetadataConnection;
import com.evravan.base.db.SpringUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.entity.AssignmentObjectEO;
import com.evravan.core.entity.CommonAssignmentEO;
import com.evravan.core.factory.CoreDAOFactory;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.CommonAssignmentVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * Each instance carries at most one JDBC connection, which the write and transaction methods use.
 * Most query methods ignore that connection and open and close their own resources for the
 * organization id they are given.
 */
public class CommonAssignmentDAO {
	/**
	 * Stays null until it is set, and every method that uses it dereferences it directly. The
	 * insert and delete methods close only their statements, so this connection stays open until
	 * close is called.
	 */
	private Connection connection;

	/**
	 * Leaves the connection null, so getDBConnection or setConnection must run before save, the
	 * deletes, getResponsibilityId, commit, close or beginTransaction.
	 */
	public CommonAssignmentDAO() {
	}

	public CommonAssignmentDAO(Connection connection) {
		this.setConnection(connection);
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Opens a Hibernate session for the organization and matches AssignmentObjectEO rows on
	 * displayName with an equality criterion. The session is closed in finally whether or not the
	 * lookup succeeds.
	 */
	@SuppressWarnings("resource")
	public AssignmentObjectEO fetchAssignmentDetails(String displayName, int organizationId) throws AppException {
		Criteria criteria;
		AssignmentObjectEO assignmentObjectEO = null;
        Session session = null;
		try {
            session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(AssignmentObjectEO.class);
			criteria.add(Restrictions.eq("displayName", displayName));
			// Hibernate returns null when nothing matches and throws when more than one row
			// matches. Such an exception is wrapped below as an AppException.
			assignmentObjectEO = (AssignmentObjectEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAssignmentDetails", exception.getMessage(), exception);
		} finally {
            try {
                if (session != null) {
                    session.close();
                }
            } catch (Exception exception) {
                throw new AppException(this.getClass().getName(), "fetchAssignmentDetails", exception.getMessage(), exception);
            }
        }

		return assignmentObjectEO;
	}

	/**
	 * This method is used to fetch active primary object values from database together with
	 * the count of active secondary objects assigned to each of them.
	 * 
	 * @param assignmentObjectVO
	 * @param primaryIdField
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> getPrimaryObjectValues(AssignmentObjectVO assignmentObjectVO, String primaryIdField,
			int orgId, boolean isObjectTypeStandard) throws AppException {
		// Left-joins the primary table to a derived table that counts assignment rows per primary
		// id, so primaries with no assignments still appear, with VALUE 0. Each row comes back as
		// a map keyed by column name.
		StringBuffer queryStringBuffer = null;
		String labelName = null;
		String secondaryIdField = null;
		String searchString = null;
		String selectedObjectGUID = null;
		String secondaryObjectName = null;
		String secondaryTableName = null;
		String primaryTableName = null;
		String assignmentTableName = null;
		String primaryFieldColumnName1 = null;
		String primaryFieldColumnName2 = null;
		boolean isprimaryFieldColumnName2Available = false;
		SpringUtils springUtils = null;
		List<Map<String, Object>> objectValueMapList = null;
		List<Object> parameterList = null;
		AssignmentObjectDAO assignmentObjectDAO = null;

		try {
			searchString = assignmentObjectVO.getSearchString();
			springUtils = new SpringUtils(orgId);
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();

			queryStringBuffer = new StringBuffer();
			parameterList = new ArrayList<Object>();
			secondaryObjectName = assignmentObjectVO.getSecondaryObjectName();
			primaryFieldColumnName1 = assignmentObjectVO.getPrimaryColumn1();
			primaryFieldColumnName2 = assignmentObjectVO.getPrimaryColumn2();
			assignmentTableName = assignmentObjectVO.getAssignmentTableName();
			primaryTableName = assignmentObjectVO.getPrimaryTableName();
			secondaryTableName = assignmentObjectVO.getSecondaryTableName();
			// Resolves the secondary id column from the secondary object name. The assignment
			// table's columns are that name plus "_S" and the primary id plus "_P". For example,
			// primaryIdField ROLE_ID and secondary RESPONSIBILITY_ID give the join columns
			// A.ROLE_ID_P and A.RESPONSIBILITY_ID_S.
			secondaryIdField = assignmentObjectDAO.selectObject(secondaryObjectName, orgId);

			/**
			 * fetch selected object guid, used to restrict the result when no search text is given
			 */
			selectedObjectGUID = assignmentObjectVO.getSelectedObjectGUID();

			// A primary with no matching row in the left join gets a NULL ASSIGNEDCOUNT, which
			// this CASE turns into 0.
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN ");
			queryStringBuffer.append(" ASSIGNED.ASSIGNEDCOUNT IS NULL ");
			queryStringBuffer.append(" THEN ");
			queryStringBuffer.append(" 0 ");
			queryStringBuffer.append(" ELSE ");
			queryStringBuffer.append(" ASSIGNED.ASSIGNEDCOUNT ");
			queryStringBuffer.append(" END ");
			queryStringBuffer.append(" AS VALUE, ");
			queryStringBuffer.append(" P." + primaryIdField + ", ");
			queryStringBuffer.append(" P." + primaryFieldColumnName1);

			// The second display column is optional. When it is null or empty it is left out of
			// both the select list and the ORDER BY.
			isprimaryFieldColumnName2Available = (primaryFieldColumnName2 != null)
					&& (!primaryFieldColumnName2.equals(""));
			if (isprimaryFieldColumnName2Available) {
				queryStringBuffer.append(", P." + primaryFieldColumnName2);
			}

			// For standard object types IS_SEEDED is selected and also grouped by. A primary with
			// 3 seeded and 2 non-seeded assignments then yields two result rows, with VALUE 3 and
			// VALUE 2.
			if (isObjectTypeStandard) {
				queryStringBuffer.append(" , ASSIGNED.IS_SEEDED ");
			}
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(primaryTableName + " P ");
			queryStringBuffer.append(" LEFT JOIN ");
			queryStringBuffer.append(" ( SELECT ");
			queryStringBuffer.append(" COUNT(1) ASSIGNEDCOUNT, ");
			queryStringBuffer.append(" A." + primaryIdField + "_P ");
			if (isObjectTypeStandard) {
				queryStringBuffer.append(" , A.IS_SEEDED ");
			}
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(assignmentTableName + " A ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(secondaryTableName + " S ");
			queryStringBuffer.append(" ON ");
			queryStringBuffer.append(" (S." + secondaryIdField + " = ");
			queryStringBuffer.append("A." + secondaryIdField + "_S) ");
			// The inner join with this filter counts only assignments whose secondary row is
			// active, so links to inactive secondaries add nothing to VALUE.
			queryStringBuffer.append("WHERE S.IS_ACTIVE= 'Y'"); // count active records only
			queryStringBuffer.append(" GROUP BY ");
			queryStringBuffer.append("A." + primaryIdField + "_P ");
			if (isObjectTypeStandard) {
				queryStringBuffer.append(" , A.IS_SEEDED ");
			}
			queryStringBuffer.append(" ) ASSIGNED ");
			queryStringBuffer.append(" ON ");
			queryStringBuffer.append(" (P." + primaryIdField + " = ASSIGNED." + primaryIdField + "_P) ");
			// Only active primaries are listed, whatever their counts.
			queryStringBuffer.append(" WHERE P.IS_ACTIVE = 'Y' ");
			/**
			 * to get search primary list w.r to UI search text
			 */
			if ((searchString != null) && (!"".equals(searchString))) {
				labelName = " AND UPPER(P." + primaryFieldColumnName1 + ") like UPPER(?)";
				queryStringBuffer.append(labelName);
				parameterList.add("%" + searchString + "%");
			}
			/**
			 * otherwise restrict to the selected object guid, if it has some value
			 */
			else if ((selectedObjectGUID != null) && (!"".equals(selectedObjectGUID))) {
				labelName = " AND (P.GUID) = ? ";
				queryStringBuffer.append(labelName);
				parameterList.add(selectedObjectGUID);
			}
			queryStringBuffer.append(" ORDER BY ");
			queryStringBuffer.append("P." + primaryFieldColumnName1 + " ASC");

			if (isprimaryFieldColumnName2Available) {
				queryStringBuffer.append(", P." + primaryFieldColumnName2 + " ASC");
			}

			/**
			 * make a db call to get list of objects to populate it
			 */
			objectValueMapList = springUtils.queryForList(queryStringBuffer.toString(), parameterList.toArray());

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getPrimaryObjectValues", exception.getMessage(), exception);
		}
		return objectValueMapList;
	}

	/**
	 * Mirrors getPrimaryObjectValues from the secondary side. It lists active secondaries, each
	 * with the count of its assignment rows whose primary is active. It has no IS_SEEDED or GUID
	 * branch, and the sort uses the default ascending order.
	 */
	public List<Map<String, Object>> getSecondaryObjectValues(AssignmentObjectVO assignmentObjectVO,
			String secondaryIdField, int orgId) throws AppException {
		StringBuffer queryStringBuffer = null;
		List<Map<String, Object>> objectValueMapList = null;
		List<Object> parameterList = null;
		String primaryIdField = null;
		String searchString = null;
		String primaryObjectName = null;
		String secondaryTableName = null;
		String primaryTableName = null;
		String assignmentTableName = null;
		String secondaryFieldColumnName1 = null;
		String secondaryFieldColumnName2 = null;
		boolean isSecondaryFieldColumnName2Available = false;
		AssignmentObjectDAO assignmentObjectDAO = null;
		SpringUtils springUtils = null;

		try {
			springUtils = new SpringUtils(orgId);
			searchString = assignmentObjectVO.getSearchString();
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			queryStringBuffer = new StringBuffer();
			parameterList = new ArrayList<Object>();
			primaryObjectName = assignmentObjectVO.getPrimaryObjectName();
			secondaryFieldColumnName1 = assignmentObjectVO.getSecondaryColumn1();
			secondaryFieldColumnName2 = assignmentObjectVO.getSecondaryColumn2();
			assignmentTableName = assignmentObjectVO.getAssignmentTableName();
			primaryTableName = assignmentObjectVO.getPrimaryTableName();
			secondaryTableName = assignmentObjectVO.getSecondaryTableName();
			// The secondary id column is supplied by the caller, while the primary one is resolved
			// here from the primary object name.
			primaryIdField = assignmentObjectDAO.selectObject(primaryObjectName, orgId);
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN ");
			queryStringBuffer.append(" ASSIGNED.ASSIGNEDCOUNT IS NULL ");
			queryStringBuffer.append(" THEN ");
			queryStringBuffer.append(" 0 ");
			queryStringBuffer.append(" ELSE ");
			queryStringBuffer.append(" ASSIGNED.ASSIGNEDCOUNT ");
			queryStringBuffer.append(" END ");
			queryStringBuffer.append(" AS VALUE, ");
			queryStringBuffer.append(" S." + secondaryIdField + ", ");
			queryStringBuffer.append(" S." + secondaryFieldColumnName1);
			isSecondaryFieldColumnName2Available = (secondaryFieldColumnName2 != null)
					&& (!secondaryFieldColumnName2.equals(""));
			if (isSecondaryFieldColumnName2Available) {
				queryStringBuffer.append(", S." + secondaryFieldColumnName2);
			}
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(secondaryTableName + " S ");
			queryStringBuffer.append(" LEFT JOIN ");
			queryStringBuffer.append(" ( SELECT ");
			queryStringBuffer.append(" COUNT(1) ASSIGNEDCOUNT, ");
			queryStringBuffer.append(" A." + secondaryIdField + "_S ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(assignmentTableName + " A ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(primaryTableName + " P");
			queryStringBuffer.append(" ON ");
			queryStringBuffer.append(" (P." + primaryIdField + " = ");
			queryStringBuffer.append("A." + primaryIdField + "_P) ");
			// Restricts the count to assignments whose primary row is active.
			queryStringBuffer.append("WHERE P.IS_ACTIVE= 'Y'"); // count active records only
			queryStringBuffer.append(" GROUP BY ");
			queryStringBuffer.append("A." + secondaryIdField + "_S ");
			queryStringBuffer.append(" ) ASSIGNED ");
			queryStringBuffer.append(" ON ");
			queryStringBuffer
					.append(" (S." + secondaryIdField + " = ASSIGNED." + secondaryIdField + "_S) ");
			queryStringBuffer.append(" WHERE S.IS_ACTIVE = 'Y' ");
			/**
			 * to get search secondary list w.r to UI search text
			 */
			if ((searchString != null) && (!"".equals(searchString))) {
				queryStringBuffer.append(
						" AND UPPER(S." + secondaryFieldColumnName1 + ") like UPPER(?)");
				parameterList.add("%" + searchString + "%");
			}
			queryStringBuffer.append(" ORDER BY ");
			queryStringBuffer.append("S." + secondaryFieldColumnName1);
			if (isSecondaryFieldColumnName2Available) {
				queryStringBuffer.append(", S." + secondaryFieldColumnName2);
			}
			objectValueMapList = springUtils.queryForList(queryStringBuffer.toString(), parameterList.toArray());
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSecondaryObjectValues", exception.getMessage(),
					exception);
		}
		return objectValueMapList;
	}

	/**
	 * Returns every column of the assignment rows for one primary id, plus the last modifier's
	 * USERNAME as LAST_MODIFIED_BY_NAME. The left join keeps rows whose LAST_MODIFIED_BY has no
	 * user, with a null name.
	 */
	public List<Map<String, Object>> getSecondaryObjectAssignedValues(int primaryFieldId, String tablename,
			String primaryObjectName, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		List<Map<String, Object>> objectValueMapList = null;
		String primaryIdField = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		SpringUtils springUtils = null;

		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			queryStringBuffer = new StringBuffer();
			springUtils = new SpringUtils(organizationId);
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" ASSIGN_TABLE.*, USR.USERNAME AS \"LAST_MODIFIED_BY_NAME\" ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" " + tablename + " ASSIGN_TABLE ");
			queryStringBuffer.append(" LEFT JOIN ");
			queryStringBuffer.append(" COR_USERS USR ");
			queryStringBuffer.append(" ON ");
			queryStringBuffer.append(" (ASSIGN_TABLE.LAST_MODIFIED_BY = USR.USER_ID) ");
			queryStringBuffer.append(" WHERE ");
			// The filter column is the resolved primary id plus "_P". For example, ROLE_ID gives
			// "ASSIGN_TABLE.ROLE_ID_P = ?", bound to primaryFieldId.
			primaryIdField = assignmentObjectDAO.selectObject(primaryObjectName, organizationId);
			queryStringBuffer.append(" ASSIGN_TABLE." + primaryIdField + "_P = ?");
			objectValueMapList = springUtils.queryForList(queryStringBuffer.toString(), new Object[] { primaryFieldId });
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSecondaryObjectAssignedValues", exception.getMessage(),
					exception);
		}
		return objectValueMapList;
	}

	/**
	 * Mirror of getSecondaryObjectAssignedValues. It filters the assignment table on the resolved
	 * secondary id column plus "_S", bound to secondaryFieldId.
	 */
	public List<Map<String, Object>> getPrimaryObjectAssignedValues(int secondaryFieldId, String tablename,
			String secondaryObjectName, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		List<Map<String, Object>> objectValueMapList = null;
		String secondaryIdField = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		SpringUtils springUtils = null;

		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			queryStringBuffer = new StringBuffer();
			springUtils = new SpringUtils(organizationId);
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" ASSIGN_TABLE.*, USR.USERNAME AS \"LAST_MODIFIED_BY_NAME\" ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" " + tablename + " ASSIGN_TABLE ");
			queryStringBuffer.append(" LEFT JOIN ");
			queryStringBuffer.append(" COR_USERS USR ");
			queryStringBuffer.append(" ON ");
			queryStringBuffer.append(" (ASSIGN_TABLE.LAST_MODIFIED_BY = USR.USER_ID) ");
			queryStringBuffer.append(" WHERE ");
			secondaryIdField = assignmentObjectDAO.selectObject(secondaryObjectName, organizationId);
			queryStringBuffer.append(" ASSIGN_TABLE." + secondaryIdField + "_S = ?");
			objectValueMapList = springUtils.queryForList(queryStringBuffer.toString(), new Object[] { secondaryFieldId });
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getPrimaryObjectAssignedValues", exception.getMessage(),
					exception);
		}
		return objectValueMapList;
	}

	/**
	 * Opens a separate connection for the organization rather than using the instance connection,
	 * and reads USERNAME for one user id. It returns "" when no user matches and uses only the
	 * first row.
	 */
	public String fetchUserName(int lastModifiedBy, int organizationId) throws AppException {
		int parameterIndex = 0;
		String userName = "";
		Connection userConnection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		StringBuffer userNameFetchQuery = new StringBuffer();

		try {
			userConnection = DatabaseUtilities.getDBConnection(organizationId);
			userNameFetchQuery.append(" SELECT ");
			userNameFetchQuery.append(" USERNAME ");
			userNameFetchQuery.append(" FROM ");
			userNameFetchQuery.append(" COR_USERS ");
			userNameFetchQuery.append(" WHERE ");
			userNameFetchQuery.append(" USER_ID = ? ");
			preparedStatement = userConnection.prepareStatement(userNameFetchQuery.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, lastModifiedBy);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				userName = resultSet.getString("USERNAME");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchUserName", exception.getMessage(), exception);
		} finally {
			try {
				// This closes the connection opened above together with the statement and result
				// set. The instance connection is not touched.
				DatabaseUtilities.close(userConnection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchUserName", exception.getMessage(), exception);
			}
		}
		return userName;
	}

	/**
	 * Inserts one assignment row on the instance connection without committing, so the caller ends
	 * the transaction with commit or close. When isExchanged is true, the primary and secondary
	 * ids swap columns and IS_SEEDED is also written. The method returns true when executeUpdate
	 * reports at least one row.
	 */
	public boolean save(CommonAssignmentEO commonAssignmentEO, AssignmentObjectVO assignmentObjectVO,
			boolean isExchanged, int orgId) throws AppException, BusinessException {
		boolean isTertiaryColumnAvailable = false;
		boolean isInserted = false;
		int parameterIndex = 0;
		String tableName = "";
		String sequenceName = "";
		String primaryKeyColumnName = "";
		StringBuffer insertQueryStringBuffer = null;
		PreparedStatement preparedStatement = null;
		String PrimaryidFieldName = null;
		String secondaryidFieldName = null;
		String tertiaryidFieldName = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = new ArrayList<MessageVO>();
        try {
            assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
            insertQueryStringBuffer = new StringBuffer();
            // The upper-cased object name gives both the key column and its sequence. For example,
            // "role_resp" gives ROLE_RESP_A_ID and ROLE_RESP_A_ID_SEQ.
            tableName = assignmentObjectVO.getAssignmentTableName().toUpperCase();
            isTertiaryColumnAvailable = (assignmentObjectVO.getTertiaryObjectName() != null)
                    && (!assignmentObjectVO.getTertiaryObjectName().equals(""));
            /*
             * form a query to insert value to table
             */
            insertQueryStringBuffer.append(" INSERT ");
            insertQueryStringBuffer.append(" INTO ");
            insertQueryStringBuffer.append(tableName);
            insertQueryStringBuffer.append(" ( ");
            primaryKeyColumnName = assignmentObjectVO.getObjectName().toUpperCase();
            insertQueryStringBuffer.append(primaryKeyColumnName + "_A_ID, ");
            insertQueryStringBuffer.append(" GUID, ");
            PrimaryidFieldName = assignmentObjectDAO.selectObject(assignmentObjectVO.getPrimaryObjectName(), orgId);
            insertQueryStringBuffer.append(PrimaryidFieldName + "_P, ");
            secondaryidFieldName = assignmentObjectDAO.selectObject(assignmentObjectVO.getSecondaryObjectName(),
                    orgId);
            insertQueryStringBuffer.append(secondaryidFieldName + "_S, ");
            // The tertiary column is added only when a tertiary object name is set and non-empty,
            // and its id column is resolved like the other two.
            if (isTertiaryColumnAvailable) {
                tertiaryidFieldName = assignmentObjectDAO.selectObject(assignmentObjectVO.getTertiaryObjectName(), orgId);
                insertQueryStringBuffer.append(tertiaryidFieldName + "_T, ");
            }
            insertQueryStringBuffer.append(" CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON ");
            if (isExchanged) {
                insertQueryStringBuffer.append(", IS_SEEDED");
            }
            insertQueryStringBuffer.append(" ) ");
            insertQueryStringBuffer.append(" VALUES ");
            insertQueryStringBuffer.append(" ( ");
            sequenceName = primaryKeyColumnName + "_A_ID_SEQ";
            // Oracle takes the "SEQ.NEXTVAL" form. Any other database type gets the NEXTVAL('seq')
            // function form with the sequence name in lower case.
            if (DatabaseUtilities.getDBType().equals("ORACLE")) {
                insertQueryStringBuffer.append(sequenceName + ".NEXTVAL, ?, ?, ?, ?, ?, ?, ? ");
            } else {
                insertQueryStringBuffer
                        .append(" NEXTVAL('" + sequenceName.toLowerCase() + "'), ?, ?, ?, ?, ?, ?, ? ");
            }
            // These trailing placeholders only raise the count. Binding goes by position in the
            // column list, so with a tertiary column and the exchange flag there are nine: GUID,
            // two ids, tertiary id, created by, created on, modified by, modified on, IS_SEEDED.
            if (isTertiaryColumnAvailable) {
                insertQueryStringBuffer.append(" , ? ");
            }
            if (isExchanged) {
                insertQueryStringBuffer.append(" , ? ");
            }
            insertQueryStringBuffer.append(" ) ");
            preparedStatement = this.connection.prepareStatement(insertQueryStringBuffer.toString());
            parameterIndex++;
            preparedStatement.setString(parameterIndex, commonAssignmentEO.getGUID());
            // When exchanged, the entity's secondary id goes into the "_P" column and its primary
            // id into the "_S" column.
            if (isExchanged) {
                parameterIndex++;
                preparedStatement.setInt(parameterIndex, commonAssignmentEO.getSecondaryFieldId());
                parameterIndex++;
                preparedStatement.setInt(parameterIndex, commonAssignmentEO.getPrimaryFieldId());
            } else {
                parameterIndex++;
                preparedStatement.setInt(parameterIndex, commonAssignmentEO.getPrimaryFieldId());
                parameterIndex++;
                preparedStatement.setInt(parameterIndex, commonAssignmentEO.getSecondaryFieldId());
            }
            if (isTertiaryColumnAvailable) {
                parameterIndex++;
                preparedStatement.setInt(parameterIndex, commonAssignmentEO.getTertiaryFieldId());
            }
            parameterIndex++;
            preparedStatement.setInt(parameterIndex, commonAssignmentEO.getCreatedBy());
            parameterIndex++;
            // CREATED_ON and LAST_MODIFIED_ON are each set from their own call to
            // getCurrentTimeAsUTC, bound as long values.
            preparedStatement.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
            parameterIndex++;
            preparedStatement.setInt(parameterIndex, commonAssignmentEO.getLastModifiedBy());
            parameterIndex++;
            preparedStatement.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
            if (isExchanged) {
                parameterIndex++;
                preparedStatement.setString(parameterIndex, commonAssignmentEO.getIsSeeded());
            }
            if (preparedStatement.executeUpdate() != 0) {
                isInserted = true;
            }
        } catch (AppException appException) {
            // An AppException from the id lookups passes through unchanged, without the rollback
            // below.
            throw appException;
        } catch (Exception exception) {
            // Any other failure rolls back the whole connection, which undoes every uncommitted
            // statement on it, not just this insert. The error text then decides what is thrown: a
            // duplicate-key message becomes a BusinessException carrying a message code, and
            // anything else becomes an AppException.
            try {
                // rolling back transaction
                this.connection.rollback();
                String detailMessage = "";
                detailMessage = exception.getMessage();
                BusinessException businessException = null;
                // The match is case-sensitive on the driver's message text. A null message makes
                // contains throw, and that error is wrapped by the catch below as an AppException.
                if (detailMessage.contains("unique constraint")) {
                    messageVOList = new ArrayList<MessageVO>();
                    messageVO = new MessageVO();
                    messageVO.setType(MessageType.ERROR);
                    messageVO.setCode("APP1_0058");
                    messageVOList.add(messageVO);
                    businessException = new BusinessException();
                    businessException.setMessageVOList(messageVOList);
                    messageVO = new MessageVO();
                    messageVO.setType(MessageType.ERROR);
                    messageVO.setMessage("key.message.Failed");
                    businessException.setMessageVO(messageVO);
                    throw businessException;
                } else {
                    throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
                }
            } catch (BusinessException businessException) {
                // Rethrown so that the general catch below does not wrap it into an AppException.
                throw businessException;
            } catch (Exception sqlException) {
                throw new AppException(this.getClass().getName(), "save", sqlException.getMessage(), sqlException);
            }
        } finally {
            try {
                // Closes only the statement, leaving the shared connection open for further
                // inserts and for commit or close.
                DatabaseUtilities.close(null, preparedStatement, null);
            } catch (Exception sqlException) {
                throw new AppException(this.getClass().getName(), "save", sqlException.getMessage(), sqlException);
            }
        }
		return isInserted;
	}

	/**
	 * Opens a new connection for the organization, stores it as the instance connection in place
	 * of any earlier one, and returns it.
	 */
	public Connection getDBConnection(int organizationId) throws AppException {
		try {
			this.connection = DatabaseUtilities.getDBConnection(organizationId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDBConnection", exception.getMessage(), exception);
		}
		return this.connection;
	}

	/**
	 * Commits when isSaved is true and rolls back otherwise, then closes the connection. It
	 * returns true only after a commit. The field still refers to the closed connection
	 * afterwards.
	 */
	public boolean close(boolean isSaved) throws AppException {
		boolean isCommitted = false;

		try {
			if (isSaved) {
				this.connection.commit();
				isCommitted = true;
			} else {
				this.connection.rollback();
			}
			DatabaseUtilities.close(this.connection, null, null);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "close", exception.getMessage(), exception);
		}

		return isCommitted;
	}

	/**
	 * Commits without closing, so the connection can be reused. It returns true or throws, and
	 * never returns false.
	 */
	public boolean commit() throws AppException {
		boolean isCommitted = false;
		try {
			this.connection.commit();
			isCommitted = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "commit", exception.getMessage(), exception);
		}
		return isCommitted;
	}

	/**
	 * Turning off auto-commit keeps the following saves and deletes pending until commit or close.
	 * The instance connection must be a MetadataConnection, or the cast throws a
	 * ClassCastException, which is not wrapped.
	 */
	public String beginTransaction() throws SQLException {
		String transactionId = "";
		MetadataConnection metadataConnection;
		this.connection.setAutoCommit(false);
		metadataConnection = (MetadataConnection) this.connection;
		transactionId = metadataConnection.getTransactionId();
		return transactionId;
	}

	/**
	 * This method is used to delete assigned secondary objects w.r.to primary.
	 * 
	 * @param primaryFieldId
	 * @param secondaryId
	 * @param tableName
	 * @param primaryObjectName
	 * @param secondaryObjectName
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	public boolean deleteAssignedSecondaryObjects(int primaryFieldId, String secondaryId, String tableName,
			String primaryObjectName, String secondaryObjectName, int organizationId) throws AppException {
		// Deletes the assignment rows that link one primary id to each secondary id in a
		// comma-separated list. For example, primaryFieldId 5 and "12, 15,,20" bind 5 and then 12,
		// 15 and 20 to "_P = ? AND _S IN ( ?, ?, ? )".
		boolean isDeleted = false;
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		String primaryIdField = null;
		String secondaryIdField = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		PreparedStatement preparedStatement = null;
		List<String> idFieldNameList = null;
		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			deleteQuery = new StringBuffer();
			// delete the given secondary values assigned to the primary
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(tableName);
			deleteQuery.append(" WHERE ");
			idFieldNameList = assignmentObjectDAO.getPrimaryAndSecondaryIdField(primaryObjectName, secondaryObjectName,
					organizationId);
			// Index 0 of the looked-up list is taken as the primary id column and index 1 as the
			// secondary one.
			primaryIdField = idFieldNameList.get(0);
			secondaryIdField = idFieldNameList.get(1);
			deleteQuery.append(primaryIdField + "_P = ? AND ");
			// A non-numeric entry makes parseIdList throw a NumberFormatException, which the catch
			// below wraps as an AppException.
			List<Long> secondaryIdValues = parseIdList(secondaryId);
			deleteQuery.append(secondaryIdField + "_S IN ( " + buildPlaceholders(secondaryIdValues.size()) + " ) ");
			preparedStatement = this.connection.prepareStatement(deleteQuery.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, primaryFieldId);
			for (Long secondaryIdValue : secondaryIdValues) {
				parameterIndex++;
				preparedStatement.setLong(parameterIndex, secondaryIdValue);
			}
			// Nothing is committed here. The result is true when at least one row was removed.
			if (preparedStatement.executeUpdate() != 0) {
				isDeleted = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAssignedSecondaryObjects", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "deleteAssignedSecondaryObjects",
						exception.getMessage(), exception);
			}
		}

		return isDeleted;
	}
	// Deletes assigned primary objects w.r.to secondary.
	public boolean deleteAssignedPrimaryObjects(int secondaryFieldId, String haveToDeleteIds, String tableName,
			String secondaryObjectName, String primaryObjectName, int organizationId) throws AppException {
		// Mirror of deleteAssignedSecondaryObjects. It fixes the secondary id, deletes the listed
		// primary ids, and leaves the commit to the caller.
		boolean isDeleted = false;
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		String secondaryIdField = null;
		String primaryIdField = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		PreparedStatement preparedStatement = null;
		List<String> idFieldNameList = null;
		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			deleteQuery = new StringBuffer();
			// delete the given primary values assigned to the secondary
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(tableName);
			deleteQuery.append(" WHERE ");
			// The id fields are still requested in primary-then-secondary order, even though this
			// method receives the secondary name first.
			idFieldNameList = assignmentObjectDAO.getPrimaryAndSecondaryIdField(primaryObjectName, secondaryObjectName, organizationId);
			
			primaryIdField = idFieldNameList.get(0);
			secondaryIdField = idFieldNameList.get(1);
			deleteQuery.append(secondaryIdField + "_S = ? AND ");
			List<Long> primaryIdValues = parseIdList(haveToDeleteIds);
			deleteQuery.append(primaryIdField + "_P IN ( " + buildPlaceholders(primaryIdValues.size()) + " ) ");
			preparedStatement = this.connection.prepareStatement(deleteQuery.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, secondaryFieldId);
			for (Long primaryIdValue : primaryIdValues) {
				parameterIndex++;
				preparedStatement.setLong(parameterIndex, primaryIdValue);
			}
			if (preparedStatement.executeUpdate() != 0) {
				isDeleted = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAssignedPrimaryObjects",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "deleteAssignedPrimaryObjects",
						exception.getMessage(), exception);
			}
		}

		return isDeleted;
	}

	/**
	 * Splits on commas, trims each part and skips blank parts. A null input gives an empty list.
	 * For example, " 3,,7 " gives [3, 7], while a part like "x" throws a NumberFormatException.
	 */
	private static List<Long> parseIdList(String idList) {
		List<Long> idValues = new ArrayList<Long>();
		if (idList != null) {
			for (String id : idList.split(",")) {
				if (!id.trim().isEmpty()) {
					idValues.add(Long.valueOf(id.trim()));
				}
			}
		}
		return idValues;
	}

	/**
	 * Builds a comma-separated run of "?" markers for an IN list: 3 gives "?, ?, ?" and 0 gives
	 * "".
	 */
	private static String buildPlaceholders(int count) {
		StringBuilder placeholders = new StringBuilder();
		for (int index = 0; index < count; index++) {
			placeholders.append(index == 0 ? "?" : ", ?");
		}
		return placeholders.toString();
	}
	
	/**
	 * Returns, as a comma-joined string, the responsibilities of a role that the user does not
	 * already hold directly. For example, a role holding 4, 7 and 9, with 7 assigned to the user,
	 * gives "4,9". It returns "" when nothing is left, and the order is whatever the database
	 * returns.
	 */
	public String getResponsibilityId(int roleId, int userId) throws AppException {
		int parameterIndex = 0;
		String responsibilityId = "";
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT RESPONSIBILITY_ID_S ");
			query.append(" FROM COR_ROLE_RESP_A  ");
			query.append(" WHERE RESPONSIBILITY_ID_S NOT IN ");
			query.append(" ( SELECT RESPONSIBILITY_ID_S ");
			query.append(" FROM COR_USER_RESP_A  ");
			query.append(" WHERE USER_ID_P = ? ) ");
			query.append(" AND ROLE_ID_P = ?  ");
			// Uses the instance connection, which is left open. Only the statement and result set
			// are closed in finally.
			preparedStatement = this.connection.prepareStatement(query.toString());
			parameterIndex++;
			// The user id is bound first because the subquery's placeholder comes before ROLE_ID_P
			// in the query text.
			preparedStatement.setInt(parameterIndex, userId);
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, roleId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				if (responsibilityId.equals("")) {
					responsibilityId = Integer.toString(resultSet.getInt(1));
				} else {
					responsibilityId = responsibilityId + "," + Integer.toString(resultSet.getInt(1));
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getResponsibilityId", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "getResponsibilityId", exception.getMessage(),
						exception);
			}
		}
		return responsibilityId;
	}
	// fetches the callback details configured for the given assignment object
public List<Map<String, Object>> getAssignmentCallBackDetails(String objectName, int orgId) throws AppException{
	// Joins the callback rows to their assignment on ASSIGNMENT_ID and filters on the assignment's
	// OBJECT_NAME. Each row comes back as a map keyed by the quoted aliases.
	StringBuffer query = null;
	List<Map<String, Object>> assignmentCallBackList = null;	
	Session session = null;
	SQLQuery sqlQuery = null;
	int parameterIndex = 0;
	try {
		session = HibernateUtils.getHibernateSession(orgId);
		query = new StringBuffer();
		query.append(" SELECT  ");
		// Double-quoted aliases fix the exact upper-case spelling of the map keys, so callers can
		// read "BEAN_ID" and the others whatever case the database folds to.
		query.append(" CAC.APPSHORT_CODE AS \"APPSHORT_CODE\",  ");
		query.append(" CAC.BEAN_ID AS \"BEAN_ID\", ");
		query.append(" CAC.CALLBACK_CLASS AS \"CALLBACK_CLASS\", ");
		query.append(" CAC.CALLBACK_METHOD AS \"CALLBACK_METHOD\" ");		
		query.append(" FROM COR_ASSIGNMENT_CALLBACKS CAC  ");
		query.append(" INNER JOIN COR_ASSIGNMENTS CA ");
		query.append(" ON (CAC.ASSIGNMENT_ID = CA.ASSIGNMENT_ID) ");		
		query.append(" WHERE CA.OBJECT_NAME = ?  ");
		sqlQuery = session.createSQLQuery(query.toString());
		// Hibernate's native query positional parameters here start at 0, so parameterIndex stays
		// 0 for the single placeholder.
		sqlQuery.setParameter(parameterIndex, objectName);
		sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		assignmentCallBackList = (List<Map<String, Object>>) sqlQuery.list();	
	
	} catch (Exception exception) {
		throw new AppException(this.getClass().getName(), "getAssignmentCallBackDetails", exception.getMessage(), exception);
	}
	 finally {
        try {
            if (session != null) {
                session.close();
            }
        } catch (Exception exception) {
            throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
        }
    }	
	return assignmentCallBackList;
	
}

/**
 * Opens a session, delegates to the session overload, then clears and closes the session in
 * finally. An AppException from the delegate is rethrown as is.
 */
public Object getUserDefinedValues(String fieldName, int organizationId) throws AppException  {
    Object fieldValue = "";
    Session session = null;
    try {
        session = HibernateUtils.getHibernateSession(organizationId);
        // The initial "" is always replaced by the query result. That result is null when no row
        // matches, and more than one match throws.
        fieldValue = getUserDefinedValues(session, fieldName);
    } catch(AppException appException) {
        throw appException;
    } catch (Exception exception) {
        throw new AppException(this.getClass().getName(), "getUserDefinedValues", exception.getMessage(), exception);
    }
    finally {
        if (session != null) {
            session.clear();
            session.close();
        }
    }
    return fieldValue;
}
/**
 * Runs the lookup on the caller's session and leaves it open. Because a single column is selected,
 * uniqueResult yields the bare FIELD_VALUE rather than an array.
 */
public Object getUserDefinedValues(Session session, String fieldName) throws AppException  {
    int parameterIndex = 0;
    Object fieldValue = "";
    StringBuffer selectQuery = null;
    SQLQuery sqlQuery = null;
    try {
        selectQuery = new StringBuffer();
        selectQuery.append(" SELECT ");
        selectQuery.append(" FIELD_VALUE AS \"FIELD_VALUE\" ");
        selectQuery.append(" FROM ");
        selectQuery.append(" APDT_GLOBAL_FIELDS ");
        selectQuery.append(" WHERE ");
        selectQuery.append(" FIELD_NAME = ? ");
        sqlQuery = session.createSQLQuery(selectQuery.toString());
        sqlQuery.setParameter(parameterIndex++, fieldName);
        fieldValue = sqlQuery.uniqueResult();
    } catch (Exception exception) {
        throw new AppException(this.getClass().getName(), "getUserDefinedValues", exception.getMessage(), exception);
    }
    return fieldValue;
}
/**
 * Returns the assignment ids and assigned ids for the given primary field id,
 * formatted as "assignmentId#assignedId," entries.
 * @param commonAssignmentVO
 * @param assignmentObjectVO
 * @return 
 * @throws AppException
 */
public StringBuffer getCommonAssignmentIdAndSecondaryIdUsingPrimaryId(CommonAssignmentVO commonAssignmentVO, 
                                                                     AssignmentObjectVO assignmentObjectVO) 
throws AppException {
    // Returns one "assignmentId#assignedId," entry per matching row, filtered on the VO's
    // primaryFieldId. When the exchange applies, the filter runs on the "_S" column and the "_P"
    // values are returned instead.
    int parameterIndex = 0;
    StringBuffer selectQuery = null;
    SQLQuery sqlQuery = null;
    Session session = null;
    AssignmentObjectDAO assignmentObjectDAO = null;
    List<String> idFieldNameList = null;
    StringBuffer stringBuffer = null;
    List<Map<String, Object>> assignmentRowList = null;
    String exchangeFlag = null;
    boolean isExchanged = false;
    String assignedIdColumnName = null;
    String filterIdColumnName = null;
    try {
        stringBuffer = new StringBuffer();
        assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
        exchangeFlag = commonAssignmentVO.getExchangeFlag();
        /**
         * check if exchange flag is "Y" and count is odd. if so then change table columns.(Primary to secondary)
         */
        isExchanged = ((exchangeFlag != null) && (!exchangeFlag.equals(""))
                                                                         && (exchangeFlag.equals("Y")) && (commonAssignmentVO.getCount() % 2 != 0));
        idFieldNameList = 
                        assignmentObjectDAO.getPrimaryAndSecondaryIdField(assignmentObjectVO.getPrimaryObjectName(), 
                                                                          assignmentObjectVO.getSecondaryObjectName(), 
                                                                          assignmentObjectVO.getOrgId());
        if (isExchanged) {
            assignedIdColumnName = idFieldNameList.get(0) + "_P";
            filterIdColumnName = idFieldNameList.get(1) + "_S";
        } else {
            assignedIdColumnName = idFieldNameList.get(1) + "_S";
            filterIdColumnName = idFieldNameList.get(0) + "_P";
        }
        session = HibernateUtils.getHibernateSession(assignmentObjectVO.getOrgId());
        selectQuery = new StringBuffer();
        selectQuery.append(" SELECT  ");
        // SECONDARY_ID holds whichever column was chosen above, which is the "_P" column when
        // exchanged.
        selectQuery.append(assignedIdColumnName + " AS \"SECONDARY_ID\"" + ",");
        selectQuery.append(assignmentObjectVO.getObjectName() + "_A_ID " + "AS \"COMMON_ASSIGNMENT_ID\"");
        selectQuery.append(" FROM ");
        selectQuery.append(assignmentObjectVO.getAssignmentTableName());
        selectQuery.append(" WHERE ");
        selectQuery.append(filterIdColumnName + " = ?");
        sqlQuery = session.createSQLQuery(selectQuery.toString());
        sqlQuery.setParameter(parameterIndex++, commonAssignmentVO.getPrimaryFieldId());
        sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        assignmentRowList = sqlQuery.list();
        for (Map<String, Object> valueMap : assignmentRowList) {
            // Rows (101, 12) and (102, 15) give "101#12,102#15,", with a trailing comma. No rows
            // give an empty buffer, and with no ORDER BY the entry order is the database's.
            stringBuffer.append(valueMap.get("COMMON_ASSIGNMENT_ID") + 
                                "#" + valueMap.get("SECONDARY_ID") +        ",");
        }
        return stringBuffer;
    } catch (Exception exception) {
        throw new AppException(this.getClass().getName(), "getUserDefinedValues", exception.getMessage(), exception);
    }
    finally {
        // Runs after the returned buffer is already built, so clearing and closing the session
        // does not affect the result.
        if (session != null) {
            session.clear();
            session.close();
        }
    }
}

}
