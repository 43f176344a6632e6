/*
 * Creates, for an assignment object, a PostgreSQL table and a matching id sequence by running DDL
 * on the JDBC connection behind the given Hibernate session. createDynamicTable overrides
 * AssignmentObjectDAO's version. It builds one CREATE TABLE with a key column, per-side id and
 * GUID columns, the seeded flag and audit columns, executes it, and only then builds and runs the
 * CREATE SEQUENCE statement.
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

public class PostgresAssignmentObjectDAO extends AssignmentObjectDAO {
	/**
	 * Returns true only after both statements have run; any failure is thrown as an AppException,
	 * so false never reaches the caller.
	 */
	@Override
	public boolean createDynamicTable(AssignmentObjectEO assignmentObjectEO, String idFieldName, Session session) throws AppException {
		StringBuffer dynamicTableQuery = new StringBuffer();
		Connection connection = null;
		boolean isTablecreated = false;
		PreparedStatement preparedStatement = null;
		boolean isTertiaryObjectAvailable = false;

		try {

			// doReturningWork hands back the session's own connection; only the statements are
			// closed here, so the session keeps ownership of the connection.
			connection = session.doReturningWork(new ReturningWork<Connection>() {
				@Override
				public Connection execute(Connection connection) throws SQLException {
					return connection;
				}
			});

			String tableName = assignmentObjectEO.getAssignmentTableName();
			// Example: an object name of order gives the base ORDER_A, the key column ORDER_A_ID
			// and the sequence ORDER_A_ID_SEQ.
			String primaryColumnName = assignmentObjectEO.getObjectName().toUpperCase() + "_A";

			dynamicTableQuery.append(" CREATE TABLE  ");
			dynamicTableQuery.append(tableName.toUpperCase() + "");

			dynamicTableQuery.append(" ( ");
			dynamicTableQuery.append(" GUID VARCHAR(15), ");
			// primarykey object name_A
			dynamicTableQuery.append(primaryColumnName + "_ID NUMERIC NOT NULL,");
			// =============PRIMARY FIELD=========================//
			idFieldName = selectObject(assignmentObjectEO.getPrimaryObjectName(), assignmentObjectEO.getOrgId());
			// Each side's id column is named from what selectObject returns for that side's object
			// name. The _P, _S and _T suffixes keep the sides apart even when two sides share a
			// field name.
			dynamicTableQuery.append(idFieldName + "_P NUMERIC,");
			dynamicTableQuery.append("GUID_P VARCHAR(15),");

			// =============SECONDARY FIELD=========================//
			idFieldName = selectObject(assignmentObjectEO.getSecondaryObjectName(), assignmentObjectEO.getOrgId());
			dynamicTableQuery.append(idFieldName + "_S NUMERIC,");
			dynamicTableQuery.append("GUID_S VARCHAR(15),");

			// =============TERTIARY FIELD=========================//
			isTertiaryObjectAvailable = assignmentObjectEO.getTertiaryObjectName() != null && !assignmentObjectEO.getTertiaryObjectName().equals("");
			if (isTertiaryObjectAvailable) {
				idFieldName = selectObject(assignmentObjectEO.getTertiaryObjectName(), assignmentObjectEO.getOrgId());
				dynamicTableQuery.append(idFieldName + "_T NUMERIC,");
				dynamicTableQuery.append("GUID_T VARCHAR(15),");
			}

			// IS_SEEDED holds the seeded flag a save writes with the sides exchanged (CommonAssignmentDAO.save)
			dynamicTableQuery.append(" IS_SEEDED VARCHAR(1), ");
			dynamicTableQuery.append(" CREATED_BY NUMERIC, CREATED_ON NUMERIC, LAST_MODIFIED_BY NUMERIC, LAST_MODIFIED_ON NUMERIC, ");

			// Example: a table name of asg_orders gives the constraint ASG_ORDERS_PK on
			// ORDER_A_ID.
			dynamicTableQuery.append(" CONSTRAINT " + tableName.toUpperCase() + "_PK PRIMARY KEY ("
					+ primaryColumnName + "_ID)");

			dynamicTableQuery.append(" ) ");

			// The table statement runs before the sequence text is built, so a failure here means
			// the sequence is never attempted.
			preparedStatement = connection.prepareStatement(dynamicTableQuery.toString());
			preparedStatement.execute();

			dynamicTableQuery = new StringBuffer();

			// =============CREATE SEQUENCE=========================//

			dynamicTableQuery.append(" CREATE ");
			dynamicTableQuery.append(" SEQUENCE ");
			dynamicTableQuery.append(primaryColumnName + "_ID_SEQ");
			dynamicTableQuery.append(" MINVALUE 1 ");
			// Sequence values run from 1 to 999999999 in steps of 1.
			dynamicTableQuery.append(" MAXVALUE 999999999 ");

			dynamicTableQuery.append(" START WITH 1 ");
			dynamicTableQuery.append(" INCREMENT BY 1 ");
			// The first statement is closed before the variable is reused for the sequence
			// statement.
			if (preparedStatement != null)
				DatabaseUtilities.close(null, preparedStatement, null);
			preparedStatement = connection.prepareStatement(dynamicTableQuery.toString());
			preparedStatement.execute();
			isTablecreated = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "createDynamicTableforPostGres", exception.getMessage(), exception);
		} finally {
			if (preparedStatement != null) {
				try {
					// A rollback is attempted only when some statement was prepared and the two
					// steps did not both finish. An error during rollback or close becomes an
					// AppException, which replaces the original one.
					if (!isTablecreated) {
						connection.rollback();
					}
					DatabaseUtilities.close(null, preparedStatement, null);
				} catch (Exception exception) {
					throw new AppException(this.getClass().getName(), "createDynamicTable", exception.getMessage(), exception);
				}
			}
		}
		return isTablecreated;
	}
}
