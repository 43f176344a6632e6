/*
 * Holds one node's registration record, which NodeManager and NodeContext read to answer every
 * node lookup with this machine. NodeManager copies it with SerializationUtils.clone and then sets
 * the organization on the copy, so every field value must be serializable, and the record read
 * from the handler keeps its own organization.
 */
package com.evravan.appplatform.vo;

/**
 * @name PfmNodeInfoVO
 * @description One node of the platform, as registered in PFM_NODE_INFO. The entity columns carry
 *              the node-type specific settings: 1 HTTP port, 2 node root path, 3 user, 4 encrypted password,
 *              5 SSH port, 7 file URL (or the flag "Y"), 13 operating system.
 */
public class PfmNodeInfoVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * NodeContext compares String.valueOf(nodeId) with the trimmed BaseConstants.NODE_ID, so node
	 * 7 matches "7" or " 7 " but not "07"; NodeManager also binds it as the node parameter of its
	 * organization query.
	 */
	private int nodeId;
	/**
	 * Joined unchanged into the NodeManager.getInitialMembers keys: organization 5 with type WEB
	 * gives "5_WEB".
	 */
	private String nodeType;
	private String hostName;
	private int portNumber;
	/**
	 * The thirteen entity columns are untyped strings; numeric settings such as ports arrive as
	 * text and must be parsed by the reader.
	 */
	private String entity1;
	private String entity2;
	private String entity3;
	private String entity4;
	private String entity5;
	private String entity6;
	private String entity7;
	private String entity8;
	private String entity9;
	private String entity10;
	private String entity11;
	private String entity12;
	private String entity13;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public String getEntity1() {
		return entity1;
	}

	public void setEntity1(String entity1) {
		this.entity1 = entity1;
	}

	public String getEntity2() {
		return entity2;
	}

	public void setEntity2(String entity2) {
		this.entity2 = entity2;
	}

	public String getEntity3() {
		return entity3;
	}

	public void setEntity3(String entity3) {
		this.entity3 = entity3;
	}

	public String getEntity4() {
		return entity4;
	}

	public void setEntity4(String entity4) {
		this.entity4 = entity4;
	}

	public void setEntity5(String entity5) {
		this.entity5 = entity5;
	}

	public void setEntity6(String entity6) {
		this.entity6 = entity6;
	}

	public String getEntity7() {
		return entity7;
	}

	public void setEntity7(String entity7) {
		this.entity7 = entity7;
	}

	public void setEntity8(String entity8) {
		this.entity8 = entity8;
	}

	public void setEntity9(String entity9) {
		this.entity9 = entity9;
	}

	public void setEntity10(String entity10) {
		this.entity10 = entity10;
	}

	public void setEntity11(String entity11) {
		this.entity11 = entity11;
	}

	public void setEntity12(String entity12) {
		this.entity12 = entity12;
	}

	public String getEntity13() {
		return entity13;
	}

	public void setEntity13(String entity13) {
		this.entity13 = entity13;
	}
}
