/*
 * Reads and writes the records behind user input parameters, value sets and executable job types,
 * using plain JDBC for most lookups and Hibernate sessions for entity loading and saving. Methods
 * that take a Connection use the caller's connection and close only their own statement and result
 * set. fetchInputParams, getDynamicTableName and getUserInputExecutionEO open their own connection
 * and close it. Hibernate sessions are opened per call from an organization id and are cleared and
 * closed before returning. Each method wraps any failure, including failures while closing
 * resources, in an AppException carrying this class's name or the cause's class name and a method
 * label.
 */
package com.evravan.core.dao;

import com.evravan.appdatacore.vo.ValueSetColumnVO;
import com.evravan.appdatacore.vo.ValueSetDependentColumnVO;
import com.evravan.appdatacore.vo.ValueSetStaticValueVO;
import com.evravan.appdatacore.vo.ValueSetVO;
import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.InputParamEO;
import com.evravan.core.entity.InputParamExecutionEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

/**
 * Declares no fields, so calls share no state and every resource is obtained and released within a
 * single method call.
 */
public class UserInputParamDAO {

  /**
   * Finds the job type whose platform object has the given display name, through a subquery on
   * PFM_OBJECTS, and returns its implementer class path, app short code and user input bean id as
   * a JSON string.
   */
  public String getUserInputBeanDetails(String jobDisplayName, Connection connection)
      throws AppException {
    PreparedStatement preparedStatement = null;
    String query = "";
    ResultSet resultSet = null;
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject();
      StringBuffer queryString = new StringBuffer();
      queryString.append(" SELECT IMPLEMENTER_CLASS_PATH, APP_SHORT_CODE, USER_INPUT_BEAN_ID ");
      queryString.append(" FROM COR_EXECUTABLE_JOB_TYPES ");
      queryString.append(" WHERE PFM_OBJECT_ID =  ");
      queryString.append(" (SELECT OBJECT_ID FROM PFM_OBJECTS ");
      queryString.append(" WHERE DISPLAY_NAME= ? )");
      query = queryString.toString();
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setString(1, jobDisplayName);
      resultSet = preparedStatement.executeQuery();
      // Only the first matching row is read; with no match the result is the empty object "{}".
      // org.json's put drops a key when the value is null, so a NULL column leaves that key out of
      // the JSON.
      if (resultSet.next()) {
        jsonObject.put("IMPLEMENTER_CLASS_PATH", resultSet.getString("IMPLEMENTER_CLASS_PATH"));
        jsonObject.put("APP_SHORT_CODE", resultSet.getString("APP_SHORT_CODE"));
        jsonObject.put("USER_INPUT_BEAN_ID", resultSet.getString("USER_INPUT_BEAN_ID"));
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getBeanId", exception.getMessage(), exception);
    } finally {
      try {
        // The connection argument is passed as null so the caller's connection stays open; only
        // the statement and result set created here are closed.
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getImplementerClassPath",
            exception.getMessage(), exception);
      }
    }
    return jsonObject.toString();
  }

  /**
   * Works in two steps: a JDBC query finds the highest INPUT_PARAM_ID stored for the object type
   * and id, then a Hibernate criteria query loads that InputParamEO. It returns null when no id is
   * found or the criteria query matches nothing.
   */
  public InputParamEO fetchInputParams(int objectTypeId, int loggedUserId, int orgId,
      String objectType) throws AppException {
    Session session = null;
    InputParamEO inputParamEO = null;
    Criteria criteria = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    StringBuffer stringBuffer = null;
    // Zero is the "not found" marker checked below; it stays 0 when the query returns no row.
    int inputParamId = 0;
    Connection connection = null;
    try {
      session = HibernateUtils.getHibernateSession(orgId);
      connection = DatabaseUtilities.getDBConnection(orgId);
      stringBuffer = new StringBuffer();
      // Both WHERE conditions fix OBJECT_TYPE and OBJECT_TYPE_ID, so the GROUP BY yields at most
      // one group and therefore at most one row; with no matching rows it yields no row at all.
      stringBuffer.append("SELECT MAX(INPUT_PARAM_ID) AS INPUT_PARAM_ID ");
      stringBuffer.append(" FROM COR_INPUT_PARAMS WHERE OBJECT_TYPE= ? ");
      stringBuffer.append(" AND OBJECT_TYPE_ID = ? GROUP BY OBJECT_TYPE,OBJECT_TYPE_ID");
      preparedStatement = connection.prepareStatement(stringBuffer.toString());
      preparedStatement.setString(1, objectType);
      preparedStatement.setInt(2, objectTypeId);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()) {
        inputParamId = resultSet.getInt("INPUT_PARAM_ID");
      }
      // Ids of zero or below skip the entity lookup and the method returns null.
      if (inputParamId > 0) {
        criteria = session.createCriteria(InputParamEO.class);
        criteria.add(Restrictions.eq("objectTypeId", objectTypeId));
        criteria.add(Restrictions.eq("inputParamId", inputParamId));
        // The creator filter is applied after the highest id is chosen. Example: ids 4 and 9
        // exist, 9 was created by user 5 and 4 by user 7; with loggedUserId 7 the id is 9, the
        // filter fails and the result is null rather than row 4.
        if (loggedUserId > 0) {
          criteria.add(Restrictions.eq("createdBy", loggedUserId));
        }
        inputParamEO = (InputParamEO) criteria.uniqueResult();

      }
    } catch (Exception e) {
      throw new AppException(getClass().getName(), "fetchInputParams", e.getMessage(), e);
    } finally {
      // The Hibernate session and the separately opened JDBC connection are both owned here, so
      // both are released in this block.
      if (session != null) {
        session.clear();
        session.close();
      }
      try {
        DatabaseUtilities.close(connection, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "fetchInputParams", exception.getMessage(),
            exception);
      }
    }
    return inputParamEO;
  }

  /**
   * Deletes one parameter value row on the caller's connection. Nothing here commits, so whether
   * the delete is kept depends on the connection's auto-commit setting or a later commit by the
   * caller. A missing id deletes zero rows without error.
   */
  public void deleteParam(int inputParamValueId, Connection connection) throws AppException {
    PreparedStatement preparedStatement = null;
    String query = "";
    try {
      // The id is an int, so concatenating it can only add digits to the statement text.
      query = new StringBuilder("DELETE FROM COR_INPUT_PARAM_VALUES ")
          .append("WHERE INPUT_PARAM_VALUE_ID =").append(inputParamValueId).toString();
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.execute();
    } catch (Exception exception) {
      throw new AppException(exception.getClass().getName(), "deleteParam", exception.getMessage(),
          exception);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, null);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "deleteParam", exception.getMessage(),
            exception);
      }
    }

  }

  /**
   * Returns the DYNAMIC_TABLE_NAME of the data object with the given name, or an empty string when
   * none exists. The connection is opened here with the fixed argument 1 rather than an
   * organization id taken from the caller.
   */
  public String getDynamicTableName(String dataObjectName) throws AppException {
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    String query = "";
    ResultSet resultSet = null;
    String dynamicTableName = "";
    try {
      connection = DatabaseUtilities.getDBConnection(1);
      query = new StringBuilder("SELECT DYNAMIC_TABLE_NAME FROM XTR_DATA_OBJECTS")
          .append(" WHERE OBJECT_NAME= ?").toString();
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setString(1, dataObjectName);
      resultSet = preparedStatement.executeQuery();

      // Every row is read and each overwrites the previous value, so when several data objects
      // share the name the last row returned wins.
      while (resultSet.next()) {
        dynamicTableName = resultSet.getString("DYNAMIC_TABLE_NAME");
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "deleteParam", exception.getMessage(),
          exception);
    } finally {
      try {
        DatabaseUtilities.close(connection, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "deleteParam", exception.getMessage(),
            exception);
      }
    }
    return dynamicTableName;
  }

  /**
   * Data object popup values are retrieved and returned
   *
   * @param labelColumnName
   * @param valueColumnName
   * @param dynamicTableName
   * @param connection
   * @return
   * @throws AppException
   */
  public List<Map<String, Object>> dataObjectPopupValues(String labelColumnName,
      String valueColumnName, String dynamicTableName, Connection connection) throws AppException {
    // The returned list has one map per row of the named table, each map holding the label under
    // the key "LABLE" and the label joined to the value with "$$" under "RESULT".
    PreparedStatement preparedStatement = null;
    String query = "";
    ResultSet resultSet = null;
    StringBuffer stringBuffer = null;
    Map<String, Object> popupResult = null;
    String result = "";
    List<Map<String, Object>> popUpList = null;
    try {
      stringBuffer = new StringBuffer();
      popupResult = new LinkedHashMap<>();
      popUpList = new ArrayList<>();
      // Table and column names cannot be bound as statement parameters, so a short-lived Statement
      // is opened only for its enquoteIdentifier method. It is closed by try-with-resources before
      // the query runs.
      try (Statement statement = connection.createStatement()) {
        stringBuffer.append("SELECT ");
        stringBuffer.append(enquoteQualifiedName(statement, labelColumnName));
        stringBuffer.append(",");
        stringBuffer.append(enquoteQualifiedName(statement, valueColumnName));
        stringBuffer.append(" FROM ");
        stringBuffer.append(enquoteQualifiedName(statement, dynamicTableName));
      }
      query = stringBuffer.toString();
      preparedStatement = connection.prepareStatement(query);
      resultSet = preparedStatement.executeQuery();
      // Example: a row with label "North" and value "10" gives LABLE "North" and RESULT
      // "North$$10". String concatenation turns a NULL value into the text "null", as in
      // "North$$null".
      while (resultSet.next()) {
        // A fresh map per row keeps the list entries independent; reusing one map would make every
        // entry show the last row.
        popupResult = new HashMap<>();
        popupResult.put("LABLE", resultSet.getString(labelColumnName));
        result = resultSet.getString(labelColumnName) + "$$" + resultSet.getString(valueColumnName);
        popupResult.put("RESULT", result);
        popUpList.add(popupResult);
      }
    } catch (Exception e) {
      throw new AppException(getClass().getName(), "dataObjectPopupValues", e.getMessage(), e);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "dataObjectPopupValues",
            exception.getMessage(), exception);
      }
    }
    return popUpList;
  }

  /**
   * Quotes a possibly schema-qualified name one part at a time, so "sales.orders" becomes two
   * identifiers joined by a dot instead of one identifier containing a dot. Each part is trimmed
   * first, so "sales . orders" gives the same result.
   */
  private static String enquoteQualifiedName(Statement statement, String name)
      throws SQLException {
    // The -1 limit keeps empty parts. For "orders." the trailing empty part is passed on, and the
    // default enquoteIdentifier rejects an empty identifier with an SQLException.
    String[] parts = name.split("\\.", -1);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        builder.append('.');
      }
      // With alwaysQuote false, the default JDBC implementation returns a simple identifier
      // unchanged and wraps any other name in double quotes, doubling embedded quotes.
      builder.append(statement.enquoteIdentifier(parts[i].trim(), false));
    }
    return builder.toString();
  }

  /**
   * method for saving objects to hibernate
   * 
   * @param appEO
   * @param organizationId
   * @return
   * @throws AppException
   */
  public AppEO save(AppEO appEO, int organizationId) throws AppException {
    Session session = null;
    Transaction transaction = null;
    try {
      session = HibernateUtils.getHibernateSession(organizationId);
      transaction = session.beginTransaction();
      // merge returns a managed copy instead of attaching the argument. The method returns that
      // copy, so callers must use the returned object to see generated ids or other values set
      // during the save.
      appEO = (AppEO) session.merge(appEO);
      // Flushing before commit sends the SQL while still inside the try, so constraint or mapping
      // errors reach the catch block and trigger the rollback.
      session.flush();
      transaction.commit();
    } catch (Exception exception) {
      // The transaction is null when opening the session or beginning the transaction failed, and
      // then there is nothing to roll back.
      if (transaction != null) {
        transaction.rollback();
      }
      throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
    } finally {
      if (session != null) {
        // Clearing and closing the session detaches the returned entity. Any lazy association not
        // loaded before this point cannot be loaded from it afterwards.
        session.clear();
        session.close();
      }
    }
    return appEO;
  }

  /**
   * Looks up a value set by its NAME. The result is null when no row matches. When several rows
   * match, each builds a new object and the last row read is returned.
   */
  public ValueSetVO getValueSetVO(String valueSetName, Connection connection) throws AppException {
    StringBuffer query = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ValueSetVO valueSetVO = null;
    try {
      query = new StringBuffer();
      query.append(" SELECT VALUE_SET_ID, DISPLAY_NAME, ");
      query.append(" VALUE_SET_TYPE, COMPONENT_TYPE, ");
      query.append(" CONNECTION_ID, QUERY, ");
      query.append(" DATA_OBJECT_NAME, SPRINT_NAME, ");
      query.append(" IS_ACTIVE,IS_MD_CONNECTION FROM COR_VALUE_SETS ");
      query.append(" WHERE NAME = ? ");
      preparedStatement = connection.prepareStatement(query.toString());
      preparedStatement.setString(1, valueSetName);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        valueSetVO = new ValueSetVO();
        // The name is taken from the argument rather than from the result set, since NAME is the
        // lookup key and is not selected.
        valueSetVO.setName(valueSetName);
        valueSetVO.setValueSetId(resultSet.getInt("VALUE_SET_ID"));
        valueSetVO.setDisplayName(resultSet.getString("DISPLAY_NAME"));
        valueSetVO.setValueSetType(resultSet.getString("VALUE_SET_TYPE"));
        valueSetVO.setComponentType(resultSet.getString("COMPONENT_TYPE"));
        valueSetVO.setConnectionId(resultSet.getInt("CONNECTION_ID"));
        valueSetVO.setDataObjectName(resultSet.getString("DATA_OBJECT_NAME"));
        valueSetVO.setSprintName(resultSet.getString("SPRINT_NAME"));
        valueSetVO.setIsActive(resultSet.getString("IS_ACTIVE"));
        valueSetVO.setQuery(resultSet.getString("QUERY"));
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getValueSetVO", exception.getMessage(),
          exception);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getValueSetVO", exception.getMessage(),
            exception);
      }
    }
    return valueSetVO;
  }

  /**
   * Unlike getValueSetVO, the object is created before the query, so an unknown id returns an
   * empty ValueSetVO rather than null. When several rows match, they all write into the same
   * object and the last row's values remain.
   */
  public ValueSetVO getValueSetVOById(int valueSetId, Connection connection) throws AppException {
    StringBuffer query = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ValueSetVO valueSetVO = null;
    try {
      query = new StringBuffer();
      valueSetVO = new ValueSetVO();
      query.append(" SELECT NAME, DISPLAY_NAME, ");
      query.append(" VALUE_SET_TYPE, COMPONENT_TYPE, ");
      query.append(" CONNECTION_ID, QUERY, ");
      query.append(" DATA_OBJECT_NAME, SPRINT_NAME, ");
      query.append(" IS_ACTIVE,IS_MD_CONNECTION FROM COR_VALUE_SETS ");
      query.append(" WHERE VALUE_SET_ID = ? ");
      preparedStatement = connection.prepareStatement(query.toString());
      preparedStatement.setInt(1, valueSetId);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        valueSetVO.setValueSetId(valueSetId);
        valueSetVO.setName(resultSet.getString("NAME"));
        valueSetVO.setQuery(resultSet.getString("QUERY"));
        valueSetVO.setDisplayName(resultSet.getString("DISPLAY_NAME"));
        valueSetVO.setValueSetType(resultSet.getString("VALUE_SET_TYPE"));
        valueSetVO.setComponentType(resultSet.getString("COMPONENT_TYPE"));
        valueSetVO.setConnectionId(resultSet.getInt("CONNECTION_ID"));
        valueSetVO.setDataObjectName(resultSet.getString("DATA_OBJECT_NAME"));
        valueSetVO.setSprintName(resultSet.getString("SPRINT_NAME"));
        valueSetVO.setIsActive(resultSet.getString("IS_ACTIVE"));
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getValueSetVO", exception.getMessage(),
          exception);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getValueSetVO", exception.getMessage(),
            exception);
      }
    }
    return valueSetVO;
  }

  /**
   * Returns the static label and value pairs of a value set, one object per row, as an empty list
   * when the set has none.
   */
  public List<ValueSetStaticValueVO> getValueSetStaticVOList(int valueSetId, Connection connection)
      throws AppException {
    StringBuffer query = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ValueSetStaticValueVO valueSetStaticValueVO = null;
    List<ValueSetStaticValueVO> valueSetStaticValueVOList = null;
    try {
      valueSetStaticValueVOList = new ArrayList<>();
      query = new StringBuffer();
      query.append(" SELECT VALUE_SET_ID, VS_STATIC_VALUE_ID, ");
      query.append(" LABEL, VALUE FROM COR_VS_STATIC_VALUES WHERE VALUE_SET_ID=?");
      preparedStatement = connection.prepareStatement(query.toString());
      preparedStatement.setInt(1, valueSetId);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        valueSetStaticValueVO = new ValueSetStaticValueVO();
        valueSetStaticValueVO.setValueSetId(resultSet.getInt("VALUE_SET_ID"));
        // The static value id is read as a string, so the VO carries the text form of the column.
        valueSetStaticValueVO.setValueSetStaticValueId(resultSet.getString("VS_STATIC_VALUE_ID"));
        valueSetStaticValueVO.setLabel(resultSet.getString("LABEL"));
        valueSetStaticValueVO.setValue(resultSet.getString("VALUE"));
        valueSetStaticValueVOList.add(valueSetStaticValueVO);
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getValueSetStaticVOList",
          exception.getMessage(), exception);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getValueSetStaticVOList",
            exception.getMessage(), exception);
      }
    }
    return valueSetStaticValueVOList;
  }

  /**
   * Returns the column definitions of a value set with their IS_LABEL and IS_VALUE flags kept as
   * the stored strings. The list is empty when no columns exist.
   */
  public List<ValueSetColumnVO> getValueSetColumnVOList(int valueSetId, Connection connection)
      throws AppException {
    StringBuffer query = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ValueSetColumnVO valueSetColumnVO = null;
    List<ValueSetColumnVO> valueSetColumnVOList = null;
    try {
      valueSetColumnVOList = new ArrayList<>();
      query = new StringBuffer();
      query.append(" SELECT VS_COLUMN_ID,VALUE_SET_ID,COLUMN_NAME,IS_LABEL, ");
      query.append(" IS_VALUE FROM COR_VS_COLUMNS WHERE VALUE_SET_ID=?");
      preparedStatement = connection.prepareStatement(query.toString());
      preparedStatement.setInt(1, valueSetId);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        valueSetColumnVO = new ValueSetColumnVO();
        valueSetColumnVO.setValueSetColumnId(resultSet.getString("VS_COLUMN_ID"));
        valueSetColumnVO.setValueSetId(resultSet.getInt("VALUE_SET_ID"));
        valueSetColumnVO.setColumnName(resultSet.getString("COLUMN_NAME"));
        valueSetColumnVO.setIsLabel(resultSet.getString("IS_LABEL"));
        valueSetColumnVO.setIsValue(resultSet.getString("IS_VALUE"));
        valueSetColumnVOList.add(valueSetColumnVO);
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getValueSetStaticVOList",
          exception.getMessage(), exception);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getValueSetStaticVOList",
            exception.getMessage(), exception);
      }
    }
    return valueSetColumnVOList;
  }

  /**
   * Returns the dependent parameter definitions of a value set, one object per row, or an empty
   * list when there are none.
   */
  public List<ValueSetDependentColumnVO> getValueSetDependentColumnVOList(int valueSetId,
      Connection connection) throws AppException {
    StringBuffer query = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ValueSetDependentColumnVO valueSetDependentColumnVO = null;
    List<ValueSetDependentColumnVO> valueSetDependentColumnVOList = null;
    try {
      valueSetDependentColumnVOList = new ArrayList<>();
      query = new StringBuffer();
      query.append(" SELECT VS_DEPENDENT_COLUMN_ID,VALUE_SET_ID,PARAMETER_NAME,DATA_TYPE,IS_MANDATORY, ");
      query.append(
          " DEPENDENT_VS_ID,IS_WILD_CHAR_SEARCH_ENABLED FROM COR_VS_DEPENDENT_COLUMNS WHERE VALUE_SET_ID=?");
      preparedStatement = connection.prepareStatement(query.toString());
      preparedStatement.setInt(1, valueSetId);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        valueSetDependentColumnVO = new ValueSetDependentColumnVO();
        valueSetDependentColumnVO
            .setValueSetDependentColumnId(resultSet.getString("VS_DEPENDENT_COLUMN_ID"));
        valueSetDependentColumnVO.setValueSetId(resultSet.getInt("VALUE_SET_ID"));
        valueSetDependentColumnVO.setParameterName(resultSet.getString("PARAMETER_NAME"));
        valueSetDependentColumnVO.setDataType(resultSet.getString("DATA_TYPE"));
        valueSetDependentColumnVO.setIsMandatory(resultSet.getString("IS_MANDATORY"));
        // getInt returns 0 for a SQL NULL, so a column with no dependent value set shows up as
        // dependent id 0.
        valueSetDependentColumnVO.setDependentValueSetId(resultSet.getInt("DEPENDENT_VS_ID"));
        valueSetDependentColumnVO
            .setIsWildCharSearchEnabled(resultSet.getString("IS_WILD_CHAR_SEARCH_ENABLED"));
        valueSetDependentColumnVOList.add(valueSetDependentColumnVO);
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getValueSetStaticVOList",
          exception.getMessage(), exception);
    } finally {
      try {
        DatabaseUtilities.close(null, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getValueSetStaticVOList",
            exception.getMessage(), exception);
      }
    }
    return valueSetDependentColumnVOList;
  }

  /**
   * Loads one execution link by its id, on a connection opened for orgId and closed here. The
   * result is null when no row matches; with several rows the last one read is returned.
   */
  public InputParamExecutionEO getUserInputExecutionEO(int userInputExecutionId, int orgId)
      throws AppException {
    StringBuffer queryString = null;
    InputParamExecutionEO userInputExecutionEO = null;
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    try {
      queryString = new StringBuffer();
      connection = DatabaseUtilities.getDBConnection(orgId);
      queryString.append("SELECT USER_INPUT_EXECUTION_ID, INPUT_PARAM_ID, EXECUTION_ID FROM");
      queryString.append(" COR_INPUT_PARAM_EXECUTIONS WHERE USER_INPUT_EXECUTION_ID = ?");
      preparedStatement = connection.prepareStatement(queryString.toString());
      preparedStatement.setInt(1, userInputExecutionId);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        userInputExecutionEO = new InputParamExecutionEO();
        userInputExecutionEO.setUserInputExecutionId(resultSet.getInt("USER_INPUT_EXECUTION_ID"));
        userInputExecutionEO.setInputParamId(resultSet.getInt("INPUT_PARAM_ID"));
        userInputExecutionEO.setExecutionId(resultSet.getInt("EXECUTION_ID"));
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "getUserInputExecutionEO",
          exception.getMessage(), exception);
    } finally {
      try {
        DatabaseUtilities.close(connection, preparedStatement, resultSet);
      } catch (Exception exception) {
        throw new AppException(getClass().getName(), "getUserInputExecutionEO",
            exception.getMessage(), exception);
      }
    }
    return userInputExecutionEO;
  }

  /**
   * Resolves an execution id to its input parameter entity with two criteria queries in the same
   * session. The first finds the execution's inputParamId and the second loads that InputParamEO.
   * The result is null when the execution is unknown or the parameter row is missing.
   */
  public InputParamEO fetchUserInputMap(int executionId, int orgId) throws AppException {
    Session session = null;
    Criteria criteria = null;
    InputParamEO inputParamEO = null;
    int inputParamId = 0;
    try {
      session = HibernateUtils.getHibernateSession(orgId);
      criteria = session.createCriteria(InputParamExecutionEO.class);
      criteria.add(Restrictions.eq("executionId", executionId));
      // only the input param id of the execution is needed
      criteria.setProjection(Projections.property("inputParamId"));
      // uniqueResult throws when more than one execution row matches executionId, and that failure
      // is rethrown as an AppException.
      Object inputParamIdObject = criteria.uniqueResult();
      if (inputParamIdObject != null) {
        // The projected property comes back as an Object; the cast expects it to be mapped as an
        // Integer.
        inputParamId = (Integer) inputParamIdObject;
        criteria = session.createCriteria(InputParamEO.class);
        criteria.add(Restrictions.eq("inputParamId", inputParamId));
        inputParamEO = (InputParamEO) criteria.uniqueResult();
      }
    } catch (Exception exception) {
      throw new AppException(getClass().getName(), "fetchUserInputMap", exception.getMessage(),
          exception);
    } finally {
      if (session != null) {
        session.clear();
        session.close();
      }
    }
    return inputParamEO;
  }
}
