package com.evravan.base.db;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * @name DistributedTransactionImpl
 * @description This node's part of a distributed transaction: commits or rolls back the session
 *              registered under the id and closes it. An id with no session on this node (already
 *              ended, or never joined here) is left alone.
 */
public class DistributedTransactionImpl implements DistributedTransaction {

	@Override
	public void commitAndClose(String transactionId) throws Exception {
		end(transactionId, true);
	}

	@Override
	public void rollbackAndClose(String transactionId) throws Exception {
		end(transactionId, false);
	}

	private void end(String transactionId, boolean commit) throws Exception {
		Session session = HibernateUtils.getHibernateSession(transactionId);
		if (session == null) {
			return;
		}
		try {
			Transaction transaction = session.getTransaction();
			// An inactive transaction is left as is; the session is still closed.
			if (transaction != null && transaction.isActive()) {
				if (commit) {
					// Flushing first writes pending changes inside the transaction being
					// committed.
					session.flush();
					transaction.commit();
				} else {
					transaction.rollback();
				}
			}
		} finally {
			if (session.isOpen()) {
				// Closing also unregisters the id, so a repeated call returns at the null check.
				session.close();
			}
		}
	}
}
