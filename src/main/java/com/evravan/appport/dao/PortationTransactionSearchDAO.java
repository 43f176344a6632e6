/*
 * Searches portation transaction records, filtering by whichever fields are set on the search VO,
 * and returns one new VO per matching row. getPortationTransactionList builds the SQL text step by
 * step while collecting bind values in placeholder order. It runs the query on a connection
 * obtained for the user's org id and maps each row back. getStringDateToLong turns the caller's
 * from and to dates into epoch-millisecond bounds. convertDateToString formats the
 * epoch-millisecond start and end times that come back, using the user's date format.
 */
package com.evravan.appport.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.vo.PortationTransactionSearchVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

public final class PortationTransactionSearchDAO {

	/**
	 * Search Portation transaction based on given search data
	 * 
	 * @param portationTransactionSearchVO
	 * @param userProfileVO
	 * @return List<PortationTransactionSearchVO>
	 * @throws AppException
	 */
	public List<PortationTransactionSearchVO> getPortationTransactionList(
			PortationTransactionSearchVO portationTransactionSearchVO, UserProfileVO userProfileVO) throws AppException {
		List<PortationTransactionSearchVO> portationTransactionList = null;
		int portationTransactionId = 0;
		StringJoiner sj= new StringJoiner(",");
		StringJoiner statusJoiner = new StringJoiner(",");
		String queryStr = "";
		String dateFormat = "";
		String objectName = "";
		String objectDataName = "";
		String transactionType = "";
		String fromDate = "";
		String toDate = "";
		String processedBy = "";
		String transactionStatus = "";
		String[] operationsArray = null;
		String[] statusArray = null;
		List<String> operationsList = null;
		List<String> statusList = null;
		// values bound to the query placeholders, in order
		List<String> parameters = null;
		long startDate = 0L;
		long endDate = 0L;
		StringBuffer query = null;

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {

			statusList = new ArrayList<String>();
			operationsList = new ArrayList<String>();
			parameters = new ArrayList<String>();
			objectName = portationTransactionSearchVO.getObject();
			objectDataName = portationTransactionSearchVO.getObjectDataName();
			transactionType = portationTransactionSearchVO.getTransactionType();
			fromDate = portationTransactionSearchVO.getFromDate();
			toDate = portationTransactionSearchVO.getToDate();
			transactionStatus = portationTransactionSearchVO.getTransactionStatus();
			processedBy = portationTransactionSearchVO.getProcessedBy();
			portationTransactionId = portationTransactionSearchVO.getPortationTransactionId();

			// A list such as "import,,export" splits into three tokens; the empty middle one is
			// dropped, leaving two values that are upper-cased below for a case-insensitive IN
			// match.
			if (transactionType != null && !"".equals(transactionType)) {
				operationsArray = transactionType.split(",");
				for (int i = 0; i < operationsArray.length; i++) {
					if (!operationsArray[i].equals("")) {
						operationsList.add(operationsArray[i]);
					}
				}
			}
			// Statuses follow the same rule, so a value made only of commas adds nothing and no
			// status filter is built.
			if (transactionStatus != null && !"".equals(transactionStatus)) {
				statusArray = transactionStatus.split(",");
				for (int i = 0; i < statusArray.length; i++) {
					if (!statusArray[i].equals("")) {
						statusList.add(statusArray[i]);
					}
				}
			}
			query = new StringBuffer();
			query.append("SELECT");
			// The row loop reads these columns back by their quoted aliases, so an alias changed
			// here must change there too.
			query.append(" DISTINCT PFM.DISPLAY_NAME AS \"OBJECT NAME\",");
			query.append(" VER.OBJECT_DATA_NAME AS \"OBJECT DATA NAME\",");
			query.append(" VER.OPERATION AS \"TRANSACTION TYPE\",");
			query.append(" VER.START_TIME AS \"START DATE\",");
			query.append(" VER.END_TIME AS \"END DATE\",");
			query.append(" VER.STATUS AS \"TRANSACTION STATUS\",");
			query.append(" COR.USERNAME AS \"PROCESSED BY\",");
			query.append(" VER.OBJ_VERSION_TRX_ID AS \"TRANSACTION ID\"");
			query.append(" FROM COR_OBJ_VERSION_TRX VER");
			query.append(" JOIN PFM_OBJECTS PFM");
			query.append(" ON (VER.OBJECT_ID = PFM.OBJECT_ID) ");
			query.append(" JOIN COR_USERS COR");
			query.append(" ON (VER.CREATED_BY = COR.USER_ID)");
			// Each filter appends its fragment and its bind value together, keeping parameters in
			// placeholder order; LIKE values are bound unchanged, so any wildcards must already be
			// in the search text.
			if (objectName != null && !objectName.equals("")) {
				query.append(" WHERE PFM.DISPLAY_NAME LIKE ?");
				parameters.add(objectName);
			}
			if (objectDataName != null && !objectDataName.equals("")) {
				query.append(" AND VER.OBJECT_DATA_NAME LIKE ?");
				parameters.add(objectDataName);
			}
			// Applies only when both dates are given, and opens the WHERE clause itself unless the
			// object-name filter already did.
			if (fromDate != null && !fromDate.equals("") && toDate != null && !toDate.equals("")) {
				if (objectName != null && !objectName.equals("")) {
					query.append(" AND");
				} else {
					query.append(" WHERE");
				}
				// The bounds are epoch milliseconds written into the SQL as quoted literals, so
				// they take no slot in parameters; a from date means that day at 00:00 and a to
				// date that day at 23:59.
				startDate = getStringDateToLong(fromDate, false);
				query.append(" " + " VER.START_TIME >= '" + startDate + "'");
				endDate = getStringDateToLong(toDate, true);
				query.append(" AND" + " VER.END_TIME <= '" + endDate + "'");
			}
			if (operationsList != null && operationsList.size() > 0) {
				query.append(" AND UPPER(VER.OPERATION) IN ( ");
				for (String operations : operationsList) {
					sj.add("?");
					parameters.add(operations.toUpperCase());
				}
				// One "?" per token, e.g. "?,?" for two operations, giving "IN ( ?,?)" to match
				// the values just added to parameters.
				query.append(sj);
				query.append(")");

			}
			if (statusList != null && statusList.size() > 0) {
				query.append(" AND UPPER(VER.STATUS) IN  ( ");
				for (String status : statusList) {
					statusJoiner.add("?");
					parameters.add(status.toUpperCase());
				}
				query.append(statusJoiner);
				query.append(")");
			}
			if (processedBy != null && !processedBy.equals("")) {
				query.append(" AND COR.USERNAME LIKE (?)");
				parameters.add(processedBy);
			}
			// The id is concatenated into the SQL as a number; zero or below means no id filter.
			if (portationTransactionId > 0) {
				query.append(" AND VER.OBJ_VERSION_TRX_ID = (" + portationTransactionId + ")");
			}
			query.append(" ORDER BY VER.STATUS DESC,VER.END_TIME DESC");
			queryStr = query.toString();

			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			preparedStatement = connection.prepareStatement(queryStr);
			// JDBC indexes start at 1, so list position i fills placeholder i + 1; every value is
			// bound as a string.
			for (int i = 0; i < parameters.size(); i++) {
				preparedStatement.setString(i + 1, parameters.get(i));
			}
			resultSet = preparedStatement.executeQuery();
			portationTransactionList = new ArrayList<PortationTransactionSearchVO>();
			// Times are shown in the user's date pattern followed by a 12-hour clock time with an
			// AM/PM marker.
			dateFormat = userProfileVO.getDateFormat() + " " + "hh:mm:ss a";

			// A NULL column leaves that VO field unset; since getInt gives 0 for a NULL id, an id
			// of 0 is left unset too. Every row is stamped with the caller's org id.
			while (resultSet.next()) {
				portationTransactionSearchVO = new PortationTransactionSearchVO();
				objectName = resultSet.getString("OBJECT NAME");
				objectDataName = resultSet.getString("OBJECT DATA NAME");
				transactionType = resultSet.getString("TRANSACTION TYPE");
				// Start and end times are read as text and parsed as epoch milliseconds by
				// convertDateToString; a non-numeric value fails the whole search.
				fromDate = resultSet.getString("START DATE");
				toDate = resultSet.getString("END DATE");
				transactionStatus = resultSet.getString("TRANSACTION STATUS");
				processedBy = resultSet.getString("PROCESSED BY");
				portationTransactionId = resultSet.getInt("TRANSACTION ID");

				if (objectName != null) {
					portationTransactionSearchVO.setObject(objectName);
				}

				if (objectDataName != null) {
					portationTransactionSearchVO.setObjectDataName(objectDataName);
				}

				if (transactionType != null) {
					portationTransactionSearchVO.setTransactionType(transactionType);
				}
				if (fromDate != null) {
					String stringDate = convertDateToString(fromDate, dateFormat);
					portationTransactionSearchVO.setFromDate(stringDate);
				}
				if (toDate != null) {
					String stringDate = convertDateToString(toDate, dateFormat);
					portationTransactionSearchVO.setToDate(stringDate);
				}
				if (transactionStatus != null) {
					portationTransactionSearchVO.setTransactionStatus(transactionStatus);
				}
				if (processedBy != null) {
					portationTransactionSearchVO.setProcessedBy(processedBy);
				}
				if (portationTransactionId > 0) {
					portationTransactionSearchVO.setPortationTransactionId(portationTransactionId);
				}
				portationTransactionSearchVO.setOrgId(userProfileVO.getOrgId());
				portationTransactionList.add(portationTransactionSearchVO);
			}

		} catch (Exception exception) {
			// Any failure, including an AppException from the date helpers, is wrapped in a new
			// AppException, so no partial list is returned; on success the list is non-null,
			// possibly empty.
			exception.printStackTrace();
			throw new AppException("PortationTransactionSearchDAO", "getPortationTransactionList", exception.getMessage(),
					exception);
		} finally {
			try {
				// Runs on success and failure alike, releasing the connection obtained above; a
				// SQLException while closing is only printed and does not discard the result.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return portationTransactionList;
	}

	/**
	 * to convert String to long date format
	 * 
	 * @param date
	 * @param isToDate
	 * @return long
	 * @throws AppException
	 */
	private long getStringDateToLong(String date, boolean isToDate) throws AppException {
		// Appending " 00:00" or " 23:59" makes a date-only string mean the start or the last
		// minute of that day before DateUtilities parses it.
		long time = 0L;
		Timestamp timestamp = null;
		try {
			if (isToDate) {
				timestamp = DateUtilities.convertStringDateToTimestamp(date + " 23:59");
			} else {
				timestamp = DateUtilities.convertStringDateToTimestamp(date + " 00:00");
			}
			time = timestamp.getTime();
		} catch (Exception exception) {
			throw new AppException("PortationTransactionSearchDAO", "getStringDateToLong", exception.getMessage(),
					exception);
		}
		return time;
	}

	/**
	 * to convert long date to string format
	 * 
	 * @param epochMillisText
	 * @param dateFormat
	 * @return String
	 * @throws AppException
	 */
	private String convertDateToString(String epochMillisText, String dateFormat) throws AppException {
		String convertedDate = "";
		long milliSeconds = 0l;
		Date date = null;
		try {
			// Long.parseLong rejects blank or decimal text, and that failure is wrapped as
			// AppException.
			milliSeconds = Long.parseLong(epochMillisText);
			date = new Date(milliSeconds);
			convertedDate = DateUtilities.convertUtilDateToString(date, dateFormat);
		} catch (Exception exception) {
			throw new AppException("PortationTransactionSearchDAO", "convertDateToString", exception.getMessage(),
					exception);
		}
		return convertedDate;
	}
}
