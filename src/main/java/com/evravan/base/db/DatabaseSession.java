package com.evravan.base.db;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * @name DatabaseSession
 * @description A Hibernate session whose transactions carry an id: a session is registered under the
 *              id of its transaction, so other calls in the same distributed transaction find it
 *              through HibernateUtils.getHibernateSession(transactionId).
 */
public interface DatabaseSession extends Session {

	/**
	 * Starts a transaction (or joins the one already open on this session) and registers the
	 * session under the given id.
	 */
	Transaction beginTransaction(String transactionId);
}
