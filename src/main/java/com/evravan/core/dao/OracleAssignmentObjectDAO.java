/*
 * Builds and runs Oracle DDL for an assignment object: a table whose columns link a primary, a
 * secondary and an optional tertiary object, plus a sequence for the table's key. The JDBC
 * connection is taken from the Hibernate session, and both statements run on it in turn, table
 * first and then sequence. Any failure is rethrown as an AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.entity.AssignmentObjectEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.jdbc.ReturningWork;

public class OracleAssignmentObjectDAO extends AssignmentObjectDAO {

	@Override
	public boolean createDynamicTable(AssignmentObjectEO assignmentObjectEO, String idFieldName, Session session) throws AppException {
		StringBuffer dynamicTableQuery = new StringBuffer();
		Connection connection = null;
		boolean isTablecreated = false;
		PreparedStatement preparedStatement = null;
		boolean isTertiaryObjectAvailable = false;

		try {
			// The callback hands back the connection passed to it, so both DDL statements below
			// run on the connection the session holds.
			connection = session.doReturningWork(new ReturningWork<Connection>() {
				@Override
				public Connection execute(Connection connection) throws SQLException {
					return connection;
				}
			});
			String tableName = assignmentObjectEO.getAssignmentTableName();
			// Key names are derived from the object name: for object name task, the key column is
			// TASK_A_ID and the sequence created below is TASK_A_ID_SEQ.
			String primaryColumnName = assignmentObjectEO.getObjectName().toUpperCase() + "_A";
			dynamicTableQuery.append(" CREATE TABLE  ");
			dynamicTableQuery.append(tableName.toUpperCase());
			dynamicTableQuery.append(" ( ");
			dynamicTableQuery.append(" GUID VARCHAR2(15), ");
			dynamicTableQuery.append(primaryColumnName + "_ID NUMBER NOT NULL,");
			
			// Each linked object gets a NUMBER column named from selectObject's result plus _P, _S
			// or _T, paired with its own GUID column.
			idFieldName = selectObject(assignmentObjectEO.getPrimaryObjectName(), assignmentObjectEO.getOrgId());
			dynamicTableQuery.append(idFieldName + "_P NUMBER,");
			dynamicTableQuery.append(" GUID_P VARCHAR2(15),");
			
			idFieldName = selectObject(assignmentObjectEO.getSecondaryObjectName(), assignmentObjectEO.getOrgId());
			dynamicTableQuery.append(idFieldName + "_S NUMBER,");
			dynamicTableQuery.append(" GUID_S VARCHAR2(15),");

			// A null or empty tertiary name leaves out both _T columns, giving a two-sided table.
			isTertiaryObjectAvailable = assignmentObjectEO.getTertiaryObjectName() != null
					&& !assignmentObjectEO.getTertiaryObjectName().equals("");

			if (isTertiaryObjectAvailable) {
				idFieldName = selectObject(assignmentObjectEO.getTertiaryObjectName(), assignmentObjectEO.getOrgId());
				dynamicTableQuery.append(idFieldName + "_T NUMBER,");
				dynamicTableQuery.append("GUID_T VARCHAR2(15),");
			}
			
			// IS_SEEDED holds the seeded flag a save writes with the sides exchanged (CommonAssignmentDAO.save)
			dynamicTableQuery.append(" IS_SEEDED VARCHAR2(1), ");
			dynamicTableQuery.append(" CREATED_BY NUMBER, CREATED_ON NUMBER, LAST_MODIFIED_BY NUMBER, LAST_MODIFIED_ON NUMBER, ");
			dynamicTableQuery.append(" CONSTRAINT " + tableName.toUpperCase() + "_PK PRIMARY KEY (" + primaryColumnName + "_ID)");
			dynamicTableQuery.append(" ) ");

			preparedStatement = connection.prepareStatement(dynamicTableQuery.toString());
			preparedStatement.execute();

			dynamicTableQuery = new StringBuffer();
			dynamicTableQuery.append(" CREATE ");
			dynamicTableQuery.append(" SEQUENCE ");
			dynamicTableQuery.append(primaryColumnName + "_ID_SEQ");
			dynamicTableQuery.append(" START WITH 1 ");
			dynamicTableQuery.append(" INCREMENT BY 1 ");
			dynamicTableQuery.append(" MAXVALUE 999999999 ");
			dynamicTableQuery.append(" NOCACHE NOCYCLE ");

			// The table statement is closed before the variable is reused, so the finally block
			// only has the sequence statement left to close.
			if (preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}

			preparedStatement = connection.prepareStatement(dynamicTableQuery.toString());
			preparedStatement.execute();

			// Set only after both statements have run; while it is false, the finally block calls
			// rollback before closing.
			isTablecreated = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "createDynamicTable", exception.getMessage(), exception);
		} finally {
			if (preparedStatement != null) {
				try {
					if (!isTablecreated) {
						connection.rollback();
					}
					DatabaseUtilities.close(null, preparedStatement, null);
				} catch (Exception exception) {
					throw new AppException(getClass().getName(), "createDynamicTable", exception.getMessage(), exception);
				}
			}
		}
		return isTablecreated;
	}

}
