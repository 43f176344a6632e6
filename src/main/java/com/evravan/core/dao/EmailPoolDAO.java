/*
 * Moves pending mail from the PFM_EMAIL_QUEUE table into per-source pool tables. The DAO holds one
 * Hibernate session and an optional transaction, set up through a constructor or the setters.
 * moveEmailQueueDataToPool borrows that session's JDBC connection and reads the queue rows. It
 * groups them by source table and passes each group to insertToPoolTable. That method resolves the
 * target table with verifyTableName, batch-inserts the rows and removes the copied ones from the
 * queue with deleteDataFromQueue. closeSession should run last, to commit or roll back and then
 * close the session.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.EmailPoolVO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class EmailPoolDAO 
{
	private Session session;
	
	private Transaction transaction;
	
	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}



	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}


	public EmailPoolDAO() {
		super();
	}
	
	/**
	 * The org id selects which database the Hibernate session is opened for.
	 */
	public EmailPoolDAO( int orgId ) throws AppException {
		super();
		try{
			session = HibernateUtils.getHibernateSession(orgId);
		}catch(Exception exception){
			throw new AppException(getClass().getName(), "EmailPoolDAO", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Only the presence of the trans argument matters; its value is ignored and a transaction is
	 * begun at once.
	 */
	public EmailPoolDAO( int orgId, String trans ) throws AppException {
		super();
		try{
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
		}catch(Exception exception){
			throw new AppException(getClass().getName(), "EmailPoolDAO", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Needs a session already set through a constructor or setSession; a null session ends up as
	 * an AppException.
	 */
	public void beginTransaction() throws AppException{
		try {
			this.transaction = this.session.beginTransaction();
		} catch (Exception exception) {
			throw new AppException(Class.class.getName() , "beginTransaction", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Commits or rolls back only a transaction that is still active, then flushes and closes an
	 * open session. Calling it twice is harmless, because both checks skip objects already
	 * finished.
	 */
	public void closeSession( boolean commitFlag ) throws AppException{
		try {
			if( this.transaction != null && this.transaction.isActive() ){
				if( commitFlag )
					this.transaction.commit();
				else
					this.transaction.rollback();
			}

			if( this.session != null && this.session.isOpen() ){
				this.session.flush();
				this.session.close();
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "closeSession", exception.getMessage(), exception);
		}
	}

	/**
	 * Returns the result of the last group's insert and delete, not an overall result. Exceptions
	 * are printed and turned into false rather than thrown.
	 */
	public boolean moveEmailQueueDataToPool(String status) throws AppException
	{
		StringBuilder query = new StringBuilder();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection connection = null;
		String tableName = "", sourceTable = "";
		EmailPoolVO poolVO = null;
		List<EmailPoolVO> emailPoolVOs = null;
		boolean flag = false;
		int i = 0;

		try {

			// Uses the session's own JDBC connection, so only the statement is closed in this
			// method.
			connection = session.doReturningWork(e -> e);

			query.append(" SELECT * FROM PFM_EMAIL_QUEUE WHERE STATUS = ? ");
			// Sorting by source table makes rows for one pool table arrive together, which the
			// grouping below relies on.
			query.append(" ORDER BY SOURCE_TYPE,SOURCE_TABLE_NAME,MAIL_QUEUE_ID ");
			ps = connection.prepareStatement(query.toString());
			ps.setString(1, status);
			ps.setFetchSize(20);
			rs = ps.executeQuery();
			emailPoolVOs = new LinkedList<>();
			while (rs.next()) {
				poolVO = new EmailPoolVO();
				poolVO.setAttachment(rs.getBytes("ATTACHMENTS"));
				poolVO.setBodyContent(new String(rs.getBytes("HTML_MESSAGE")));
				poolVO.setToAddress(rs.getString("TO_ADDRESS"));
				poolVO.setCcAddress(rs.getString("CC_ADDRESS"));
				poolVO.setBccAddress(rs.getString("BCC_ADDRESS"));
				poolVO.setSendOn(rs.getLong("SEND_ON"));
				poolVO.setSubmittedOn(rs.getLong("SUBMITTED_ON"));
				poolVO.setSourceId(rs.getInt("SOURCE_ID"));
				poolVO.setEmailQueueId(rs.getInt("MAIL_QUEUE_ID"));
				sourceTable = rs.getString("SOURCE_TABLE_NAME") != null ? rs.getString("SOURCE_TABLE_NAME") : "";

				// If moving to new source table
				if (!tableName.equalsIgnoreCase(sourceTable) && i != 0) {
					flag = insertToPoolTable(connection, emailPoolVOs, tableName, status);
					// reset values
					emailPoolVOs = new LinkedList<>();
				}
				emailPoolVOs.add(poolVO);
				tableName = sourceTable;
				i = 1;
			}
			if (!emailPoolVOs.isEmpty()) {
				flag = insertToPoolTable(connection, emailPoolVOs, tableName, status);
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}finally {
			if(ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * Inserts each row of the group into the resolved pool table in JDBC batches of 100. After
	 * each executed batch, it deletes the matching queue rows so that a row is removed only once
	 * its copy has been sent. The flag reports only the final delete.
	 */
	private boolean insertToPoolTable(Connection connection, List<EmailPoolVO> emailPoolVOs, String tableName,
			String status) throws AppException, SQLException {
		StringBuilder query = new StringBuilder();
		PreparedStatement ps = null;
		boolean insertFlag = false;
		String verifiedTableName = "";
		List<Integer> mailQueueIds = null;
		int i = 0;
		try {
			verifiedTableName = verifyTableName(tableName, connection);
			query.append(new StringBuilder(" INSERT INTO ").append(verifiedTableName).append(" ").toString());
			query.append(" ( EMAIL_POOL_ID,SOURCE_ID,TO_ADDRESS,BCC_ADDRESS, ");
			query.append(" CC_ADDRESS,BODY_CONTENT,ATTACHMENT,SUBMITTED_ON, ");
			query.append(" SEND_ON ) VALUES ( ");
			if ("ORACLE".equalsIgnoreCase(DatabaseUtilities.getDBType())) {
				// The pool id comes from a sequence named after the table with an _ID_SEQ suffix.
				// Oracle uses SEQ.NEXTVAL, and other databases use the NEXTVAL('seq') function.
				query.append(new StringBuilder(" (").append(verifiedTableName.toUpperCase()).append("_ID_SEQ.NEXTVAL),")
						.toString());
			} else {
				query.append(new StringBuilder(" NEXTVAL('").append(verifiedTableName.toUpperCase())
						.append("_ID_SEQ'),").toString());
			}
			query.append(" ?,?,?,?,?,?,?,? )");
			ps = connection.prepareStatement(query.toString());
			mailQueueIds = new LinkedList<>();
			for (EmailPoolVO poolVO : emailPoolVOs) {
				// With 250 rows, batches of 100 and 100 are sent inside the loop, and the last 50
				// are sent after it.
				if (i == 100) {
					ps.executeBatch();
					ps.clearBatch();
					insertFlag = deleteDataFromQueue(connection, mailQueueIds.toString(), status);
					mailQueueIds = new LinkedList<>();
					i = 0;
				}
				// Placeholders start at 1 for SOURCE_ID, because EMAIL_POOL_ID is filled by the
				// sequence expression.
				ps.setInt(1, poolVO.getSourceId());
				ps.setString(2, poolVO.getToAddress());
				ps.setString(3, poolVO.getBccAddress());
				ps.setString(4, poolVO.getCcAddress());
				ps.setBytes(5, poolVO.getBodyContent().getBytes());
				ps.setBytes(6, poolVO.getAttachment());
				ps.setLong(7, poolVO.getSubmittedOn());
				ps.setLong(8, poolVO.getSendOn());
				mailQueueIds.add(poolVO.getEmailQueueId());
				ps.addBatch();
				i++;
			}
			ps.executeBatch();
			insertFlag = deleteDataFromQueue(connection, mailQueueIds.toString(), status);
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "insertToPoolTable", e.getMessage(), e);
		} finally {
			if(ps != null) {
				ps.close();
			}
		}

		return insertFlag;
	}

	/**
	 * A source table ABC maps to ABC_POOL, and an empty or null name maps to PFM_COM_MAIL_POOL.
	 * The name is lower-cased for databases other than Oracle before the metadata lookup in the
	 * connection's current schema. Returns an empty string when the table is not found.
	 */
	private String verifyTableName(String tableName, Connection connection) throws AppException, SQLException {
		String schemaName = "";
		DatabaseMetaData dbmd = null;
		ResultSet rs = null;
		
		try {
			if (tableName != null && !tableName.isEmpty()) {
				tableName = new StringBuilder(tableName).append("_POOL").toString();
			} else {
				tableName = "PFM_COM_MAIL_POOL";
			}
			tableName = DatabaseUtilities.getDBType().equals("ORACLE") ? tableName : tableName.toLowerCase();
			schemaName = connection.getSchema();
			dbmd = connection.getMetaData();
			rs = dbmd.getTables(null, schemaName, tableName, null);
			if (!rs.next()) {
			  System.out.println(
					new StringBuilder(" This (").append(tableName).append(") email pool table not exist").toString());
			  tableName = "";
			}
			
		}catch (Exception e) {
			throw new AppException(getClass().getName(), "verifyTableName", e.getMessage(), e);
		}finally {
			if(rs != null) {
				rs.close();
			}
		}
	
		return tableName;
	}
	
	/**
	 * The ids arrive as a List.toString() value such as "[4, 7, 9]". Trimming the first and last
	 * characters leaves "4, 7, 9" for the IN clause. The extra STATUS filter limits the delete to
	 * rows still in the status that was read.
	 */
	private boolean deleteDataFromQueue(Connection connection, String mailQueueIds,
			String status) throws AppException {
		boolean deleteFlag = false;
		StringBuilder query = new StringBuilder();
		PreparedStatement ps = null;
		
		try {
			query.append(" DELETE FROM PFM_EMAIL_QUEUE WHERE MAIL_QUEUE_ID ");
			query.append(new StringBuilder(" IN (").append(
					mailQueueIds.substring(1, mailQueueIds.length()-1)).append(") ").toString());
			query.append(" AND STATUS = ? ");
			ps = connection.prepareStatement(query.toString());
			ps.setString(1, status);
			if(ps.executeUpdate() > 0) {
				deleteFlag = true;
			}
		}catch (Exception e) {
			throw new AppException(getClass().getName(), "deleteDataFromQueue", e.getMessage(), e);
		}finally {
			if(ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return deleteFlag;
	}
}
