/*
 * A plain bean used in both directions: the caller fills the filter properties, and each matched
 * transaction comes back in the same type with its id and who processed it. Nothing here parses,
 * trims or validates a value.
 */
package com.evravan.appport.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name PortationTransactionSearchVO
 * @description Filters of the portation transaction search, and one row of its result.
 *              transactionType and transactionStatus may hold comma-separated lists; fromDate and
 *              toDate are dates as text.
 */
public class PortationTransactionSearchVO extends AppVO {

	/**
	 * Fixed version id, so a serialised copy still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String object;
	private String objectDataName;
	/**
	 * Held as one string even when it lists several types, so splitting on commas is left to
	 * whoever reads it.
	 */
	private String transactionType;
	private String fromDate;
	private String toDate;
	private String transactionStatus;
	private String processedBy;
	/**
	 * A primitive int, so an unset id reads as 0, not null; an instance used only as a filter
	 * therefore carries id 0.
	 */
	private int portationTransactionId;

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getObjectDataName() {
		return objectDataName;
	}

	public void setObjectDataName(String objectDataName) {
		this.objectDataName = objectDataName;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	public String getProcessedBy() {
		return processedBy;
	}

	public void setProcessedBy(String processedBy) {
		this.processedBy = processedBy;
	}

	public int getPortationTransactionId() {
		return portationTransactionId;
	}

	public void setPortationTransactionId(int portationTransactionId) {
		this.portationTransactionId = portationTransactionId;
	}
}
