/*
 * Stores and reads versioned copies of objects in two tables: one row per version with its
 * metadata, and a binary row holding the content, linked by the version's GUID. Every method works
 * on a connection passed in by the caller and closes only the statements and result sets it opens.
 * The connection, and any commit or rollback, stay with the caller. save inserts the version row
 * and, only if that succeeded, its binary row. getObjectVersionsList lists versions with optional
 * filters, getLatestVersionNumber reports the highest number stored, and getVersionedObject
 * returns the stored bytes for one version.
 */
package com.evravan.appport.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.entity.ObjectVersionBinaryEO;
import com.evravan.appport.entity.ObjectVersionEO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.StringUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class RDBMSVersioningDAO {

	/**
	 * Getting the latest version number of given object name and object data name
	 * from COR_OBJECT_VERSIONS table
	 * 
	 * @param versioningConnection
	 * @param objectName
	 * @param objectDataName
	 * @return int
	 * @throws AppException
	 */
	public int getLatestVersionNumber(Connection versioningConnection, String objectName, String objectDataName)
			throws AppException {
		StringBuffer query = null;
		int latestVersionNumber = 0;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		query = new StringBuffer();
		try {
			// MAX always yields exactly one row; when no version exists its value is NULL and
			// getInt gives 0, so an object with no versions returns 0.
			query.append(" SELECT MAX(VERSION_NUMBER) AS \"VERSION_NO\" FROM COR_OBJECT_VERSIONS ");
			query.append(" WHERE OBJECT_NAME = ? AND OBJECT_DATA_NAME = ? ");

			preparedStatement = versioningConnection.prepareStatement(query.toString());
			preparedStatement.setString(1, objectName);
			preparedStatement.setString(2, objectDataName);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				latestVersionNumber = resultSet.getInt("VERSION_NO");
			}
		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "getLatestVersionNumber", exception.getMessage(), exception);
		} finally {
			try {

				// Only the statement and result set are closed here; the connection passed in
				// stays open for the caller.
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception exception) {
				throw new AppException("OracleVersioningDAO", "getLatestVersionNumber", exception.getMessage(), exception);
			}
		}
		return latestVersionNumber;
	}

	/**
	 * Saving object versioning details and object contents
	 * 
	 * @param versioningOracleConnection
	 * @param objectVersionEO
	 * @return boolean
	 * @throws AppException
	 */
	public boolean save(Connection versioningOracleConnection, ObjectVersionEO objectVersionEO) throws AppException {
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		boolean isSuccess = false;
		query = new StringBuffer();

		try {
			// A fresh GUID is set on the version before the insert and copied onto its binary EO,
			// so the binary row's OBJECT_VERSION_GUID points at this version; both EOs carry that
			// GUID after the call.
			objectVersionEO.setGUID(StringUtils.generateUUID());
			objectVersionEO.getObjectVersionBinaryEO().setObjectVersionGUID(objectVersionEO.getGUID());
			query.append(" INSERT INTO COR_OBJECT_VERSIONS ( ");
			query.append(" GUID, VERSION_NUMBER, OBJECT_NAME, ");
			query.append(" OBJECT_DATA_NAME, COMMENTS, ");
			query.append(" CHECKED_IN_TIME, ");
			query.append(" CHECKED_IN_BY) ");
			query.append(" VALUES (?, ?, ?, ?, ?, ?, ?) ");

			preparedStatement = versioningOracleConnection.prepareStatement(query.toString());
			preparedStatement.setString(1, objectVersionEO.getGUID());
			preparedStatement.setInt(2, objectVersionEO.getVersionNumber());
			preparedStatement.setString(3, objectVersionEO.getObjectName());
			preparedStatement.setString(4, objectVersionEO.getObjectDataName());
			preparedStatement.setString(5, objectVersionEO.getComments());
			// The check-in time is stored as epoch milliseconds, the same numeric form that
			// formatDate reads back.
			preparedStatement.setLong(6, objectVersionEO.getChekedInTime().getTime());
			preparedStatement.setString(7, objectVersionEO.getCheckedInBy());

			// The binary row is inserted only when the version row was, and the method returns
			// true only if both inserts affected a row. Nothing is committed or rolled back here,
			// so if the binary insert fails, what happens to the version row depends on the
			// caller's connection.
			if (preparedStatement.executeUpdate() > 0) {
				isSuccess = saveObjectVersioningBinaries(versioningOracleConnection,
						objectVersionEO.getObjectVersionBinaryEO());
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "save", exception.getMessage(), exception);

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}

			} catch (Exception exception) {
				throw new AppException("OracleVersioningDAO", "save", exception.getMessage(), exception);
			}
		}
		return isSuccess;
	}

	/**
	 * Saving object versioning contents
	 * 
	 * @param versioningOracleConnection
	 * @param objectVersionBinaryEO
	 * @return boolean
	 * @throws AppException
	 */
	private boolean saveObjectVersioningBinaries(Connection versioningOracleConnection,
			ObjectVersionBinaryEO objectVersionBinaryEO) throws AppException {
		PreparedStatement preparedStatement = null;
		StringBuffer query = null;
		boolean isSuccess = false;
		query = new StringBuffer();
		try {
			query.append(" INSERT INTO COR_OBJECT_VERSION_BINARIES ( ");
			query.append(" GUID, OBJECT_VERSION_GUID, ");
			query.append(" OBJECT_CONTENT) VALUES ( ");
			query.append(" ?, ?, ?) ");

			preparedStatement = versioningOracleConnection.prepareStatement(query.toString());
			// The binary row gets its own new GUID; only the second column ties it to the version
			// row.
			preparedStatement.setString(1, StringUtils.generateUUID());
			preparedStatement.setString(2, objectVersionBinaryEO.getObjectVersionGUID());

			preparedStatement.setBytes(3, objectVersionBinaryEO.getObjectContent());
			if (preparedStatement.executeUpdate() > 0) {
				isSuccess = true;
			}
		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "saveObjectVersioningBinaries", exception.getMessage(),
					exception);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception exception) {
				throw new AppException("OracleVersioningDAO", "saveObjectVersioningBinaries", exception.getMessage(),
						exception);
			}
		}
		return isSuccess;
	}

	/**
	 * Retrieving object versions list
	 * 
	 * @param oracleConnection
	 * @param versioningVO
	 * @return List<VersioningVO>
	 * @throws AppException
	 */
	public List<VersioningVO> getObjectVersionsList(Connection oracleConnection, VersioningVO versioningVO)
			throws AppException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer query = null;
		List<VersioningVO> objectVersionList = null;
		// values bound to the placeholders following OBJECT_NAME, in order
		List<String> parameters = null;
		VersioningVO vo = null;
		Object object = null;
		long fromDate = 0L;
		long toDate = 0L;
		try {
			objectVersionList = new ArrayList<VersioningVO>();
			parameters = new ArrayList<String>();
			query = new StringBuffer();
			// Both bounds are computed only when a from date is given; the to date is converted in
			// the same step, so it must be supplied along with the from date.
			if (versioningVO.getFromDate() != null && !versioningVO.getFromDate().equals("")) {
				fromDate = getStringDateToLong(versioningVO.getFromDate(), false);
				toDate = getStringDateToLong(versioningVO.getToDate(), true);
			}
			query.append(" SELECT VERSION_NUMBER AS \"VERSION_NUMBER\", OBJECT_NAME AS \"OBJECT_NAME\", ");
			query.append(" OBJECT_DATA_NAME AS \"OBJECT_DATA_NAME\", COMMENTS AS \"COMMENTS\", ");
			query.append(" CHECKED_IN_TIME AS \"CHECKED_IN_TIME\", CHECKED_IN_BY AS \"CHECKED_IN_BY\" ");
			query.append(" FROM COR_OBJECT_VERSIONS ");
			query.append(" WHERE ");
			// OBJECT_NAME is always filtered and always takes placeholder 1, so the optional
			// values in parameters start at index 2. For example, with both data name and checker
			// set, the data name fills 2 and the checker fills 3.
			query.append(" OBJECT_NAME = ? ");

			if (versioningVO.getObjectDataName() != null && !versioningVO.getObjectDataName().equals("")) {
				query.append(" AND OBJECT_DATA_NAME = ?");
				parameters.add(versioningVO.getObjectDataName());
			}
			if (versioningVO.getCheckedInBy() != null && !versioningVO.getCheckedInBy().equals("")) {
				query.append(" AND CHECKED_IN_BY = ?");
				parameters.add(versioningVO.getCheckedInBy());
			}

			if (versioningVO.getFromDate() != null && !versioningVO.getFromDate().equals("")) {
				// The bounds are numeric epoch milliseconds written straight into the SQL,
				// matching the numbers save stores in CHECKED_IN_TIME, and they use no
				// placeholder.
				query.append(" AND (CHECKED_IN_TIME >= " + fromDate + ")");
				query.append(" AND (CHECKED_IN_TIME <= " + toDate + ")");
			}
			// Newest versions come first.
			query.append(" ORDER BY VERSION_NUMBER DESC ");
			preparedStatement = oracleConnection.prepareStatement(query.toString());
			preparedStatement.setString(1, versioningVO.getObjectName());
			for (int i = 0; i < parameters.size(); i++) {
				preparedStatement.setString(i + 2, parameters.get(i));
			}
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {
				vo = new VersioningVO();
				// VERSION_NUMBER is read as a string for the VO even though save binds it as an
				// int.
				vo.setVersionNo(resultSet.getString("VERSION_NUMBER"));
				vo.setObjectName(resultSet.getString("OBJECT_NAME"));
				vo.setObjectDataName(resultSet.getString("OBJECT_DATA_NAME"));
				vo.setComment(resultSet.getString("COMMENTS"));
				// CHECKED_IN_TIME is read as a generic object because formatDate expects the
				// driver to return it as a BigDecimal.
				object = resultSet.getObject("CHECKED_IN_TIME");
				vo.setCheckedInDate(formatDate(object));
				vo.setCheckedInBy(resultSet.getString("CHECKED_IN_BY"));

				objectVersionList.add(vo);
			}
		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "getObjectRevisionList", exception.getMessage(), exception);

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception exception) {
				throw new AppException("OracleVersioningDAO", "getObjectRevisionList", exception.getMessage(), exception);

			}
		}
		return objectVersionList;
	}

	/**
	 * Reading the stored object content bytes of the given version
	 * 
	 * @param oracleConnection
	 * @param versionNo
	 * @param objectName
	 * @param objectDataName
	 * @return byte[]
	 * @throws AppException
	 */
	public byte[] getVersionedObject(Connection oracleConnection, int versionNo, String objectName, String objectDataName
			) throws AppException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer query = null;
		byte[] objectContent = null;

		try {
			query = new StringBuffer();
			query.append(" SELECT OBJVERBIN.OBJECT_CONTENT AS \"OBJECT_CONTENT\" ");
			query.append(" FROM COR_OBJECT_VERSION_BINARIES OBJVERBIN, ");
			query.append(" COR_OBJECT_VERSIONS OBJVER ");
			query.append(" WHERE ");
			// Each binary row is joined to its version through OBJECT_VERSION_GUID, and the
			// version is chosen by number, object name and data name together.
			query.append(" OBJVERBIN.OBJECT_VERSION_GUID = OBJVER.GUID ");
			query.append(" AND OBJVER.VERSION_NUMBER = ? ");
			query.append(" AND OBJVER.OBJECT_NAME = ? ");
			query.append(" AND OBJVER.OBJECT_DATA_NAME = ? ");

			preparedStatement = oracleConnection.prepareStatement(query.toString());
			preparedStatement.setInt(1, versionNo);
			preparedStatement.setString(2, objectName);
			preparedStatement.setString(3, objectDataName);
			resultSet = preparedStatement.executeQuery();
			// Only the first matching row is read; when no version matches, null is returned
			// rather than an empty array.
			if (resultSet.next()) {
				objectContent = resultSet.getBytes("OBJECT_CONTENT");
			}
		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "getVersionedObject", exception.getMessage(), exception);

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception exception) {
				throw new AppException("OracleVersioningDAO", "getVersionedObject", exception.getMessage(), exception);
			}
		}
		return objectContent;
	}

	/**
	 * To convert epoch milliseconds to a dd-MMM-yyyy date String
	 * 
	 * @param object
	 * @return String
	 * @throws AppException
	 */
	private String formatDate(Object object) throws AppException {
		String formattedDate = "";
		long time = 0;
		Timestamp timestamp = null;
		SimpleDateFormat simpleDateFormat = null;
		try {
			if (object != null) {
				// The cast assumes a BigDecimal of epoch milliseconds; any other type raises
				// ClassCastException, wrapped as AppException. Only the date is formatted, e.g.
				// "05-Mar-2021". A null value yields "".
				time = ((BigDecimal) object).longValue();
				timestamp = new Timestamp(time);
				// The month abbreviation and the day boundary follow the JVM's default locale and
				// time zone, since neither is set on the formatter.
				simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
				formattedDate = simpleDateFormat.format(timestamp);
			}

		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "getDateWithTime", exception.getMessage(), exception);
		}
		return formattedDate;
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
		long time = 0L;
		Timestamp timestamp = null;
		try {
			// A from date is read as that day at 00:00 and a to date as that day at 23:59, giving
			// epoch milliseconds comparable with the CHECKED_IN_TIME values that save stores.
			if (isToDate) {
				timestamp = DateUtilities.convertStringDateToTimestamp(date + " 23:59");
			} else {
				timestamp = DateUtilities.convertStringDateToTimestamp(date + " 00:00");
			}
			time = timestamp.getTime();
		} catch (Exception exception) {
			throw new AppException("OracleVersioningDAO", "getStringDateToLong", exception.getMessage(), exception);
		}
		return time;
	}

}
