/*
 * Keeps assignment records in COR_ASSIGNMENTS for one organization, together with the
 * per-assignment table, the sequence and the object definition rows (sections, fields, binaries,
 * entities, objects) tied to each record. Reads go through a Hibernate session opened for the call
 * and closed before it returns. Deletes, DDL and metadata lookups use JDBC connections from
 * DatabaseUtilities. New records are saved through the subclass's createDynamicTable before they
 * are merged. Deletion runs in this order: the COR_ASSIGNMENTS row, the table, the sequence, then
 * deleteAssignmentObject. DDL and the column check share quoteIdentifier and foldCase so that they
 * name tables and columns in the same case. Tertiary columns are handled in two steps:
 * selectObject resolves an object's ID_FIELD_NAME, then the existence check or the ALTER TABLE
 * uses that name with a _T suffix.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.AssignmentObjectEO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * Abstract because subclasses must supply createDynamicTable. The class has no fields, so no state
 * carries over between calls; every method gets its session or connection from the organization id
 * it is given or from the entity.
 */
public abstract class AssignmentObjectDAO {

	/*
	 * Method - save
	 * Return Type - AssignmentObjectEO
	 * Parameter - AssignmentObjectEO assignmentObjectEO,String tableName, Session session 
	 * Description - This method will save the data in CorAssignment based on conditions.
	 *               Also calls the create dynamic table method if assignmentId is 0
	 */
	public AssignmentObjectEO save(AssignmentObjectEO assignmentObjectEO,String tableName, Session session) throws AppException {
		
		String idFieldName = null;
		
		try {
			// An assignment id of 0 marks a record that has not been stored yet. Its table is
			// created before the merge, so if createDynamicTable throws, nothing is merged.
			if(assignmentObjectEO.getAssignmentId() == 0){
			  createDynamicTable(assignmentObjectEO,idFieldName,session);
			}
			// Hibernate's merge returns the managed instance, and that instance is what this
			// method returns, so callers must use the return value. This method never flushes,
			// commits or closes the session; the caller owns all three.
			assignmentObjectEO = (AssignmentObjectEO) session.merge(assignmentObjectEO);
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return assignmentObjectEO;
	}

   /*
    * Method - createDynamicTable
	* Return Type - boolean
 	* Parameter - AssignmentObjectEO assignmentObjectEO,String idFieldName, Session session 
	* Description- This method will create the dynamic table
	*/
	public abstract boolean createDynamicTable(AssignmentObjectEO assignmentObjectEO, String idFieldName, Session session) throws AppException;
	
	 /*
     * Method - fetch
     * Return Type - List<AssignmentObjectEO>
     * Parameter - String objectName, String displayName, int organizationId
     * Description- This method will return the data of CorAssignment from Database 
     *              based on conditions 
     */
	public List<AssignmentObjectEO> fetch(String objectName, String displayName,int organizationId) throws AppException {
		List<AssignmentObjectEO> assignmentObjectEOList = null;
		Session session = null;
		Criteria criteria = null;
		boolean isObjectNameAvailable = false;
		boolean isDisplyNameAvailable = false;
		
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(AssignmentObjectEO.class);
			// A null name and an empty string both count as absent. A blank string such as " "
			// counts as present and is matched literally.
			isObjectNameAvailable = (objectName != null && !objectName.equals(""));
			isDisplyNameAvailable = (displayName != null && !displayName.equals(""));
			
			// Each filter is a case-insensitive equality. With neither filter present the criteria
			// has no restriction, and every row comes back in no set order.
			if(isObjectNameAvailable){
				criteria.add(Restrictions.eq("objectName", objectName).ignoreCase());
			}
			if(isDisplyNameAvailable){
				criteria.add(Restrictions.eq("displayName", displayName).ignoreCase());
			}
			
			assignmentObjectEOList = criteria.list();
			
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		finally {
			// The session is closed whether the query worked or not. An exception thrown while
			// closing is wrapped the same way as a query failure.
			try {
				if(session != null) {
					session.close();
				}
			}
			catch(Exception exception) {
				throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
			}
		}

		// The session is closed by now, so the entities in the list are detached from it.
		return assignmentObjectEOList;
	}
	
	/*
     * Method - fetchAll
     * Return Type - List<AssignmentObjectEO>
     * Parameter - int organizationId
     * Description- This method will return all the data of CorAssignment from Database 
     */
	public List<AssignmentObjectEO> fetchAll(int organizationId) throws AppException {
		
		Criteria criteria = null;
		Session session  = null;
		List<AssignmentObjectEO> assignmentObjectEOList = null;
	
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(AssignmentObjectEO.class);
			// Rows are sorted by objectType first, and objectName only breaks ties within the same
			// type.
			criteria.addOrder(Order.asc("objectType"));
			criteria.addOrder(Order.asc("objectName"));
			assignmentObjectEOList = criteria.list();
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		
		finally {
			try {
				if(session != null) {
					session.close();
				}
			}
			catch(Exception exception) {
				throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
			}
		}
		
		return assignmentObjectEOList;
	}
	
	/*
     * Method - fetch
     * Return Type - List<Map<?, ?>>
     * Parameter - loggedUserId,orgId
     * Description- This method will return the data of CorAssignment visible to the logged user from Database 
     */
	public List<Map<?, ?>> fetch(int loggedUserId,int orgId) throws AppException {
		
		Session session = null;
		StringBuffer fetchAssignmentQuery  = null;
		SQLQuery sqlQuery = null;
		List<Map<?,?>> assignmentWithPrivilegeList = null;
		String sharingInjectedQuery = null;
		
		try {
			fetchAssignmentQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(orgId);
			fetchAssignmentQuery.append(" SELECT ");
			// The double-quoted aliases fix the column labels in upper case. Because of that, the
			// row maps have keys such as OBJECT_NAME and ASSIGNMENT_ID on both Oracle and
			// PostgreSQL.
			fetchAssignmentQuery.append(" ASSOBJ.OBJECT_NAME AS \"OBJECT_NAME\", ");
			fetchAssignmentQuery.append(" ASSOBJ.ASSIGNMENT_ID AS \"ASSIGNMENT_ID\", ");
			fetchAssignmentQuery.append(" ASSOBJ.OBJECT_TYPE AS \"OBJECT_TYPE\", ");
			fetchAssignmentQuery.append(" ASSOBJ.PRIMARY_OBJECT_NAME AS \"PRIMARY_OBJECT_NAME\", ");
			fetchAssignmentQuery.append(" ASSOBJ.PRIMARY_COLUMN_1 AS \"PRIMARY_COLUMN_1\", ");
			fetchAssignmentQuery.append(" ASSOBJ.SECONDARY_OBJECT_NAME AS \"SECONDARY_OBJECT_NAME\", ");
			fetchAssignmentQuery.append(" ASSOBJ.SECONDARY_COLUMN_1 AS \"SECONDARY_COLUMN_1\", ");
			fetchAssignmentQuery.append("ASSOBJ.LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\" ");
			fetchAssignmentQuery.append(" FROM ");
			fetchAssignmentQuery.append(" COR_ASSIGNMENTS ASSOBJ");	
			fetchAssignmentQuery.append(" ORDER BY ");	
			fetchAssignmentQuery.append(" ASSOBJ.OBJECT_TYPE ");
				
			// The table name and the alias ASSOBJ are passed along with the user and organization.
			// Only the text this call returns is executed, so which rows come back depends on it.
			sharingInjectedQuery = RecordSharingUtil.mergeSharingQuery(fetchAssignmentQuery.toString(), "COR_ASSIGNMENTS", "ASSOBJ", loggedUserId, orgId);
			
			sqlQuery = session.createSQLQuery(sharingInjectedQuery);
			// Each result row becomes a Map from column alias to value instead of an entity, which
			// is why the method returns a List of maps.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			assignmentWithPrivilegeList = sqlQuery.list();
		}
		
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		
		finally {
			// Clearing the session before closing it drops anything the query loaded into it.
			if (session != null) {
				session.clear();
			    session.close();
			}
		}
	    return assignmentWithPrivilegeList;
	}
	
	 /*
     * Method-delete
     * Return type-boolean
     * parameters-AssignmentObjectEO assignmentObjectEO
     * Description-delete the data from corAssignment based on primaryKey, drops the assignment table
     *             and its sequence, then removes the related object definition
     */
	public boolean delete(AssignmentObjectEO assignmentObjectEO) throws AppException{
		
		StringBuffer deleteQuery = null;
		Connection connection = null;
		int parameterIndex = 0 ;
		// Both names are upper-cased here, but quoteIdentifier folds them again. On a database
		// that is not Oracle they end up in lower case.
		String primaryColumnName = assignmentObjectEO.getObjectName().toUpperCase();
		boolean isTableDeleted = false;
		PreparedStatement preparedStatement = null;
		String tableName =assignmentObjectEO.getAssignmentTableName().toUpperCase();
		
		
		try {
			deleteQuery = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(assignmentObjectEO.getOrgId());
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" COR_ASSIGNMENTS ");
			deleteQuery.append(" WHERE ASSIGNMENT_ID = ? ");
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			parameterIndex++;
			// The assignment id is the only bind parameter. If no row has that id, the delete
			// affects nothing and the drops below still run.
			preparedStatement.setInt(parameterIndex, assignmentObjectEO.getAssignmentId());
			
			preparedStatement.executeUpdate();
			
			deleteQuery = new StringBuffer();
			
			
			deleteQuery.append(" DROP ");
			// The table name comes from the entity and is quoted in the case unquoted names fold to; if that table
			// does not exist the DROP throws and the sequence and object definition are left in
			// place.
			deleteQuery.append(new StringBuilder (" TABLE " ).append(quoteIdentifier(tableName)).toString());
			// The first statement is closed before the variable is reused. The connection stays
			// open, because the drops and the final commit run on it.
			if(preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}

			preparedStatement = connection.prepareStatement(deleteQuery.toString());
		
			preparedStatement.executeUpdate();
			deleteQuery = new StringBuffer();
			
			deleteQuery.append(" DROP ");
			// For example, an object named Invoice gives INVOICE_A_ID_SEQ, which quoteIdentifier
			// turns into "invoice_a_id_seq" on PostgreSQL and "INVOICE_A_ID_SEQ" on Oracle.
			deleteQuery.append(new StringBuilder(" SEQUENCE  ").append(quoteIdentifier(primaryColumnName + "_A_ID_SEQ")).toString());
			if(preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}

			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			
			preparedStatement.executeUpdate();
			// deleteAssignmentObject opens its own connection through getDBConnection and commits
			// there. Whatever flag it returns becomes this method's return value.
			isTableDeleted = deleteAssignmentObject(assignmentObjectEO);
			
			// The commit on this connection is the last step. If any earlier statement or
			// deleteAssignmentObject throws, it is never reached.
			connection.commit();
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "delete", exception.getMessage(), exception);
		}
		 finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			}
			catch(Exception exception) {
				throw new AppException(this.getClass().getName(), "delete", exception.getMessage(), exception);
			}
		}
		
		return isTableDeleted;		
		
	}
	
	 /*
     * Method-deleteAssignmentObject
     * Return type-boolean
     * parameters-AssignmentObjectEO assignmentObjectEO
     * Description-delete the sections, fields, binaries, entities and object definition based on the object name.
     *             Failures are not propagated; the method returns false instead
     */
	private boolean deleteAssignmentObject(AssignmentObjectEO assignmentObjectEO) throws AppException {
		StringBuffer deleteQuery = new StringBuffer();
		Connection connection = null;
		boolean isRecordDeleted = false;
		int parameterIndex = 0;
		int sectionId = 0;
		PreparedStatement preparedStatement = null;
		String objectName = assignmentObjectEO.getObjectName();
		ResultSet resultSet = null;
		
		try {
			// Auto-commit is switched off so that every delete below belongs to one transaction,
			// which is committed at the end or rolled back in the catch.
			connection = DatabaseUtilities.getDBConnection(assignmentObjectEO.getOrgId());
			connection.setAutoCommit(false);
			
			deleteQuery = new StringBuffer();
			// The section ids are read first because each section needs its fields removed before
			// the section row itself can go.
			deleteQuery.append(" SELECT ");
			deleteQuery.append(" SECTION_ID ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_SECTIONS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_ID =  ");
			deleteQuery.append(" ( SELECT   ");
			deleteQuery.append(" OBJECT_ID ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_OBJECTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_NAME = ? )");
			
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			
			parameterIndex++;
			preparedStatement.setString(parameterIndex, objectName);
			
			resultSet = preparedStatement.executeQuery();
			
			// Each section is handled on this same connection, so its deletes join this
			// transaction. The flag is overwritten on every pass and set to true again once the
			// object row is removed.
			while(resultSet.next()){
					sectionId = resultSet.getInt("SECTION_ID");
					isRecordDeleted = deleteRecordsBasedOnSection(connection, sectionId);
			}	
			
			// The parameter index starts again at 0 because each new statement binds its only
			// parameter at position 1.
			parameterIndex = 0;
			deleteQuery = new StringBuffer();
			deleteQuery = new StringBuffer();
			// Binaries are found through the object id that PFM_OBJECTS holds for the object name.
			// With no matching object the subquery returns nothing and no rows are deleted.
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_BINARIES ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_ID =  ");
			deleteQuery.append(" ( SELECT   ");
			deleteQuery.append(" OBJECT_ID ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_OBJECTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_NAME = ? )");
			
			if(preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}
			
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			
			parameterIndex++;
			preparedStatement.setString(parameterIndex, objectName);
				
			preparedStatement.executeUpdate();
			
			parameterIndex = 0;
			deleteQuery = new StringBuffer();
			deleteQuery = new StringBuffer();
			// Entities are removed by the same subquery on object name as the binaries, before the
			// object row they depend on disappears.
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_ENTITIES ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_ID =  ");
			deleteQuery.append(" ( SELECT   ");
			deleteQuery.append(" OBJECT_ID ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_OBJECTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_NAME = ? )");
			
			if(preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}
			
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			
			parameterIndex++;
			preparedStatement.setString(parameterIndex, objectName);
				
			preparedStatement.executeUpdate();
			
			parameterIndex = 0;
			deleteQuery = new StringBuffer();
			// PFM_OBJECTS is deleted last. Every earlier delete finds its rows through a subquery
			// on this table, so removing it first would make those deletes match nothing.
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_OBJECTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" OBJECT_NAME = ? ");
			
			if(preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}
			
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			
			parameterIndex++;
			preparedStatement.setString(parameterIndex, objectName);
				
			preparedStatement.executeUpdate();
			
			connection.commit();
			isRecordDeleted = true;
		}
		 catch(Exception exception) {
			 // The rollback undoes every delete made in this transaction, including the section
			 // and field deletes made through deleteRecordsBasedOnSection.
			 connection.rollback();
			 throw new AppException(this.getClass().getName(), "deleteAssignmentObject", exception.getMessage(), exception);
		}
		 finally {
			 try {
				if(connection != null) {
					// Auto-commit is set back to true before the connection is handed to close, so
					// the next user of the connection does not inherit manual transaction mode.
					connection.setAutoCommit(true);
				}
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			}
			catch(Exception exception) {
				throw new AppException(this.getClass().getName(), "deleteAssignmentObject", exception.getMessage(), exception);
			}
		     // A return inside finally replaces any exception thrown in the try or catch. The
		     // caller therefore gets the flag's current value rather than an AppException.
		     return isRecordDeleted;	
		}
		
	}
	
	 /*
     * Method-deleteRecordsBasedOnSection
     * Return type-boolean
     * parameters-Connection connection,int sectionId
     * Description-delete the fields of the section and the section itself based on sectionId
     */
	private boolean deleteRecordsBasedOnSection(Connection connection, int sectionId) throws AppException {
		
		boolean isRecordsDeleted = false;
		int parameterIndex = 0;
		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		
		try {
			
			// Fields are deleted before their section so that no PFM_FIELDS row is left pointing
			// at a removed section id.
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_FIELDS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" SECTION_ID = ? ");
			
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, sectionId);
			
			preparedStatement.executeUpdate();
			
			parameterIndex = 0;
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" PFM_SECTIONS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" SECTION_ID = ? ");
			if(preparedStatement != null) {
				DatabaseUtilities.close(null, preparedStatement, null);
			}
			
			preparedStatement = connection.prepareStatement(deleteQuery.toString());
			
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, sectionId);
			
			preparedStatement.executeUpdate();
			
			// The flag is set only after both deletes have run; any failure before that is
			// rethrown as an AppException instead.
			isRecordsDeleted = true;
			
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteRecordsBasedOnSection", exception.getMessage(), exception);
		}
		finally{
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "deleteRecordsBasedOnSection", exception.getMessage(), exception);
			}
		}
		return isRecordsDeleted;
	}

	 /*
     * Method-doesTertiaryColumnAlreadyExist
     * Return type-boolean
     * parameters-String tableName,String tertiaryObjectName, int organizationId
     * Description-used to get details  from databseMetaData  based on conditions
     */
	public boolean doesTertiaryColumnAlreadyExist(String tableName,String tertiaryObjectName, int organizationId) throws AppException{
		
		boolean doesTertiaryColumnAlreadyExist = false;
		Connection connection = null;
		DatabaseMetaData databaseMetaData = null;
		String tertiaryColumnName = null;
		String tertiaryIdFieldName=null;
		
		try {
			
			// selectObject opens and closes its own connection before this method opens one. If
			// the object has no entity row, it returns null.
			tertiaryIdFieldName = selectObject(tertiaryObjectName, organizationId);
			tertiaryColumnName = tertiaryIdFieldName + "_T";
			connection = DatabaseUtilities.getDBConnection(organizationId);
			databaseMetaData = connection.getMetaData();
				
			// Null catalog and schema search every schema. Both names are folded the same way
			// quoteIdentifier folds them, so a column created by addTertiaryColumn is found. In
			// JDBC metadata the names act as patterns, and _ matches any single character.
			ResultSet result = databaseMetaData.getColumns(null, null, foldCase(tableName), foldCase(tertiaryColumnName));
			
			// Any row returned marks the column as present; the loop only reports whether one
			// exists.
			while(result.next()) {
			
				doesTertiaryColumnAlreadyExist = true;
			}
			
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "doesTertiaryColumnAlreadyExist", exception.getMessage(), exception);
		}
		finally{
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "doesTertiaryColumnAlreadyExist", exception.getMessage(), exception);
			}
		}
		return doesTertiaryColumnAlreadyExist;
		
	}
	/*
	 * Method- addTertiaryColumn
	 * Return Type- boolean
	 * Parameter- String assignmentTableName, String tertiaryObjectName,int organizationId
	 * Description- used to add tertiary column
	 */
	public boolean addTertiaryColumn(String assignmentTableName, String tertiaryObjectName,int organizationId) throws AppException{
		
		boolean isTertiaryColumnAdded = false;
		StringBuffer alterTableQuery = null;
		Connection connection = null;
		String idFieldName = null;
		PreparedStatement preparedStatement = null;
		
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			alterTableQuery = new StringBuffer();
			alterTableQuery.append(" ALTER ");
			alterTableQuery.append(" TABLE ");
			// For example, table asg_tab with id field ACCOUNT_ID on PostgreSQL builds ALTER TABLE
			// "asg_tab" ADD "account_id_t" NUMERIC.
			alterTableQuery.append(new StringBuilder().append(quoteIdentifier(assignmentTableName)).toString());
			alterTableQuery.append(" ADD ");
			idFieldName = selectObject(tertiaryObjectName, organizationId);
			alterTableQuery.append(quoteIdentifier(idFieldName + "_T"));
			alterTableQuery.append(" NUMERIC ");
			
			preparedStatement = connection.prepareStatement(alterTableQuery.toString());
			preparedStatement.executeUpdate();
			// Adding a column that already exists makes the database raise an error, which
			// surfaces as an AppException. doesTertiaryColumnAlreadyExist is the check to make
			// first.
			connection.commit();
			
			isTertiaryColumnAdded = true;
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "addTertiaryColumn", exception.getMessage(), exception);
		}
		finally{
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "addTertiaryColumn", exception.getMessage(), exception);
			}
		}
	
		return isTertiaryColumnAdded;
	}

	/*
	 * Method- quoteIdentifier
	 * Return Type- String
	 * Parameter- String name
	 * Description- returns the name, in the case the database folds unquoted names to, as a quoted SQL
	 *               identifier, quoting each dot-separated part
	 */
	private static String quoteIdentifier(String name) {
		// Folding happens before quoting because quoted identifiers keep their case, and the
		// assignment tables and sequences are created unquoted.
		StringBuilder quoted = new StringBuilder();
		// The limit -1 keeps empty parts, so "a.b" becomes "a"."b" and "x." becomes "x"."". On
		// Oracle, "a.b" becomes "A"."B".
		for (String part : foldCase(name).split("\\.", -1)) {
			if (quoted.length() > 0) {
				quoted.append('.');
			}
			// A double quote inside a part is doubled, the standard SQL escape, so a"b becomes
			// "a""b".
			quoted.append('"').append(part.replace("\"", "\"\"")).append('"');
		}
		return quoted.toString();
	}

	// Unquoted names are stored in upper case by Oracle and in lower case by PostgreSQL.
	private static String foldCase(String name) {
		// Only an exact match with ORACLE picks upper case; any other value, including null, picks
		// lower case.
		return "ORACLE".equals(DatabaseUtilities.getDBType()) ? name.toUpperCase() : name.toLowerCase();
	}

    /*
     * Method-selectObject
     * Return Type-String
     * parameters-String objectName,int orgId
     * Description-used to fetch the selected object
     */
	public String  selectObject(String objectName, int orgId) throws AppException{
		
		String idFieldName = null;
		StringBuffer getObjectNameQuery = null;
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		int parameterIndex = 0;
		ResultSet resultSet =null;
		
		try{
			connection = DatabaseUtilities.getDBConnection(orgId);
			getObjectNameQuery = new StringBuffer();
			getObjectNameQuery.append(" SELECT ID_FIELD_NAME ");
			getObjectNameQuery.append("  FROM  ");
			getObjectNameQuery.append(" PFM_ENTITIES ");
			getObjectNameQuery.append(" WHERE ");
			getObjectNameQuery.append(" OBJECT_ID = (SELECT ");
			getObjectNameQuery.append(" OBJECT_ID ");
			getObjectNameQuery.append(" FROM PFM_OBJECTS ");
			getObjectNameQuery.append(" WHERE ");
			// The scalar subquery with = raises a database error if several PFM_OBJECTS rows share
			// the name. That error reaches the caller as an AppException.
			getObjectNameQuery.append(" OBJECT_NAME = ? )");
						
			preparedStatement = connection.prepareStatement(getObjectNameQuery.toString());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, objectName);
			
			resultSet = preparedStatement.executeQuery();
			
			// Only the first row is read. With no matching entity the method returns null.
			if(resultSet.next()) {
				idFieldName = resultSet.getString("ID_FIELD_NAME");
			}
			
		}
		catch(Exception exception) {
			throw new AppException(this.getClass().getName(), "selectObject", exception.getMessage(), exception);
		}
		finally{	
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "selectObject", exception.getMessage(), exception);
			}
		}
		return idFieldName;
		
   }

	/*
	 * Method - getPrimaryAndSecondaryIdField
	 * Return Type - List<String>
	 * Parameter - String primaryObjectName,String secondaryObjectName,int orgId
	 * Description - This method will return ID_FIELD_NAME based on conditions
	 */
	public List<String> getPrimaryAndSecondaryIdField(String primaryObjectName,String secondaryObjectName,int orgId) throws AppException{
		
		String idFieldName =  null;
		StringBuffer getObjectNameQuery = null;
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		ResultSet resultSet =null;
		List<String>idFieldNameList = new ArrayList<String>();
		int parameterIndex = 0;
		
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			getObjectNameQuery = new StringBuffer();
			// The WHERE condition on OBJ discards unmatched rows, so the LEFT JOIN behaves like an
			// inner join and only entities of the two named objects come back.
			getObjectNameQuery.append(" SELECT ENT.ID_FIELD_NAME ");
			getObjectNameQuery.append(" FROM PFM_ENTITIES ENT ");
			getObjectNameQuery.append(" LEFT JOIN PFM_OBJECTS OBJ ");
			getObjectNameQuery.append(" ON (ENT.OBJECT_ID      = OBJ.OBJECT_ID) ");
			getObjectNameQuery.append(" WHERE OBJ.OBJECT_NAME IN (?,?) ");
			getObjectNameQuery.append(" ORDER BY ");
			// The CASE ranks rows of the primary object 1 and rows of the secondary object 2. For
			// primary A and secondary B this gives the list [idA, idB].
			getObjectNameQuery.append(" CASE OBJ.OBJECT_NAME ");
			getObjectNameQuery.append(" WHEN ? ");
			getObjectNameQuery.append(" THEN 1 ");
			getObjectNameQuery.append(" WHEN ? ");
			getObjectNameQuery.append(" THEN 2 ");
			getObjectNameQuery.append(" END ");
			
			preparedStatement = connection.prepareStatement(getObjectNameQuery.toString());
			
			// Four placeholders are bound in the order they appear: the IN list (primary,
			// secondary), then the two WHEN branches (primary, secondary).
			parameterIndex++;
			preparedStatement.setString(parameterIndex, primaryObjectName);
			parameterIndex++;
			preparedStatement.setString(parameterIndex, secondaryObjectName);
			parameterIndex++;
			preparedStatement.setString(parameterIndex, primaryObjectName);
			parameterIndex++;
			preparedStatement.setString(parameterIndex, secondaryObjectName);
			resultSet = preparedStatement.executeQuery();
			
			// The list can hold zero, one, two or more names. If the primary has no entity row,
			// the secondary's name sits at index 0.
			while(resultSet.next()) {
				idFieldName = resultSet.getString("ID_FIELD_NAME");
				idFieldNameList.add(idFieldName);
			}	
		}
		catch(Exception exception) {
			throw new AppException( this.getClass().getName(), "getPrimaryAndSecondaryIdField", exception.getMessage(), exception);
		}
		finally{
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "getPrimaryAndSecondaryIdField", exception.getMessage(), exception);
			}
		}
			
		return idFieldNameList;
		
	}
	
	/*
	 * Method - fetchAssignmentObject
	 * Return Type - AppEO
	 * Parameter - int assignmentId, int organizationId
	 * Description - This method will return assignment object based on assignmentId
	 */
	public AppEO fetchAssignmentObject(int assignmentId, int organizationId) throws AppException {

		AssignmentObjectEO assignmentObjectEO = null;
		Session session = null;
		Criteria criteria = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(AssignmentObjectEO.class);
			criteria.add(Restrictions.eq("assignmentId", assignmentId));
			// uniqueResult returns null when no row has this id and throws when more than one
			// does; that exception is wrapped as an AppException.
			assignmentObjectEO = (AssignmentObjectEO) criteria.uniqueResult();
		}
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAssignmentObject", exception.getMessage(), exception);
		}
		finally {
			if(session != null) {
				session.close();
			}
		}
		// The entity is returned under its AppEO type, so callers cast it back to
		// AssignmentObjectEO to reach its fields.
		return assignmentObjectEO;
	}
	
}
