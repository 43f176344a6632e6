package com.evravan.base.db;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.EmptyInterceptor;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.internal.DriverManagerConnectionProviderImpl;
import org.hibernate.type.Type;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.util.StringUtils;

/**
 * @name HibernateUtils
 * @description Opens Hibernate sessions on the organization and metadata databases, with the
 *              entities hibernate.cfg.xml maps, and keeps the registry of sessions by the
 *              id of their open transaction.
 */
public final class HibernateUtils {

	/**
	 * Keyed by URL alone: a second call with the same URL but other credentials reuses the first
	 * factory and its user.
	 */
	private static final Map<String, SessionFactory> SESSION_FACTORIES = new ConcurrentHashMap<String, SessionFactory>();

	/**
	 * Entries leave only when their session closes; an unclosed session stays registered.
	 */
	private static final Map<String, DatabaseSession> TRANSACTION_SESSIONS = new ConcurrentHashMap<String, DatabaseSession>();

	private HibernateUtils() {
	}

	/**
	 * Opens a new session on the organization's database. The caller closes it.
	 */
	public static Session getHibernateSession(int orgId) throws SQLException {
		// orgId is not used: every organization's session goes to db.url.
		return openSession(BaseConstants.DB_URL, BaseConstants.DB_USER, BaseConstants.DB_PASSWORD);
	}

	/**
	 * Returns the session registered under the transaction id, or null when none is.
	 */
	public static Session getHibernateSession(String transactionId) {
		return transactionId == null ? null : TRANSACTION_SESSIONS.get(transactionId);
	}

	/**
	 * Opens a new session on the metadata database. The caller closes it.
	 */
	public static Session getMetaHibernateSession() throws SQLException {
		return openSession(BaseConstants.META_DB_URL, BaseConstants.META_DB_USER, BaseConstants.META_DB_PASSWORD);
	}

	private static Session openSession(String url, String user, String password) throws SQLException {
		SessionFactory sessionFactory = SESSION_FACTORIES.get(url);
		if (sessionFactory == null) {
			// Checked again under the lock so two threads never build a factory for the same URL.
			synchronized (SESSION_FACTORIES) {
				sessionFactory = SESSION_FACTORIES.get(url);
				if (sessionFactory == null) {
					sessionFactory = buildSessionFactory(url, user, password);
					SESSION_FACTORIES.put(url, sessionFactory);
				}
			}
		}
		Session session = sessionFactory.openSession();
		// The proxy implements DatabaseSession, so callers can cast it to begin a transaction with
		// an id.
		return (Session) Proxy.newProxyInstance(HibernateUtils.class.getClassLoader(),
				new Class<?>[] { DatabaseSession.class }, new SessionHandler(session));
	}

	private static SessionFactory buildSessionFactory(String url, String user, String password) {
		Configuration configuration = new Configuration().configure("hibernate.cfg.xml");
		// DB_TYPE picks driver and dialect for the metadata database as well.
		boolean oracle = "ORACLE".equalsIgnoreCase(BaseConstants.DB_TYPE);
		configuration.setProperty("hibernate.connection.driver_class",
				oracle ? "oracle.jdbc.OracleDriver" : "org.postgresql.Driver");
		configuration.setProperty("hibernate.connection.url", url);
		configuration.setProperty("hibernate.connection.username", user);
		configuration.setProperty("hibernate.connection.password", password);
		configuration.setProperty("hibernate.dialect",
				oracle ? "org.hibernate.dialect.Oracle10gDialect" : PostgreSQLDialect.class.getName());
		// Up to 20 pooled connections per factory, so per URL.
		configuration.setProperty("hibernate.connection.pool_size", "20");
		configuration.setProperty("hibernate.connection.provider_class", ConnectionPool.class.getName());
		// Sequences are created with INCREMENT BY 50, the entities' default allocation size, so ids
		// handed out in blocks and ids taken with nextval in SQL never meet.
		configuration.setProperty("hibernate.id.new_generator_mappings", "true");
		// Hibernate then reads nothing from JDBC metadata at startup, so the dialect above must be
		// given.
		configuration.setProperty("hibernate.temp.use_jdbc_metadata_defaults", "false");
		configuration.setInterceptor(new GuidInterceptor());
		return configuration.buildSessionFactory(
				new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build());
	}

	/**
	 * Hibernate's own pool, except that a connection which comes back closed (a DAO may close the
	 * connection it took from its session) is dropped instead of being handed out again.
	 */
	public static final class ConnectionPool extends DriverManagerConnectionProviderImpl {

		private static final long serialVersionUID = 1L;

		@Override
		public void closeConnection(Connection connection) throws SQLException {
			if (connection != null && !connection.isClosed()) {
				super.closeConnection(connection);
			}
		}
	}

	/**
	 * Gives a record inserted without a GUID a new one, in the row and in the entity, so the
	 * caller reads it from the saved entity (the sharing groups of users, roles and user groups
	 * are keyed by it).
	 */
	private static final class GuidInterceptor extends EmptyInterceptor {

		private static final long serialVersionUID = 1L;

		@Override
		public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
			if (entity instanceof AppEO && ((AppEO) entity).getGUID() == null) {
				for (int index = 0; index < propertyNames.length; index++) {
					if ("GUID".equals(propertyNames[index]) && state[index] == null) {
						state[index] = StringUtils.generateUUID();
						((AppEO) entity).setGUID((String) state[index]);
						// true tells Hibernate the state array changed, so the new GUID goes into
						// the insert.
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Hands every call to the Hibernate session, and gives its transactions ids under which the
	 * session is registered until it closes.
	 */
	private static final class SessionHandler implements InvocationHandler {

		private final Session session;

		SessionHandler(Session session) {
			this.session = session;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if ("beginTransaction".equals(name)) {
				// One argument is the caller's id; without it a new UUID is used.
				String transactionId = args != null && args.length == 1 ? (String) args[0] : StringUtils.generateUUID();
				Transaction transaction = session.getTransaction();
				// An active transaction is joined rather than begun again.
				if (transaction == null || !transaction.isActive()) {
					transaction = session.beginTransaction();
				}
				// One session may sit under several ids; reusing an id replaces the session
				// registered before.
				TRANSACTION_SESSIONS.put(transactionId, (DatabaseSession) proxy);
				return new DatabaseTransaction(transaction, transactionId);
			}
			if ("close".equals(name)) {
				// All ids of this session are dropped before the session closes.
				TRANSACTION_SESSIONS.values().removeIf(registered -> registered == proxy);
				// The pool takes the connection back as it is: work the session did not commit is
				// rolled back first, so no row lock (SELECT ... FOR UPDATE) outlives the session.
				if (session.isOpen()) {
					session.doWork(connection -> {
						// A DAO may have closed the connection, and in auto-commit there is
						// nothing to roll back.
						if (!connection.isClosed() && !connection.getAutoCommit()) {
							connection.rollback();
						}
					});
				}
			}
			// equals and hashCode use the proxy's identity, not the session's.
			if ("equals".equals(name) && args != null && args.length == 1) {
				return proxy == args[0];
			}
			if ("hashCode".equals(name) && args == null) {
				return System.identityHashCode(proxy);
			}
			try {
				return method.invoke(session, args);
			} catch (InvocationTargetException exception) {
				throw exception.getTargetException();
			}
		}
	}
}
