package com.evravan.base.db;

/**
 * @name DistributedTransaction
 * @description Ends, on one node, the transaction registered under an id.
 */
public interface DistributedTransaction {

	/**
	 * Both methods close the session after ending its transaction.
	 */
	void commitAndClose(String transactionId) throws Exception;

	void rollbackAndClose(String transactionId) throws Exception;
}
