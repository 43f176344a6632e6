/*
 * Writes a job execution's status to its row in SCH_SCHEDULER_EXECUTIONS with one UPDATE, run on a
 * fresh connection to the user's organization database. The statement and connection are closed in
 * a finally block.
 */
package com.evravan.appscheduler.business;

import java.sql.Connection;
import java.sql.PreparedStatement;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appscheduler.contract.JobExecutionStatusContract;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.UserProfileVO;

/**
 * @name JobExecutionStatus
 * @description The scheduler node's status service (bean "jobExecutionStatusContract"): a running
 *              job reports the status of its scheduler execution, which is kept on the execution's
 *              row of SCH_SCHEDULER_EXECUTIONS.
 */
public class JobExecutionStatus implements JobExecutionStatusContract {

	@Override
	public void updateJobStatus(int jobExecutionId, UserProfileVO userProfileVO,
			JobExecutionStatusVO jobExecutionStatusVO, boolean statusFlag) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		try {
			updateQuery = new StringBuffer();
			updateQuery.append(" UPDATE SCH_SCHEDULER_EXECUTIONS SET STATUS = ?, ");
			// COALESCE keeps the stored progress when none is given: null leaves PROGRESS_STATUS
			// unchanged, while "50%" replaces it.
			updateQuery.append(" PROGRESS_STATUS = COALESCE(?, PROGRESS_STATUS), ");
			updateQuery.append(" LAST_MODIFIED_BY = ?, LAST_MODIFIED_ON = ? ");
			updateQuery.append(" WHERE SCHEDULER_EXECUTION_ID = ? ");
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			preparedStatement = connection.prepareStatement(updateQuery.toString());
			// Stores the enum constant's name; a null status fails here and reaches the caller as
			// an AppException.
			preparedStatement.setString(1, jobExecutionStatusVO.getExecutionStatus().name());
			preparedStatement.setString(2, jobExecutionStatusVO.getProgressStatus());
			preparedStatement.setInt(3, userProfileVO.getUserId());
			// The modification time is the current UTC time as a number, not a SQL timestamp.
			preparedStatement.setLong(4, DateUtilities.getCurrentTimeAsUTC());
			preparedStatement.setInt(5, jobExecutionId);
			// The updated row count is not read: an id with no row changes nothing and raises no
			// error.
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateJobStatus", exception.getMessage(), exception);
		} finally {
			try {
				// Runs after success or failure; an exception raised here while closing replaces
				// any exception leaving the try block.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "updateJobStatus", exception.getMessage(), exception);
			}
		}
	}
}
