package com.evravan.appplatform.node;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.SerializationUtils;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.handler.PfmNodeInfoHandler;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;

/**
 * @name NodeManager
 * @description The platform's node membership. This machine is the platform's only node: it is the
 *              node registered in PFM_NODE_INFO under BaseConstants.NODE_ID, and it serves every node
 *              type (WEB, FILE, APDT, SCH, ...) for every organization. So every group of nodes this
 *              class answers with holds this one node.
 */
public final class NodeManager {

	/** Keys of node groups: "<orgId>_<node type or application short code>", e.g. "5_web". */
	private static final Pattern MEMBER_KEY = Pattern.compile("^(\\d{1,9})_(.+)$");

	private NodeManager() {
	}

	/**
	 * Returns the node registered under the given id in PFM_NODE_INFO.
	 */
	public static PfmNodeInfoVO getNodeInfoVO(String nodeId) throws AppException {
		return new PfmNodeInfoHandler().getNodeInfo(nodeId);
	}

	/**
	 * Returns the node groups by "<orgId>_<node type in lower case>". Any such key gives the group
	 * holding this node, with the organization of the key.
	 */
	public static Map<String, RoundRobinNode> getNodeMembers() throws AppException {
		return new ThisNodeMembers(getNodeInfoVO(BaseConstants.NODE_ID));
	}

	/**
	 * Returns the node groups by "<orgId>_<short code>", the short code being the node type that
	 * ApplicationLogs lists and opens logs under (WEB, FILE, ...): one group, holding this node,
	 * for each organization PFM_NODE_ORG_APPS_A assigns this node to.
	 */
	public static Map<String, RoundRobinNode> getInitialMembers() throws AppException {
		Map<String, RoundRobinNode> initialMembers = new LinkedHashMap<String, RoundRobinNode>();
		PfmNodeInfoVO thisNode = getNodeInfoVO(BaseConstants.NODE_ID);
		for (Integer orgId : fetchOrganizationIds(thisNode.getNodeId())) {
			initialMembers.put(orgId + "_" + thisNode.getNodeType(), groupOf(thisNode, orgId));
		}
		return initialMembers;
	}

	/**
	 * This node as it serves the given organization.
	 */
	static PfmNodeInfoVO getThisNodeInfoVO(int orgId) throws AppException {
		return forOrganization(getNodeInfoVO(BaseConstants.NODE_ID), orgId);
	}

	private static PfmNodeInfoVO forOrganization(PfmNodeInfoVO node, int orgId) {
		PfmNodeInfoVO copy = SerializationUtils.clone(node);
		copy.setOrgId(orgId);
		return copy;
	}

	private static RoundRobinNode groupOf(PfmNodeInfoVO node, int orgId) {
		List<PfmNodeInfoVO> nodeList = new ArrayList<PfmNodeInfoVO>();
		nodeList.add(forOrganization(node, orgId));
		return new RoundRobinNode(nodeList);
	}

	private static List<Integer> fetchOrganizationIds(int nodeId) throws AppException {
		List<Integer> organizationIds = new ArrayList<Integer>();
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = DatabaseUtilities.getMetadataConnection();
			preparedStatement = connection.prepareStatement(
					" SELECT DISTINCT ORGANIZATION_ID_S FROM PFM_NODE_ORG_APPS_A WHERE NODE_ID_P = ? ORDER BY ORGANIZATION_ID_S ");
			preparedStatement.setInt(1, nodeId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				organizationIds.add(resultSet.getInt("ORGANIZATION_ID_S"));
			}
		} catch (SQLException exception) {
			throw new AppException(NodeManager.class.getName(), "fetchOrganizationIds", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException(NodeManager.class.getName(), "fetchOrganizationIds", exception.getMessage(),
						exception);
			}
		}
		return organizationIds;
	}

	/**
	 * The node groups of a platform with one node: the group for any "<orgId>_<type>" key is made
	 * when it is first asked for and holds this node.
	 */
	private static final class ThisNodeMembers extends ConcurrentHashMap<String, RoundRobinNode> {

		private static final long serialVersionUID = 1L;

		private final PfmNodeInfoVO thisNode;

		private ThisNodeMembers(PfmNodeInfoVO thisNode) {
			this.thisNode = thisNode;
		}

		@Override
		public RoundRobinNode get(Object key) {
			RoundRobinNode roundRobinNode = super.get(key);
			if (roundRobinNode == null && key instanceof String) {
				Matcher matcher = MEMBER_KEY.matcher((String) key);
				if (matcher.matches()) {
					putIfAbsent((String) key, groupOf(thisNode, Integer.parseInt(matcher.group(1))));
					roundRobinNode = super.get(key);
				}
			}
			return roundRobinNode;
		}

		@Override
		public boolean containsKey(Object key) {
			return get(key) != null;
		}
	}
}
