/*
 * Builds one SELECT over PFM_NODE_INFO naming the fixed columns plus ENTITY1 to ENTITY13, runs it
 * on a metadata connection for the parsed node id and copies the first row into a PfmNodeInfoVO.
 * Everything is closed before the method decides whether the node was found. Every failure,
 * whether parsing, SQL, closing or no row, reaches the caller as an AppException.
 */
package com.evravan.appplatform.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.db.DatabaseUtilities;

/**
 * @name PfmNodeInfoHandler
 * @description Reads a node's registration from PFM_NODE_INFO in the metadata database.
 */
public class PfmNodeInfoHandler {

	/**
	 * Must match the ENTITYn setters below: the loop selects ENTITY1 through ENTITY13, and a
	 * larger count would select columns nothing reads.
	 */
	private static final int ENTITY_COUNT = 13;

	/**
	 * Returns the node registered under the given id. A node that is not registered is an error.
	 */
	public PfmNodeInfoVO getNodeInfo(String nodeId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		StringBuilder query = new StringBuilder();
		query.append(" SELECT NODE_ID, GUID, NODE_TYPE, HOST_NAME, PORT_NUMBER");
		for (int i = 1; i <= ENTITY_COUNT; i++) {
			query.append(", ENTITY").append(i);
		}
		query.append(" FROM PFM_NODE_INFO WHERE NODE_ID = ? ");
		try {
			connection = DatabaseUtilities.getMetadataConnection();
			preparedStatement = connection.prepareStatement(query.toString());
			// The id is trimmed and parsed, so " 7 " queries node 7; a null or non-numeric id
			// throws a runtime exception that is wrapped as AppException.
			preparedStatement.setInt(1, Integer.parseInt(nodeId.trim()));
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				pfmNodeInfoVO = new PfmNodeInfoVO();
				pfmNodeInfoVO.setNodeId(resultSet.getInt("NODE_ID"));
				pfmNodeInfoVO.setGUID(resultSet.getString("GUID"));
				pfmNodeInfoVO.setNodeType(resultSet.getString("NODE_TYPE"));
				pfmNodeInfoVO.setHostName(resultSet.getString("HOST_NAME"));
				// getInt gives 0 when PORT_NUMBER is SQL NULL.
				pfmNodeInfoVO.setPortNumber(resultSet.getInt("PORT_NUMBER"));
				pfmNodeInfoVO.setEntity1(resultSet.getString("ENTITY1"));
				pfmNodeInfoVO.setEntity2(resultSet.getString("ENTITY2"));
				pfmNodeInfoVO.setEntity3(resultSet.getString("ENTITY3"));
				pfmNodeInfoVO.setEntity4(resultSet.getString("ENTITY4"));
				pfmNodeInfoVO.setEntity5(resultSet.getString("ENTITY5"));
				pfmNodeInfoVO.setEntity6(resultSet.getString("ENTITY6"));
				pfmNodeInfoVO.setEntity7(resultSet.getString("ENTITY7"));
				pfmNodeInfoVO.setEntity8(resultSet.getString("ENTITY8"));
				pfmNodeInfoVO.setEntity9(resultSet.getString("ENTITY9"));
				pfmNodeInfoVO.setEntity10(resultSet.getString("ENTITY10"));
				pfmNodeInfoVO.setEntity11(resultSet.getString("ENTITY11"));
				pfmNodeInfoVO.setEntity12(resultSet.getString("ENTITY12"));
				pfmNodeInfoVO.setEntity13(resultSet.getString("ENTITY13"));
			}
		} catch (SQLException | RuntimeException exception) {
			throw new AppException(getClass().getName(), "getNodeInfo", exception.getMessage(), exception);
		} finally {
			try {
				// If closing fails, this AppException replaces any exception already thrown in the
				// try block.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException(getClass().getName(), "getNodeInfo", exception.getMessage(), exception);
			}
		}
		// Checked after the finally block, so the connection is closed before the not-registered
		// error, which carries no cause.
		if (pfmNodeInfoVO == null) {
			throw new AppException(getClass().getName(), "getNodeInfo",
					"Node " + nodeId + " is not registered in PFM_NODE_INFO", null);
		}
		return pfmNodeInfoVO;
	}
}
