package com.evravan.appplatform.node;

import java.util.List;

import com.evravan.appplatform.vo.PfmNodeInfoVO;

/**
 * @name RoundRobinNode
 * @description The nodes that serve one node type (or application) of one organization, over which
 *              work is spread in turn.
 */
public class RoundRobinNode {

	private final List<PfmNodeInfoVO> nodeList;

	public RoundRobinNode(List<PfmNodeInfoVO> nodeList) {
		// The list is kept as given, so later changes by the caller show through getNodeList.
		this.nodeList = nodeList;
	}

	public List<PfmNodeInfoVO> getNodeList() {
		return nodeList;
	}
}
