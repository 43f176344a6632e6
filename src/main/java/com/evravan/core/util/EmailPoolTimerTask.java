/*
 * One-shot timer job for a single organisation: it moves queued email data into the email pool,
 * resets the shared emailPoolTimerFlag cache entry, and then cancels its own Timer so the task
 * does not run again.
 */
package com.evravan.core.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.cache.NodeCacheManager;
import com.evravan.core.dao.EmailPoolDAO;

import java.util.Timer;
import java.util.TimerTask;

public class EmailPoolTimerTask extends TimerTask {
	
	private Timer timer = null;
	private int orgId = 0;
	
	public EmailPoolTimerTask(Timer timer, int orgId) {
		this.timer = timer;
		this.orgId = orgId;
	}

	@Override
	public void run() {
		
		EmailPoolDAO emailPoolDAO = null;
		
		try {
			/*
			 * Moves the queued email data into the email pool
			 */
			
			emailPoolDAO = new EmailPoolDAO(orgId, null);
			emailPoolDAO.moveEmailQueueDataToPool("SUCCESS");
			
			// This line is reached only when the move succeeds; after an AppException the flag
			// keeps its current value.
			NodeCacheManager.getCache().put("emailPoolTimerFlag", false);
			
		}catch (AppException appEx) {
			appEx.printStackTrace();
		}finally {
			
			// This runs whether or not the move failed, ending the timer after one execution.
			timer.cancel();
			timer.purge();
			
			try {
				if (emailPoolDAO != null) {
					emailPoolDAO.closeSession(true);
				}
			}catch (AppException appEx) {
				appEx.printStackTrace();
			}
		}
	}

}
