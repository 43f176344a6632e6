/*
 * Wraps a Hibernate Transaction so it can carry an id, and forwards each Transaction method
 * unchanged to the wrapped one. The id is fixed at construction and never changes.
 */
package com.evravan.base.db;

import javax.transaction.Synchronization;

import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.hibernate.engine.transaction.spi.LocalStatus;

/**
 * @name DatabaseTransaction
 * @description A Hibernate transaction with the id its session is registered under.
 */
public class DatabaseTransaction implements Transaction {

	/**
	 * The real transaction; all state such as active, committed or timeout lives there, not in
	 * this wrapper.
	 */
	private final Transaction transaction;
	private final String transactionId;

	/**
	 * Package-private, so only code in com.evravan.base.db creates these wrappers; neither
	 * argument is checked for null.
	 */
	DatabaseTransaction(Transaction transaction, String transactionId) {
		this.transaction = transaction;
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	@Override
	public boolean isInitiator() {
		return transaction.isInitiator();
	}

	@Override
	public void begin() {
		transaction.begin();
	}

	@Override
	public void commit() {
		// Commit, rollback and the other calls act on the wrapped transaction alone; the id plays
		// no part in them.
		transaction.commit();
	}

	@Override
	public void rollback() {
		transaction.rollback();
	}

	@Override
	public LocalStatus getLocalStatus() {
		return transaction.getLocalStatus();
	}

	@Override
	public boolean isActive() {
		return transaction.isActive();
	}

	@Override
	public boolean isParticipating() {
		return transaction.isParticipating();
	}

	@Override
	public boolean wasCommitted() {
		return transaction.wasCommitted();
	}

	@Override
	public boolean wasRolledBack() {
		return transaction.wasRolledBack();
	}

	@Override
	public void registerSynchronization(Synchronization synchronization) throws HibernateException {
		transaction.registerSynchronization(synchronization);
	}

	@Override
	public void setTimeout(int seconds) {
		transaction.setTimeout(seconds);
	}

	@Override
	public int getTimeout() {
		return transaction.getTimeout();
	}
}
