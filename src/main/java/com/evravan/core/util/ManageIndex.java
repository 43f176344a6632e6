/*
 * Decides, for one table and one client, whether to build a new index, rebuild the client's
 * existing one, drop it, or just link the client to an index another client already holds for the
 * same columns. The method reads its inputs from a map and gets a DAO chosen by the data-mart
 * endpoint name. It loads the table's existing index rows, sorts each row into one of four
 * caller/combination flags, and lets the first matching branch of an if/else chain run DDL on the
 * data connection and bookkeeping on the meta connection. The outcome is collected into one log
 * text, written once at the end.
 */
package com.evravan.core.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.core.dao.ManageIndexDAO;
import com.evravan.core.factory.EndpointDAOFactory;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;

/**
 * Holds no fields, so each call works only on the arguments and locals of the one method.
 */
public class ManageIndex 
{
	/**
	 * Only SQLException and other Exception from the main body are caught and logged, so they do
	 * not reach the caller. AppException is raised only when one of the inner handlers itself
	 * throws, for example if logger.writeLine fails. The data connection gets CREATE/DROP INDEX
	 * statements, while metaConnection, taken from the Hibernate session, gets the bookkeeping
	 * rows.
	 */
	public void createOrDropIndex(Connection connection, Session session, Map<String, Object> requiredValueMap,
			UserProfileVO userProfileVO) throws AppException {
		Connection metaConnection = null;
		List<Object[]> clientList = null;
		List<String> columnList = null;
		List<String> columnListBasedOnClient = null;
		String tableName = null;
		String tableGuid = null;
		String client = null;
		String dataMartEndpointName = null;
		String createdIndexName = null;
		String clientNameFromClientList = null;
		String indexGuidFromClientList = null;
		String uniqueIndexValueFromClientList = null;
		String oldIndexNameOfClient = null;
		String oldIndexGuidOfClient = null;
		String indexGuidOfAnotherClient = null;
		// Collects the message for whichever branch runs, plus any DAO error text. It is also
		// handed to the DAO through reqValueMap, so both sides append to the same buffer.
		StringBuffer loggerString = null;
		// Set from the DAO response as "Y" or "N". It stays null when no index creation ran, which
		// is why only the first branch uses the null-safe "N".equals form.
		String isExceptionOccured = null;
		String ownIndexGuid = null;
		Map<String, Map<String, Object>> clientDetailMap = null;
		Map<String, Object> clientWithColumnListMap = null;
		Map<String, Object> clientWithIndexGuidMap = null;
		Map<String, Object> clientWithIndexNameMap = null;
		Map<String, Object> reqValueMap = null;
		Map<String, String> responseMapFromIndexCreation = null;
		boolean isUniqueIndex = false;
		// The four caller/combination flags are set by the loop, and the if/else chain below reads
		// them. Several can be true at once, because each existing row sets its own flag.
		boolean sameCallerWithSameCombination = false;
		boolean sameCallerWithDifferentCombination = false;
		boolean differentCallerWithSameCombination = false;
		boolean differentCallerWithDiffrentCombination = false;
		boolean isTableNameUpdatedInParentTable = false;
		boolean isSameColumnCombinationExistsMoreThanOneCaller = false;
		// Starts true and is cleared as soon as any existing row, from any client, has exactly the
		// requested column set.
		boolean isNewCombination = true;
		// Set only when the requesting client's own index guid also appears on a row belonging to
		// another client.
		boolean isCombinationIsUsedByAnotherClient = false;
		ManageIndexDAO manageIndexDAO = null;
		AppLogger logger = null;
		try {
			try {
				loggerString = new StringBuffer();
				reqValueMap = new HashMap<>();
				clientWithColumnListMap = new HashMap<>();
				clientWithIndexGuidMap = new HashMap<>();
				clientWithIndexNameMap = new HashMap<>();
				responseMapFromIndexCreation = new HashMap<>();
				clientDetailMap = new HashMap<>();
				clientList = new ArrayList<>();
				columnList = new ArrayList<>();
				columnListBasedOnClient = new ArrayList<>();
				// With a null or empty map every input stays null, false or empty, and
				// dataMartEndpointName goes to the factory as null.
				if (requiredValueMap != null && requiredValueMap.size() > 0) {
					if (requiredValueMap.containsKey("tableName") && requiredValueMap.get("tableName") != null) {
						tableName = (String) requiredValueMap.get("tableName");
					}
					if (requiredValueMap.containsKey("columnList") && requiredValueMap.get("columnList") != null) {
						columnList = (List<String>) requiredValueMap.get("columnList");
					}
					if (requiredValueMap.containsKey("client") && requiredValueMap.get("client") != null) {
						client = (String) requiredValueMap.get("client");
					}
					if (requiredValueMap.containsKey("isUniqueIndex") && requiredValueMap.get("isUniqueIndex") != null) {
						isUniqueIndex = (boolean) requiredValueMap.get("isUniqueIndex");
					}
					if (requiredValueMap.containsKey("logger") && requiredValueMap.get("logger") != null) {
						logger = (AppLogger) requiredValueMap.get("logger");
					}
					if (requiredValueMap.containsKey("dataMartEndpointName") && requiredValueMap.get("dataMartEndpointName") != null) {
						dataMartEndpointName = (String) requiredValueMap.get("dataMartEndpointName");
					}
				}

				// The endpoint name selects the DAO implementation, so the later DDL calls
				// (dropIndex, createIndexOrUniqueIndex) follow that endpoint.
				manageIndexDAO = EndpointDAOFactory.getInstance(dataMartEndpointName).getManageIndexDAO();
				// Each returned row is read positionally: [0] client name, [1] index guid, [3]
				// unique flag, [4] table guid. Index [2] is not used here.
				clientList = manageIndexDAO.checkWhetherIndexAlreadyCreatedForGivenTable(session, tableName);
				reqValueMap.put("manageIndexDAO", manageIndexDAO);
				if (clientList != null && clientList.size() > 0) {
					isTableNameUpdatedInParentTable = true;
				}
				// Tells createIndexOrUniqueIndex whether the table already has a parent entry.
				// This is true whenever clientList has at least one row.
				reqValueMap.put("isTableNameUpdatedInParentTable", isTableNameUpdatedInParentTable);
				reqValueMap.put("loggerString", loggerString);
				metaConnection = manageIndexDAO.getMetaConnectionFromSession(session);
				// With no existing rows, the index is created outright. Its metadata is then
				// written to every meta table, including the parent table, because the table has
				// no parent row yet.
				if (clientList == null || clientList.size() == 0) {
					responseMapFromIndexCreation = manageIndexDAO.createIndexOrUniqueIndex(metaConnection,
							connection, tableName, columnList, isUniqueIndex, client, reqValueMap);
					if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
						if (responseMapFromIndexCreation.containsKey("isExceptionOccured") && responseMapFromIndexCreation.get("isExceptionOccured") != null) {
							isExceptionOccured = responseMapFromIndexCreation.get("isExceptionOccured");
						}
						if (responseMapFromIndexCreation.containsKey("indexName") && responseMapFromIndexCreation.get("indexName") != null) {
							createdIndexName = responseMapFromIndexCreation.get("indexName");
						}
					}
					// Metadata is written only on an explicit "N". A missing or "Y" flag leaves
					// the meta tables untouched.
					if("N".equals(isExceptionOccured)) {
						manageIndexDAO.insertIntoAllTablesToManageIndex(metaConnection,tableName, createdIndexName, isUniqueIndex, columnList, client);
					}
				} else {
					// Returns three maps keyed by client name: each client's column list, its
					// index guid and its index name. The branches below use them to find the
					// requesting client's current index.
					clientDetailMap = manageIndexDAO.getClientAndIndexDetails(session,tableName);
					if(clientDetailMap != null && clientDetailMap.size() > 0) {
						if(clientDetailMap.containsKey("clientWithColumnListMap") && clientDetailMap.get("clientWithColumnListMap") != null) {
							clientWithColumnListMap = clientDetailMap.get("clientWithColumnListMap");
						}
						if(clientDetailMap.containsKey("clientWithIndexGuidMap") && clientDetailMap.get("clientWithIndexGuidMap") != null) {
							clientWithIndexGuidMap = clientDetailMap.get("clientWithIndexGuidMap");
						}
						if(clientDetailMap.containsKey("clientWithIndexNameMap") && clientDetailMap.get("clientWithIndexNameMap") != null) {
							clientWithIndexNameMap = clientDetailMap.get("clientWithIndexNameMap");
						}
					}
					// Classify each existing index entry against the requesting client and the requested column combination
					for(Object[] objectArray : clientList) {
						if(objectArray != null && objectArray.length > 0) {
							 // Indexes 0, 1 and 4 are read for every non-empty row, so each row
							 // must carry at least five elements.
							 clientNameFromClientList = objectArray[0].toString();
							 indexGuidFromClientList = objectArray[1].toString();
							 // Overwritten on every row, so the table guid passed on is the one
							 // from the last row processed.
							 tableGuid = objectArray[4].toString();
							 columnListBasedOnClient = (List<String>) clientWithColumnListMap.get(clientNameFromClientList);
							 // Both lists are sorted in place before equals, which makes the check
							 // ignore column order: a request of [b, a] matches a stored [a, b].
							 // This also reorders the list the caller put in requiredValueMap.
							 Collections.sort(columnList);
							 Collections.sort(columnListBasedOnClient);
							 // Example: client A requests [b, a]. The rows are A→[a, c] with guid
							 // G1 and B→[a, b] with guid G2. A's row misses, so
							 // sameCallerWithDifferentCombination is set. B's row matches, so
							 // differentCallerWithSameCombination is set, oldIndexGuidOfClient
							 // becomes G2 and isNewCombination becomes false.
							 if(columnList.equals(columnListBasedOnClient)) {
								 if(clientNameFromClientList.equals(client)) {
									 sameCallerWithSameCombination = true;
									 uniqueIndexValueFromClientList = objectArray[3].toString();
								 } else {
									 isSameColumnCombinationExistsMoreThanOneCaller = true;
									 differentCallerWithSameCombination = true;
									 oldIndexGuidOfClient = indexGuidFromClientList;
								 } 
								 // Any match, from the same client or another, marks the
								 // combination as already indexed.
								 isNewCombination = false;
							 }  else {
								 if(clientNameFromClientList.equals(client)) {
									 // When the requesting client and some other client point at
									 // the same index guid, that index is shared and must not be
									 // dropped for this client alone.
									 ownIndexGuid = indexGuidFromClientList;
									 for(Object[] otherRow : clientList) {
										 // Compares the requesting client's guid with every other
										 // client's row, ignoring case. One hit is enough to mark
										 // the old index as shared.
										 if(otherRow != null && otherRow.length > 0 && !otherRow[0].toString().equals(client) && ownIndexGuid.equalsIgnoreCase(otherRow[1].toString())) {
											 isCombinationIsUsedByAnotherClient = true;
										 }
									 }
									 sameCallerWithDifferentCombination = true;
								 } else {
									 // Another client's index covers different columns. The
									 // requesting client must not touch it.
									 differentCallerWithDiffrentCombination = true;
								 }
							 }
						}
					}
					// Handed to the ExceptParentTable insert paths through reqValueMap and as an
					// argument, so the new index attaches to the existing parent row.
					reqValueMap.put("tableGuid", tableGuid);
					// Branch order matters, and only the first true condition runs. This case
					// means another client already indexes the requested columns, while a third
					// client still has a different combination. The requesting client is only
					// unlinked from its old guid and linked to the other's guid. Its old index is
					// not dropped here.
					if(differentCallerWithSameCombination && sameCallerWithDifferentCombination && differentCallerWithDiffrentCombination) {
						if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
							if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
								manageIndexDAO.deleteFromClientTableBasedOnClient(metaConnection, (String) clientWithIndexGuidMap.get(client), client);
							}
						}
						manageIndexDAO.insertIntoClientTable(metaConnection, client, oldIndexGuidOfClient);
						loggerString.append(" Already Requested Combination of columns Index Created For table Name - " + tableName + ", Index Guid - " + oldIndexGuidOfClient + ", With Combination of columns " + StringUtils.join(columnList, ',') + ", So updated it in client table alone.");
					} else if(differentCallerWithSameCombination && sameCallerWithDifferentCombination) {
						indexGuidOfAnotherClient = oldIndexGuidOfClient;
						if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
							if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
								oldIndexGuidOfClient = (String) clientWithIndexGuidMap.get(client);
							}
							if(clientWithIndexNameMap.containsKey(client) && clientWithIndexNameMap.get(client) != null) {
								oldIndexNameOfClient = (String) clientWithIndexNameMap.get(client);
							}
						}
						// No other client holds a different combination, so the client's old index
						// is used by nobody else. It is dropped and the client is linked to the
						// index another client already holds for the requested columns.
						manageIndexDAO.deleteFromClientTableBasedOnClient(metaConnection, oldIndexGuidOfClient, client);
						manageIndexDAO.dropIndex(connection, tableName, oldIndexNameOfClient, dataMartEndpointName);
						manageIndexDAO.deleteFromAllMetaTableExceptParentTable(metaConnection, oldIndexGuidOfClient);
						manageIndexDAO.insertIntoClientTable(metaConnection, client, indexGuidOfAnotherClient);
						loggerString.append("Drop the old index - " + oldIndexNameOfClient + ", Already Requested Combination of columns Index Created For table Name - " + tableName + ", Index Guid - " + indexGuidOfAnotherClient + ", With Combination of columns " + StringUtils.join(columnList, ',') + ", So updated it in client table alone.");
					} else if(sameCallerWithSameCombination) {
						if(clientWithIndexNameMap != null && clientWithIndexNameMap.size() > 0) {
							if(clientWithIndexNameMap.containsKey(client) && clientWithIndexNameMap.get(client) != null) {
								oldIndexNameOfClient = (String) clientWithIndexNameMap.get(client);
							}
						}
						// The index is rebuilt only when a unique index is requested, the stored
						// flag for the client's row is "N", and no other client shares the
						// combination. A shared non-unique index is therefore left as it is, and
						// only a message is logged.
						if (isUniqueIndex && uniqueIndexValueFromClientList.equals("N") && isSameColumnCombinationExistsMoreThanOneCaller == false) {
							if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
								if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
									oldIndexGuidOfClient = (String) clientWithIndexGuidMap.get(client);
								}
							}
							manageIndexDAO.dropIndex(connection, tableName, oldIndexNameOfClient, dataMartEndpointName);
							manageIndexDAO.deleteFromAllMetaTableExceptParentTable(metaConnection, oldIndexGuidOfClient);
							reqValueMap.put("manageIndexDAO", manageIndexDAO);
							responseMapFromIndexCreation = manageIndexDAO.createIndexOrUniqueIndex(metaConnection,
									connection, tableName, columnList, isUniqueIndex, client, reqValueMap);
							if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
								if (responseMapFromIndexCreation.containsKey("isExceptionOccured") && responseMapFromIndexCreation.get("isExceptionOccured") != null) {
									isExceptionOccured = responseMapFromIndexCreation.get("isExceptionOccured");
								}
								if (responseMapFromIndexCreation.containsKey("indexName") && responseMapFromIndexCreation.get("indexName") != null) {
									createdIndexName = responseMapFromIndexCreation.get("indexName");
								}
							}
							// Here isExceptionOccured is always assigned by the creation call just
							// above, unless the response lacks the key. In that case the null call
							// is caught by the generic handler below and only logged.
							if(isExceptionOccured.equals("N")) {
								manageIndexDAO.insertIntoAllTablesToManageIndexExceptParentTable(metaConnection, tableName, tableGuid, createdIndexName,
									isUniqueIndex, columnList, client);
								loggerString.append(" Same client requested as Unique Index for the old combination - " + tableName + ", Index Name - " + oldIndexNameOfClient + ", With Combination of columns " + StringUtils.join(columnList, ',') + ", So that We have dropped the old index " + oldIndexNameOfClient + " and created the new unique index - " + createdIndexName + " for column combination - " + StringUtils.join(columnList, ','));
							}
						} else {
							loggerString.append(" Already Index Created For table Name - " + tableName + ", Index Name - " + oldIndexNameOfClient + ", With Combination of columns " + StringUtils.join(columnList, ','));
						}
					} else if(differentCallerWithDiffrentCombination && sameCallerWithDifferentCombination && isCombinationIsUsedByAnotherClient) {
						if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
							if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
								manageIndexDAO.deleteFromClientTableBasedOnClient(metaConnection, (String) clientWithIndexGuidMap.get(client), client);
							}
						}
						responseMapFromIndexCreation = manageIndexDAO.createIndexOrUniqueIndex(metaConnection,
								connection, tableName, columnList, isUniqueIndex, client, reqValueMap);
						if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
							if (responseMapFromIndexCreation.containsKey("isExceptionOccured") && responseMapFromIndexCreation.get("isExceptionOccured") != null) {
								isExceptionOccured = responseMapFromIndexCreation.get("isExceptionOccured");
							}
						}
						if(isExceptionOccured.equals("N")) {
							if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
								if (responseMapFromIndexCreation.containsKey("indexName") && responseMapFromIndexCreation.get("indexName") != null) {
									createdIndexName = responseMapFromIndexCreation.get("indexName");
								}
							}
							// Written without the parent table, because the table already has a
							// parent row, identified by tableGuid.
							manageIndexDAO.insertIntoAllTablesToManageIndexExceptParentTable(metaConnection, tableName,
									tableGuid, createdIndexName, isUniqueIndex, columnList, client);
							loggerString.append("Already index name - " + oldIndexNameOfClient
									+ "  has been using by another client, so old index did not dropped and requested combination of columns Index newly Created For table Name - "
									+ tableName + ", Index Name - " + createdIndexName + ", With Combination of columns "
									+ StringUtils.join(columnList, ',') + ", So updated it in All meta tables.");
						}
					}  else if(differentCallerWithDiffrentCombination && sameCallerWithDifferentCombination && isNewCombination) {
						if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
							if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
								oldIndexGuidOfClient = (String) clientWithIndexGuidMap.get(client);
							}
							if(clientWithIndexNameMap.containsKey(client) && clientWithIndexNameMap.get(client) != null) {
								oldIndexNameOfClient = (String) clientWithIndexNameMap.get(client);
							}
						}
						if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
							if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
								manageIndexDAO.deleteFromClientTableBasedOnClient(metaConnection, (String) clientWithIndexGuidMap.get(client), client);
							}
						}
						manageIndexDAO.dropIndex(connection, tableName, oldIndexNameOfClient, dataMartEndpointName);
						manageIndexDAO.deleteFromAllMetaTableExceptParentTable(metaConnection, oldIndexGuidOfClient);
						responseMapFromIndexCreation = manageIndexDAO.createIndexOrUniqueIndex(metaConnection,
								connection, tableName, columnList, isUniqueIndex, client, reqValueMap);
						if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
							if (responseMapFromIndexCreation.containsKey("isExceptionOccured") && responseMapFromIndexCreation.get("isExceptionOccured") != null) {
								isExceptionOccured = responseMapFromIndexCreation.get("isExceptionOccured");
							}
						}
						if(isExceptionOccured.equals("N")) {
							if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
								if (responseMapFromIndexCreation.containsKey("indexName") && responseMapFromIndexCreation.get("indexName") != null) {
									createdIndexName = responseMapFromIndexCreation.get("indexName");
								}
							}
							manageIndexDAO.insertIntoAllTablesToManageIndexExceptParentTable(metaConnection, tableName,
									tableGuid, createdIndexName, isUniqueIndex, columnList, client);
							loggerString.append("Drop the old index - " + oldIndexNameOfClient
									+ ", create new index for table - " + tableName
									+ ", index name - " + createdIndexName + "  for column combination "
									+ StringUtils.join(columnList, ','));
						}
						
					} else if(differentCallerWithSameCombination) {
						manageIndexDAO.insertIntoClientTable(metaConnection, client, oldIndexGuidOfClient);
						loggerString.append("No need to create new index, Already index Guid  - " + oldIndexGuidOfClient + "  has been using by another client with same combination, so updated only in client meta table");
					} else if(differentCallerWithDiffrentCombination) {
						responseMapFromIndexCreation = manageIndexDAO.createIndexOrUniqueIndex(metaConnection,
								connection, tableName, columnList, isUniqueIndex, client, reqValueMap);
						if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
							if (responseMapFromIndexCreation.containsKey("isExceptionOccured") && responseMapFromIndexCreation.get("isExceptionOccured") != null) {
								isExceptionOccured = responseMapFromIndexCreation.get("isExceptionOccured");
							}
							if (responseMapFromIndexCreation.containsKey("indexName") && responseMapFromIndexCreation.get("indexName") != null) {
								createdIndexName = responseMapFromIndexCreation.get("indexName");
							}
						}
						if(isExceptionOccured.equals("N")) {
							manageIndexDAO.insertIntoAllTablesToManageIndexExceptParentTable(metaConnection, tableName, tableGuid, createdIndexName,isUniqueIndex,columnList, client);
							loggerString.append("create new index for table - " + tableName
									+ ", index name - " + createdIndexName + "  for column combination "
									+ StringUtils.join(columnList, ','));
						}
					} else if(sameCallerWithDifferentCombination) {
						if(clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
							if(clientWithIndexGuidMap.containsKey(client) && clientWithIndexGuidMap.get(client) != null) {
								oldIndexGuidOfClient = (String) clientWithIndexGuidMap.get(client);
							}
							if(clientWithIndexNameMap.containsKey(client) && clientWithIndexNameMap.get(client) != null) {
								oldIndexNameOfClient = (String) clientWithIndexNameMap.get(client);
							}
						}
						manageIndexDAO.dropIndex(connection, tableName, oldIndexNameOfClient, dataMartEndpointName);
						manageIndexDAO.deleteFromAllMetaTableExceptParentTable(metaConnection, oldIndexGuidOfClient);
						reqValueMap.put("manageIndexDAO", manageIndexDAO);
						responseMapFromIndexCreation = manageIndexDAO.createIndexOrUniqueIndex(metaConnection,
								connection, tableName, columnList, isUniqueIndex, client, reqValueMap);
						if (responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0) {
							if (responseMapFromIndexCreation.containsKey("isExceptionOccured") && responseMapFromIndexCreation.get("isExceptionOccured") != null) {
								isExceptionOccured = responseMapFromIndexCreation.get("isExceptionOccured");
							}
							if (responseMapFromIndexCreation.containsKey("indexName") && responseMapFromIndexCreation.get("indexName") != null) {
								createdIndexName = responseMapFromIndexCreation.get("indexName");
							}
						}
						if(isExceptionOccured.equals("N")) {
							manageIndexDAO.insertIntoAllTablesToManageIndexExceptParentTable(metaConnection, tableName,
									tableGuid, createdIndexName, isUniqueIndex, columnList, client);
							loggerString.append("Drop the old index - " + oldIndexNameOfClient
									+ ", create new index for table - " + tableName
									+ ", index name - " + createdIndexName + "  for column combination "
									+ StringUtils.join(columnList, ','));
						}
					}
				}		
				// On a failed creation, the DAO's own error text from the response is appended
				// after the branch message.
				if("Y".equals(isExceptionOccured)) {
					if(responseMapFromIndexCreation != null && responseMapFromIndexCreation.size() > 0 && responseMapFromIndexCreation.containsKey("loggerString") && responseMapFromIndexCreation.get("loggerString") != null) {
						loggerString.append(responseMapFromIndexCreation.get("loggerString"));
					}				
				}
				// Exactly one log line is written per call. Without a logger in the input map, it
				// goes to standard output.
				if (logger != null) {
					logger.writeLine(loggerString.toString());
				} else {
					System.out.println(loggerString.toString());
				}
			} catch (SQLException exception) {
				if (logger != null) {
					logger.writeLine(exception.getMessage());
				}else{
					System.out.println(exception.getMessage());
				}
			} catch (Exception exception) {
				if (logger != null) {
					logger.writeLine(exception.getMessage());
				}else{
					System.out.println(exception.getMessage());
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "createOrDropIndex", exception.getMessage(), exception);
		}
	}
}
