/*
 * Checks that the email pool task moves sent mails out of PFM_EMAIL_QUEUE. Sent rows without a
 * source table go to PFM_COM_MAIL_POOL, and rows naming a source table go to that table's _POOL
 * table. Rows not yet sent stay in the queue. The setup creates the pool table and sequence for
 * NTF_ALERTS.
 */
package com.evravan.core.util;

import static com.evravan.test.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.cache.NodeCacheManager;
import com.evravan.test.TestDatabase;

public class EmailPoolTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		// The pool table of one source table, made as the sources' pool tables are
		TestDatabase.update("CREATE SEQUENCE NTF_ALERTS_POOL_ID_SEQ START WITH 50 INCREMENT BY 50");
		TestDatabase.update("CREATE TABLE NTF_ALERTS_POOL (EMAIL_POOL_ID NUMERIC NOT NULL PRIMARY KEY,"
				+ " SOURCE_ID NUMERIC, TO_ADDRESS VARCHAR(4000), CC_ADDRESS VARCHAR(4000), BCC_ADDRESS VARCHAR(4000),"
				+ " BODY_CONTENT BYTEA, ATTACHMENT BYTEA, SUBMITTED_ON NUMERIC, SEND_ON NUMERIC)");
	}

	/**
	 * The inserted row's SOURCE_ID is one above its queue id, with fixed submitted and send times
	 * and UTF-8 body and attachment bytes.
	 */
	private static void queue(int id, String sourceTable, String status, String html) throws Exception {
		TestDatabase.update("INSERT INTO PFM_EMAIL_QUEUE (MAIL_QUEUE_ID, SOURCE_TYPE, SOURCE_TABLE_NAME, SOURCE_ID,"
				+ " TO_ADDRESS, CC_ADDRESS, BCC_ADDRESS, HTML_MESSAGE, ATTACHMENTS, SUBMITTED_ON, SEND_ON, STATUS)"
				+ " VALUES (?, 'NTF', ?, ?, ?, 'cc@localhost', NULL, ?, ?, 1000, 2000, ?)", id, sourceTable, id + 1,
				"to" + id + "@localhost", html.getBytes(StandardCharsets.UTF_8),
				("attachment " + id).getBytes(StandardCharsets.UTF_8), status);
	}

	@Test
	public void movesTheSentQueueIntoThePoolTablesOfTheirSources() throws Exception {
		queue(880001, null, "SUCCESS", "<p>one</p>");
		queue(880002, "NTF_ALERTS", "SUCCESS", "<p>alert</p>");
		queue(880003, null, "SUCCESS", "<p>two</p>");
		queue(880004, null, "QUEUED", "<p>later</p>");
		// The flag starts true, and the task is expected to set it to false when it ends.
		NodeCacheManager.getCache().put("emailPoolTimerFlag", true);

		Timer timer = new Timer();
		// run is called on this thread, not through the timer, so every move is finished when it
		// returns.
		new EmailPoolTimerTask(timer, 8806).run();

		assertEquals(List.of("880004"), rows("SELECT MAIL_QUEUE_ID FROM PFM_EMAIL_QUEUE WHERE MAIL_QUEUE_ID > 880000"));
		// Pool rows keep the source id, addresses, body and times of their queue rows. Queue rows
		// 880001 and 880003 carry source ids 880002 and 880004.
		assertEquals(List.of("880002|to880001@localhost|cc@localhost|<p>one</p>|1000|2000",
				"880004|to880003@localhost|cc@localhost|<p>two</p>|1000|2000"),
				rows("SELECT SOURCE_ID || '|' || TO_ADDRESS || '|' || CC_ADDRESS || '|' || CONVERT_FROM(BODY_CONTENT, 'UTF8')"
						+ " || '|' || SUBMITTED_ON || '|' || SEND_ON FROM PFM_COM_MAIL_POOL WHERE SOURCE_ID > 880000"
						+ " ORDER BY SOURCE_ID"));
		assertEquals(List.of("<p>alert</p>"), rows("SELECT CONVERT_FROM(BODY_CONTENT, 'UTF8') FROM NTF_ALERTS_POOL"));
		assertEquals(List.of("attachment 880001"),
				rows("SELECT CONVERT_FROM(ATTACHMENT, 'UTF8') FROM PFM_COM_MAIL_POOL WHERE SOURCE_ID = 880002"));
		assertEquals(false, NodeCacheManager.getCache().get("emailPoolTimerFlag"));
		try {
			// Scheduling on a cancelled Timer throws IllegalStateException, which shows the task
			// cancelled the timer it was given.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the timer was left running");
		} catch (IllegalStateException illegalStateException) {
			// expected: the task ends its timer
		}
	}
}
