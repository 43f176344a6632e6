/*
 * Stops archive and purge executions through a shared collection of stop keys,
 * CoreConstants.STOPPED_EXECUTION_LIST. A key has the form objectName_orgId_executionId.
 * stopArchivePurgeExecution checks this node's collection, then pushes the key to every registered
 * node of the relevant node types and records the request in the execution's HTML log. addStopKey
 * and removeStopKey change the local collection and are the entry points that the broadcast
 * methods call on each node through NodeContext. escapeHtml keeps user-supplied text from being
 * read as markup in the log.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.node.NodeManager;
import com.evravan.appplatform.node.RoundRobinNode;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.contract.ArchiveExecutionStopContract;
import com.evravan.core.dao.ArchiveExecutorDAO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ArchiveExecutionStopProcess implements ArchiveExecutionStopContract {

	public ArchiveExecutionStopProcess() {

	}

	/**
	 * Returns "Initiated" when the key was broadcast and "Already initiated" when this node
	 * already held it. The logger is opened first and closed in the finally block on every path.
	 */
	public String stopArchivePurgeExecution(UserProfileVO userProfileVO, int archiveExecutionId, String archiveAction)
			throws BusinessException, AppException {

		String value = "";

		AppLogger archiveExecutionStopLogger = null;

		try {

			archiveExecutionStopLogger = getExecutionLogger(archiveExecutionId, userProfileVO.getUserId(), userProfileVO.getOrgId(), false);

			// Add stop key for archive executions
			if (!CoreConstants.STOPPED_EXECUTION_LIST.contains("COR_ARCHIVES" + "_" + userProfileVO.getOrgId() + "_" + archiveExecutionId)) {
				addStopKeyToNodes(userProfileVO, archiveExecutionId, "COR_ARCHIVES");
				value = "Initiated";
				// The action and display name are escaped because they are embedded inside HTML
				// tags in the log line.
				archiveExecutionStopLogger.writeLine("<font  color ='red'> <b>" + escapeHtml(archiveAction) + " execution Stop process initiated by " + escapeHtml(userProfileVO.getDisplayName()) + "</b></font>");
				
			} else {
				value = "Already initiated";
			}

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "stopArchivePurgeExecution", exception.getMessage(), exception);
		} finally {
			try {

				if (archiveExecutionStopLogger != null) {
					archiveExecutionStopLogger.close();
				}
			} catch (IOException e) {
               e.printStackTrace();
			}

		}

		return value;

	}

	/**
	 * The set starts with "APDT" and is handed to the DAO along with the organisation and
	 * execution. Every type it holds afterwards is visited once, since a HashSet drops duplicates.
	 */
	public void addStopKeyToNodes(UserProfileVO userProfileVO, int executionId, String objectName) throws AppException {
		RoundRobinNode roundRobinNode = null;
		int orgId = 0;
		String key = "";
		Iterator<PfmNodeInfoVO> iterator = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		ArchiveExecutionStopContract archiveExecutionStopContract = null;
		ArchiveExecutorDAO archiveExecutorDAO = null;
		List<PfmNodeInfoVO> otherNodeList = null;
		Set<String> nodeTypes = null;
		try {
			nodeTypes = new HashSet<String>();
			nodeTypes.add("APDT");
			archiveExecutorDAO = new ArchiveExecutorDAO();
			orgId = userProfileVO.getOrgId();

			archiveExecutorDAO.fetchNodeTypes(userProfileVO.getOrgId(), executionId, nodeTypes);
			for (String nodeType : nodeTypes) {
				// The membership map is keyed by organisation id and the lower-cased type. For
				// example, 7 and "APDT" give "7_apdt".
				key = orgId + "_" + nodeType.toLowerCase();
				roundRobinNode = NodeManager.getNodeMembers().get(key);
				// The node list is copied before iterating so changes to the live membership do
				// not disturb the loop. A node type with no registered members is skipped.
				if (roundRobinNode == null) {
					continue;
				}
				otherNodeList = new ArrayList<PfmNodeInfoVO>(roundRobinNode.getNodeList());

				iterator = otherNodeList.iterator();

				while (iterator.hasNext()) {
					pfmNodeInfoVO = iterator.next();
					// A failure on one node is printed and the loop continues, so the remaining
					// nodes still receive the key.
					try {
						System.out.println("Add Terminate key>>>>>>>>>>>>>>>>>>>>>>>" + pfmNodeInfoVO.getGUID());
						archiveExecutionStopContract = (ArchiveExecutionStopContract) NodeContext.getContext(pfmNodeInfoVO, userProfileVO.getOrgId(), nodeType, "archiveExecutionStopContract");
						archiveExecutionStopContract.addStopKey(objectName + "_" + orgId + "_" + executionId);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(getClass().getName(), "addStopKeyToNodes", exception.getMessage(), exception);
		}
	}

	/**
	 * Mirrors addStopKeyToNodes with the same node types, lookup keys and key format, but removes
	 * the key on each node. A failure on one node does not stop the others.
	 */
	public void removeStopKeyFromNodes(UserProfileVO userProfileVO, int executionId, String objectName) throws AppException {
		RoundRobinNode roundRobinNode = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		Iterator<PfmNodeInfoVO> iterator = null;
		ArchiveExecutionStopContract archiveExecutionStopContract = null;
		List<PfmNodeInfoVO> otherNodeList = null;
		String key = "";
		ArchiveExecutorDAO archiveExecutorDAO = null;
		Set<String> nodeTypes = null;
		try {
			nodeTypes = new HashSet<String>();
			archiveExecutorDAO = new ArchiveExecutorDAO();
			nodeTypes.add("APDT");
			archiveExecutorDAO.fetchNodeTypes(userProfileVO.getOrgId(), executionId, nodeTypes);
			if (nodeTypes.isEmpty()) {
				return;
			}
			for (String nodeType : nodeTypes) {
				key = userProfileVO.getOrgId() + "_" + nodeType.toLowerCase();
				roundRobinNode = NodeManager.getNodeMembers().get(key);
				if (roundRobinNode == null) {
					continue;
				}
				otherNodeList = new ArrayList<PfmNodeInfoVO>(roundRobinNode.getNodeList());

				iterator = otherNodeList.iterator();

				while (iterator.hasNext()) {
					pfmNodeInfoVO = iterator.next();
					try {
						System.out.println("Add Terminate key>>>>>>>>>>>>>>>>>>>>>>>" + (pfmNodeInfoVO.getGUID()));
						archiveExecutionStopContract = (ArchiveExecutionStopContract) NodeContext.getContext(pfmNodeInfoVO, userProfileVO.getOrgId(), nodeType, "archiveExecutionStopContract");
						archiveExecutionStopContract.removeStopKey(objectName + "_" + userProfileVO.getOrgId() + "_" + executionId);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(getClass().getName(), "removeStopKeyFromNodes", exception.getMessage(), exception);
		}
	}

	/**
	 * Called on each node by the broadcast, with keys like "COR_ARCHIVES_7_42".
	 */
	@Override
	public void addStopKey(String key) throws AppException {
		try {
			CoreConstants.STOPPED_EXECUTION_LIST.add(key);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(getClass().getName(), "addKey", exception.getMessage(), exception);
		}

	}

	/**
	 * The key is removed only when present, so removing an unknown key does nothing.
	 */
	@Override
	public void removeStopKey(String key) throws AppException {
		try {
			if (CoreConstants.STOPPED_EXECUTION_LIST.contains(key)) {
				CoreConstants.STOPPED_EXECUTION_LIST.remove(key);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("ArchiveExecutionStopProcess", "removeKey", exception.getMessage(), exception);
		}

	}

	/**
	 * Replaces the five characters < > & " and ' with entities. For example, "a<b" becomes
	 * "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		// String.valueOf turns a null argument into the text "null" instead of throwing.
		String value = String.valueOf(text);
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				builder.append("&lt;");
				break;
			case '>':
				builder.append("&gt;");
				break;
			case '&':
				builder.append("&amp;");
				break;
			case '"':
				builder.append("&quot;");
				break;
			case '\'':
				builder.append("&#39;");
				break;
			default:
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * The log is named "COR_ARCHIVE_EXECUTION_LOG_" plus the id and stored under
	 * "COR_ARCHIVES/<org>/Execution". A null executionId fails on toString and is wrapped. The
	 * caller must close the returned logger.
	 */
	public AppLogger getExecutionLogger(Object executionId, int loggedUserId, int organizationId, boolean isDeepLogEnable) throws AppException {
		AppLogger archiveExecutionLogger = null;
		try {
			archiveExecutionLogger = AppLoggerFactory.getLogger(organizationId, loggedUserId, "COR_ARCHIVE_EXECUTION_LOG_" + executionId.toString(), null, false, isDeepLogEnable, "COR_ARCHIVES/" + organizationId + "/" + "Execution");
			System.out.println(" Archive Logger Opened - " + archiveExecutionLogger);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getExecutionLogger", exception.getMessage(), exception);
		}
		return archiveExecutionLogger;
	}

}
