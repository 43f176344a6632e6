/*
 * Runs one archive or purge execution for an organisation and records its outcome.
 * executeArchiveAndPurgeProcess inserts an execution row, registers a log-tree entry and opens a
 * per-execution log, then hands table work to archiveAndPurgeTables and log-file work to each
 * cluster node's archiveFilesContract, and finally writes a Succeed, Stopped or error status and
 * tells a calling scheduler. The two instance fields hold the current run's logger and execution
 * record; archiveAndPurgeTables reads both directly, so it must only run after
 * executeArchiveAndPurgeProcess has set them. Between units of work, the code checks
 * CoreConstants.STOPPED_EXECUTION_LIST for the key "COR_ARCHIVES_<orgId>_<executionId>" and sets
 * the record's stopped flag when the key is present. executionValidation rejects a start when the
 * same user already has that archive running.
 */
package com.evravan.core.business;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.node.NodeManager;
import com.evravan.appplatform.node.RoundRobinNode;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.contract.ArchiveAndPurgeDetails;
import com.evravan.core.contract.ArchiveExecutorContract;
import com.evravan.core.contract.ArchiveFilesContract;
import com.evravan.core.dao.ArchiveDAO;
import com.evravan.core.dao.ArchiveExecutorDAO;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.enumeration.JobTypeEnum;
import com.evravan.core.enumeration.ProgressionStatus;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.ArchiveExecutionVO;
import com.evravan.core.vo.ArchiveObjectExecutionVO;
import com.evravan.core.vo.ArchiveVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.json.JSONObject;

/**
 * Each call to executeArchiveAndPurgeProcess overwrites both fields below, so two runs sharing one
 * instance at the same time would interleave their logger and stop flag.
 */
public class ArchiveExecutionProcess  implements ArchiveExecutorContract{

	/**
	 * Opened by executeArchiveAndPurgeProcess through getExecutionLogger, written by
	 * archiveAndPurgeTables, and closed by closeLogger. closeLogger does not reset it to null, so
	 * it keeps pointing at the last logger.
	 */
	private AppLogger archiveExecutionLogger = null;
	/**
	 * Current run's execution record, including its id and stopped flag. It is assigned from
	 * saveExecutionDetails, replaced by each node's archiveAndPurgeFromNodeFiles result, and read
	 * without a null check inside archiveAndPurgeTables.
	 */
	private ArchiveExecutionVO archiveExecutionVO = null;
	/**
     * executeArchiveAndPurgeProcess
     * @param archiveId as int
     * @param orgId as int
	 * @param userId as int
     * @param inputParamValueVOMap as HashMap<String, String>
     * @return returns the Map
     * @throws BusinessException, AppException 
     */
	public Map<String,Object> executeArchiveAndPurgeProcess(int archiveId,int orgId,int userId,
			HashMap<String, String> inputParamValueVOMap) throws BusinessException, AppException 
	{
		// Every local is declared before the try so that the catch and finally blocks can reach
		// the connection, session, details map, profile and caller data when a later step fails.
		Connection connection = null;
		Session session = null;
		ArchiveExecutorDAO archiveExecutorDAO = null;
		ArchiveObjectExecutionVO archiveObjectExecutionVO = null;
		Map<String, Object> userDefinedValuesMap = null;
		List<Map<String, Object>> sourceObjectDetailsList = null;
		Map<String, Object> archiveDetailsMap = null;
		AppLogTreeVO appLogTreeVO = null;
		String executionLogFileName = "";
		ArchiveVO archiveVO = null;
		Archive archive = null;
		int archiveObjectExecutionId = 0;
		FTPConnectionVO ftpConnectionVO = null;
		long zipTimeInMilliseconds = 0;
		String nodeType = "";
		List<PfmNodeInfoVO> nodeList = null;
		Iterator<PfmNodeInfoVO> iterator = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		String key = "";
		RoundRobinNode roundRobinNode = null;
		ArchiveFilesContract archiveFilesContract = null;
		boolean errorOccured = false;
		ArchiveSchedulerExecutionAgent archiveSchedulerExecutionAgent = null;
		UserProfileVO userProfileVO = null;
		String callerObjectType = "";
		int callerExecutionId = 0; 
		String archiveStatus = "";
		String archiveObjectStatus = "";
		ArchiveExecutionStopProcess archiveExecutionStopProcess = null;
		try
		{
			// The field is cleared first because an instance may be reused. If
			// saveExecutionDetails then fails, the catch sees null and skips
			// updateErrorExecutionStatus instead of marking an earlier run's id as errored.
			archiveExecutionVO = null;
			userProfileVO = new UserProfileVO();
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveSchedulerExecutionAgent = new ArchiveSchedulerExecutionAgent();
			archive = new Archive();
			//to get the DBConnection
			connection = DatabaseUtilities.getDBConnection(orgId);
			// This Hibernate session is used only to read the user-defined settings. It and the
			// JDBC connection are both closed in the finally block.
			session = HibernateUtils.getHibernateSession(orgId);
			// Keys read from this map later are Target_Server_Details, ZIP_Time_In_Milliseconds,
			// ARCHIVE_RETRY_COUNT and Archive_DataMart_Details. Each value is parsed through
			// toString, so a non-numeric value raises NumberFormatException, which reaches the
			// catch and marks the run errored.
			userDefinedValuesMap = archiveExecutorDAO.getUserDefinedValues(session);
			// The profile carries org and user ids to saveExecutionDetails, the scheduler status
			// updates and the stop-key removal in the finally block.
			userProfileVO.setOrgId(orgId);
			userProfileVO.setUserId(userId);
			userProfileVO.setLoggedUserId(userId);
			//to get ArchiveVO
			archiveVO = archive.fetch(archiveId,orgId);
			// With no input map, callerObjectType stays "" and callerExecutionId stays 0, so
			// saveExecutionDetails records the caller as FORM. With a map present,
			// lastCallerExecutionId must hold an integer; a missing value makes parseInt throw.
			if(inputParamValueVOMap != null){
			callerObjectType = inputParamValueVOMap.get("lastCallerObjectType");
			callerExecutionId = Integer.parseInt(inputParamValueVOMap.get("lastCallerExecutionId"));
			}
			//to insert in to ArchiveExecution					
			archiveExecutionVO = saveExecutionDetails(archiveVO,userProfileVO, connection,callerObjectType,callerExecutionId);
			// Example: orgId 7 and execution id 42 give
			// "COR_ARCHIVES/7/Execution/#COR_ARCHIVE_EXECUTION_LOG_42#". frameAppLogTreeVO splits
			// this on '#' into path "COR_ARCHIVES/7/Execution/" and file name
			// "COR_ARCHIVE_EXECUTION_LOG_42".
			executionLogFileName = new StringBuilder("COR_ARCHIVES/").append(orgId).append("/").append("Execution").append("/").append("#")
			.append("COR_ARCHIVE_EXECUTION_LOG").append("_").append(archiveExecutionVO.getArchiveExecutionId()).append("#").toString() ;
			// The log tree entry is registered before the logger is opened. getExecutionLogger
			// builds the same file name and folder from the execution id and orgId, so the tree
			// entry and the written file agree.
			appLogTreeVO = frameAppLogTreeVO(orgId, userId, archiveExecutionVO.getArchiveExecutionId(),callerExecutionId,callerObjectType,executionLogFileName,archiveVO.getName()); 
			initiateLogTree(appLogTreeVO);
			// The false argument turns deep logging off for this logger.
			archiveExecutionLogger = getExecutionLogger(archiveExecutionVO.getArchiveExecutionId(), userId, orgId,false);
			archiveExecutionLogger.writeLine(new StringBuilder(" <font color='green'><b> ").append(archiveVO.getAction()).append(" Execution Process started </b></font>").toString());
			archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Name :").append("<font color='blue'><b>").append(archiveVO.getName()).append("</b></font>").toString());
			archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Object Type :").append("<font color='blue'><b>").append(archiveVO.getObjectName()).append("</b></font>").toString());
			archiveExecutionLogger.writeLine(new StringBuilder(" Action Type : <font color='blue'><b>").append(archiveVO.getAction()).append("</b></font>").toString());
			archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Execution Id : ").append(archiveExecutionVO.getArchiveExecutionId()).toString());
			// The table phase runs when at least one of the execution-table and staging-table
			// flags is non-null, whatever its value. archiveAndPurgeTables then acts only on flags
			// equal to "Y".
			if(!(archiveVO.getIsExecutionTables() == null && archiveVO.getIsStagingTables() == null))
			{	
				// A staging object row is created whenever the staging flag is non-null, even when
				// it is not "Y". When the flag is null, archiveObjectExecutionId stays 0, and
				// archiveAndPurgeTables then skips its staging status update.
				if(archiveVO.getIsStagingTables() != null)
				{	
					archiveExecutionLogger.writeLine(new StringBuilder(" <font color='purple'><b>Staging table's ").append(archiveVO.getAction()).append(" Process Started </b></font>").toString());
					//to insert in ObjectDeatils
					archiveObjectExecutionVO = saveObjectExecutionDetails(archiveExecutionVO.getArchiveExecutionId(),
							"STAGING_TABLES",orgId,userId, connection);
					archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Object Execution Id : ").append(archiveObjectExecutionVO.getArchiveObjectExecutionId()).toString());
					archiveObjectExecutionId = archiveObjectExecutionVO.getArchiveObjectExecutionId();
				}
				//to archive and purge the archivable table's from ArchiveTables
				archiveVO.setLoggedUserId(userId);
				archiveVO = archiveAndPurgeTables(archiveVO,archiveExecutionVO.getArchiveExecutionId(),
						archiveObjectExecutionId,userDefinedValuesMap,orgId,connection,userId);
				
				// When there is no log-file phase, the returned map holds only the execution id
				// and the updated VO. The final message depends on whether archiveAndPurgeTables
				// set the stopped flag.
				if(archiveVO.getIsLogFiles() == null)
				{
					archiveDetailsMap = new LinkedHashMap<>();
					archiveDetailsMap.put("ARCHIVE_EXECUTION_ID", archiveExecutionVO.getArchiveExecutionId());
					archiveDetailsMap.put("ARCHIVE_VO", archiveVO);
					if(!archiveExecutionVO.isStopped()){
					archiveExecutionLogger.writeLine(new StringBuilder(" <font color='green'><b> ").append(archiveVO.getAction()).append(" Execution Process Completed ").append("</b></font>").toString());
					}else{
						archiveExecutionLogger.writeLine(new StringBuilder(" <font color='red'><b> ").append(archiveVO.getAction()).append(" Execution Process Stopped Successfully ").append("</b></font>").toString());
					}
				}
			}
			//to archive and purge the log files..
			if(!archiveExecutionVO.isStopped() && archiveVO.getIsLogFiles() != null)
			{	
				archiveExecutionLogger.writeLine(new StringBuilder(" <font color ='purple'><b> Log file ").append(archiveVO.getAction()).append(" Process Started </b></font> ").toString());
				//to fetch the node Details
				sourceObjectDetailsList = archiveExecutorDAO.fetchObjectPath(archiveVO.getObjectName(), connection);
				//to insert in ObjectDeatils
				archiveObjectExecutionVO = saveObjectExecutionDetails(archiveExecutionVO.getArchiveExecutionId(),
						"LOG_FILES",orgId,userId, connection);
				// This map is the payload given to every node and is also the method's result.
				// ARCHIVE_OBJECT_EXECUTION_ID is put in early so that a later failure lets the
				// catch mark this object row as errored.
				archiveDetailsMap = new LinkedHashMap<>();
				archiveDetailsMap.put("SOURCE_LOCATION", sourceObjectDetailsList);
				archiveDetailsMap.put("ARCHIVE_EXECUTION_ID", archiveExecutionVO.getArchiveExecutionId());
				archiveDetailsMap.put("ARCHIVE_OBJECT_EXECUTION_ID", archiveObjectExecutionVO.getArchiveObjectExecutionId());
				// The target server is optional. Without it, the map carries neither
				// TARGET_SERVER_DETAILS nor FTP_CONNECTION_VO.
				if(userDefinedValuesMap.get("Target_Server_Details") != null){
					int targetServerConnectionId = Integer.parseInt(userDefinedValuesMap.get("Target_Server_Details").toString());
				//to get the FTPConnectionVO
					ftpConnectionVO = new FTPConnectionVO();
					ftpConnectionVO = getFTPConnectionVO(targetServerConnectionId,orgId);
					archiveDetailsMap.put("TARGET_SERVER_DETAILS", targetServerConnectionId);
					archiveDetailsMap.put("FTP_CONNECTION_VO", ftpConnectionVO);
				}
				// Without a configured value, ZIP_TIME_IN_MILLISECONDS is still put into the map,
				// with the value 0.
				if(userDefinedValuesMap.get("ZIP_Time_In_Milliseconds") != null){
				zipTimeInMilliseconds = Long.parseLong(userDefinedValuesMap.get("ZIP_Time_In_Milliseconds").toString());
				}
				// Unlike the zip time, ARCHIVE_RETRY_COUNT is absent from the map when it is not
				// configured.
				if(userDefinedValuesMap.get("ARCHIVE_RETRY_COUNT") != null){
				archiveDetailsMap.put("ARCHIVE_RETRY_COUNT", Integer.parseInt(userDefinedValuesMap.get("ARCHIVE_RETRY_COUNT").toString()));
				}
				archiveDetailsMap.put("ORG_ID", orgId);
				archiveDetailsMap.put("ARCHIVE_VO", archiveVO);
				archiveDetailsMap.put("LOG_FILE_PATH", appLogTreeVO.getLogFilePath());
				archiveDetailsMap.put("LOG_FILE_NAME", appLogTreeVO.getLogFileName());
				archiveDetailsMap.put("USER_ID", userId);
				archiveDetailsMap.put("ZIP_TIME_IN_MILLISECONDS", zipTimeInMilliseconds);

				// Only a value of "Y", ignoring case, fans the work out to nodes and writes this
				// object row's status.
				if(archiveVO.getIsLogFiles().equalsIgnoreCase("Y"))
				{
					sourceObjectDetailsList = (List<Map<String, Object>>) archiveDetailsMap.get("SOURCE_LOCATION");
					if(sourceObjectDetailsList != null && sourceObjectDetailsList.size() > 0)
					{	
						for(Map<String, Object> sourceObjectDetailMapEach : sourceObjectDetailsList)
						{	
							nodeType = sourceObjectDetailMapEach.get("NODE_TYPE").toString();
							// The lookup key is "<orgId>_<node type in lower case>". For example,
							// orgId 7 and NODE_TYPE "Batch" give "7_batch". A key with no
							// registered members makes roundRobinNode null.
							key = new StringBuilder(String.valueOf(orgId)).append("_").append(nodeType.toLowerCase()).toString();
							roundRobinNode = NodeManager.getNodeMembers().get(key); 
							// Iterating a new ArrayList copy means changes to the round-robin
							// member list during the loop do not affect which nodes are visited.
							nodeList =  new ArrayList<>(roundRobinNode.getNodeList());
							iterator = nodeList.iterator();
							while(iterator.hasNext())
							{	
								// The stop check runs before each node. break leaves only the node
								// loop, but the next source row rebuilds the loop, sees the same
								// key and breaks at once, so no further node is called.
								if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").append(orgId).append("_").append(archiveExecutionVO.getArchiveExecutionId()).toString())){
									archiveExecutionVO.setStopped(true);
									break;
								}
								pfmNodeInfoVO = iterator.next();
								// A fresh archiveFilesContract is resolved for each node, using
								// the node's own org id and the current node type.
								archiveFilesContract = (ArchiveFilesContract) NodeContext.getContext(pfmNodeInfoVO, pfmNodeInfoVO.getOrgId(),nodeType, "archiveFilesContract");
								// Each node returns the execution record, and it replaces the
								// shared one. A stop flag set during one node's work therefore
								// carries forward to the next node and to the final status.
								archiveExecutionVO = archiveFilesContract.archiveAndPurgeFromNodeFiles(archiveVO, archiveExecutionVO,
										archiveDetailsMap,nodeType, pfmNodeInfoVO.getEntity2(), pfmNodeInfoVO.getNodeId(), orgId);
							}
						}
					}
					if(!archiveExecutionVO.isStopped()){
						archiveObjectStatus = "Succeed";
					}else{
						archiveObjectStatus = "Stopped";
					}
					updateObjectExecutionStatus(archiveObjectExecutionVO.getArchiveObjectExecutionId(),orgId,archiveObjectStatus);
				}
			}
			// Any exception skips this block and goes to the catch, so only Succeed or Stopped is
			// written here.
			if(!archiveExecutionVO.isStopped()){
				archiveStatus = "Succeed";	
			}else{
				archiveStatus = "Stopped";	
			}
			updateExecutionStatus(archiveExecutionVO.getArchiveExecutionId(),orgId,archiveStatus);
		}
		catch(Exception exception)
		{	
			// The finally block reads this flag so that the scheduler gets ERRORED ahead of any
			// stopped or completed outcome.
			errorOccured = true;
			// Only the log-file phase puts an object id into the map. A failure inside
			// archiveAndPurgeTables has already marked its own object row as errored before it
			// rethrows.
			if(archiveDetailsMap != null && archiveDetailsMap.get("ARCHIVE_OBJECT_EXECUTION_ID") != null){
				updateObjectErrorExecutionStatus(Integer.parseInt(archiveDetailsMap.get("ARCHIVE_OBJECT_EXECUTION_ID").toString()),orgId);
			}
			// The record is still null if the failure happened before saveExecutionDetails
			// returned, and then no execution row exists to update.
			if(archiveExecutionVO != null)
				updateErrorExecutionStatus(archiveExecutionVO.getArchiveExecutionId(),orgId);	
			// Every failure, BusinessException included, leaves this method wrapped in an
			// AppException.
			throw new AppException("ArchiveExecutionProcess", "archiveAndPurgeFilesProcess", exception.getMessage(), exception);
		}
		finally
		{
			// The logger is closed on every path, including after errors, before the resources
			// below are released.
			closeLogger();
			try
			{
				if(session != null)
					session.close();
				if(connection != null)
					connection.close();
				// The scheduler status is set in finally so that a scheduler-started run is always
				// told how it ended. The precedence is errored, then stopped, then completed.
				if(inputParamValueVOMap != null && inputParamValueVOMap.get("lastCallerObjectType").equals("SCHEDULER")){
					
					if(errorOccured){
						archiveSchedulerExecutionAgent.updateSchedulerStatus(JobTypeEnum.STOPPED,"ERRORED",Integer.parseInt(inputParamValueVOMap.get("lastCallerExecutionId")),userProfileVO);
					}else if(archiveExecutionVO.isStopped()){
						archiveSchedulerExecutionAgent.updateSchedulerStatus(JobTypeEnum.STOPPED,"STOPPED",Integer.parseInt(inputParamValueVOMap.get("lastCallerExecutionId")),userProfileVO);	
					}else{
						archiveSchedulerExecutionAgent.updateSchedulerStatus(JobTypeEnum.COMPLETED,"COMPLETED",Integer.parseInt(inputParamValueVOMap.get("lastCallerExecutionId")),userProfileVO);
					}
				} 
		        // Only a stopped run clears its stop marker. The call passes the execution id and
		        // the COR_ARCHIVES process type, which also appear in the stop key checked during
		        // the run.
		        if(archiveExecutionVO != null && archiveExecutionVO.isStopped()){
		        	archiveExecutionStopProcess = new ArchiveExecutionStopProcess();
			 		archiveExecutionStopProcess.removeStopKeyFromNodes(userProfileVO, 
			 				archiveExecutionVO.getArchiveExecutionId(),"COR_ARCHIVES");
			 	}
			}
			catch (SQLException e1) {
				e1.printStackTrace();  
			}      
		}
		// The result is null when no branch built the map. This happens when both table flags and
		// the log-file flag are null, or when a stop during the table phase prevents the log-file
		// phase.
		return archiveDetailsMap;
	}

	/**
     * executionValidation
     * @param archiveId as int
     * @param orgId as int
     * @param userId as int
     * @return returns the String
     * @throws BusinessException, AppException
     */
	public String executionValidation(int archiveId,int orgId,int userId) throws BusinessException,AppException
	{	
		String location = "";
		JSONObject returnJsonObject = null;
		JSONObject parameterJsonObject = null;
		try
		{
			// This call throws a BusinessException when the same user already has this archive
			// running. Otherwise the result is
			// {"location":"/core/ArchiveExecutionMapping.echn","parameter":{"archiveId":<id>}} as
			// a string.
			isArchiveAlreadyRunning(archiveId,orgId,userId);
			returnJsonObject = new JSONObject();
			parameterJsonObject = new JSONObject();
			parameterJsonObject.put("archiveId", archiveId);
			location = "/core/ArchiveExecutionMapping.echn";
			returnJsonObject.put("location",location);			
			returnJsonObject.put("parameter",parameterJsonObject);
		}
		catch (BusinessException businessException) 
		{
			// The BusinessException is rethrown unchanged so that its MessageVO reaches the
			// caller. Any other failure is wrapped.
			throw businessException;
		}
		catch (Exception exception)
		{
			throw new AppException("ArchiveExecutionProcess","executionValidation", exception.getMessage(), exception);
		}
		return returnJsonObject.toString();
	}
	

	/**
     * updateExecutionStatus
     * @param archiveExecutionId as int
     * @param orgId as int
	 * @param archiveStatus as String
     * @throws BusinessException, AppException 
     */
	public void updateExecutionStatus(int archiveExecutionId,int orgId,String archiveStatus) throws BusinessException, AppException
	{
		ArchiveExecutorDAO archiveExecutorDAO = null;
		try 
		{
			// This is a thin wrapper over the DAO; any DAO failure becomes an AppException.
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveExecutorDAO.updateExecutionStatus(archiveExecutionId,orgId,archiveStatus);
		}
		catch (Exception exception)
		{
			throw new AppException("ArchiveExecutionProcess","updateExecutionStatus", exception.getMessage(), exception);
		}
		finally
		{
			// Closing the logger here means nothing should be written to the execution log after
			// the final status update. executeArchiveAndPurgeProcess writes nothing after calling
			// this.
			if(archiveExecutionLogger != null)
				closeLogger();
		} 
	}


	/**
     * updateObjectExecutionStatus
     * @param archiveObjectExecutionId as int
     * @param orgId as int
	 * @param objectStatus as String
     * @throws BusinessException, AppException 
     */
	public void updateObjectExecutionStatus(int archiveObjectExecutionId,
			int orgId,String objectStatus) throws BusinessException, AppException
	{
		ArchiveExecutorDAO archiveExecutorDAO = null;
		try 
		{
			// Same wrapper pattern as updateExecutionStatus, but it leaves the logger open because
			// more phases may still write to it.
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveExecutorDAO.updateObjectExecutionStatus(archiveObjectExecutionId,orgId,objectStatus);
		}
		catch (Exception exception) 
		{
			throw new AppException("ArchiveExecutionProcess","updateObjectExecutionStatus", exception.getMessage(), exception);
		}
	}

	/**
     * archiveAndPurgeTables
     * @param archiveVO as ArchiveVO
     * @param archiveExecutionId as int
     * @param archiveObjectExecutionId as int
     * @param userDefinedValuesMap as Map<String, Object>
     * @param orgId as int
     * @param connection as Connection
     * @return returns the ArchiveVO
     * @throws SQLException, AppException, IOException
     */
	public ArchiveVO archiveAndPurgeTables(ArchiveVO archiveVO,int archiveExecutionId,
			int archiveObjectExecutionId,Map<String, Object> userDefinedValuesMap,
			int orgId, Connection connection,int userId) throws AppException, IOException, SQLException
	{
		// Processes staging tables in every data mart and then execution tables in the metadata
		// database. For each table it archives to the target connection and purges the source, or
		// only purges, depending on the action. It writes the object-row statuses itself and
		// returns the VO passed in.
		ArchiveDAO archiveDAO = null;
		List<Map<String, Object>> dataMartDetailsList = null;
		int datamartId = 0;
		Connection dataMartConnection = null;
		Connection targetConnection = null;
		ArchiveExecutorDAO archiveExecutorDAO = null;
		String archiveTableName = "";
		int executionId = 0;
		ResultSet resultSet = null;
		ResultSet targetResultSet = null;
		String dataMartName = "";
		String dataMartDBType = "";
		List<Map<String, Object>> tablePatternDetailsList = null;
		List<Map<String, Object>> archivedTableDetailsList = null;
		String tablePatternName = "";
		String filterColumnName = "";
		long archiveTimeDifference = 0;
		long purgeTimeDifference = 0;
		long purgeArchivedTimeDifference = 0;
		long executionFilterTime = 0;
		ArchiveObjectExecutionVO archiveObjectExecutionVO = null;
		String targetDBType = "";
		int targetConnectionId = 0;
		String metaDBType = null;
		UserProfileVO userProfileVO = null;
		String objectStatus = "";
		try
		{
			userProfileVO = new UserProfileVO();
			archiveDAO = new ArchiveDAO();
			archiveExecutorDAO = new ArchiveExecutorDAO();
			userProfileVO.setOrgId(orgId);
			//to find the time difference based on the configured age
			if(!archiveVO.getAction().equalsIgnoreCase("Archive") && !archiveVO.getAction().equalsIgnoreCase("Archive And Purge")){
			
				if(archiveVO.getAction().equalsIgnoreCase("Purge")){
					purgeTimeDifference = System.currentTimeMillis() - archiveVO.getPurgeAge() * 24 * 60 * 60 * 1000L;		
				}
			}else{
				archiveTimeDifference = System.currentTimeMillis() - archiveVO.getArchiveAge() * 24 * 60 * 60 * 1000L;		
			}
			// to find the time difference for Archived Table List
			if(archiveVO.getAction().equalsIgnoreCase("Archive And Purge")){
				// This third cutoff decides which archived copies in the target are old enough to
				// be purged.
				purgeArchivedTimeDifference = System.currentTimeMillis() - archiveVO.getPurgeArchivedAge() * 24 * 60 * 60 * 1000L;			
			}
			if((archiveVO.getIsStagingTables() != null) && (archiveVO.getIsStagingTables().equalsIgnoreCase("Y")))
			{	
					// At most one of the two cutoffs is non-zero for a given action, so
					// executionFilterTime takes whichever applies. With an unrecognised action it
					// stays 0.
					if(archiveTimeDifference != 0)
					{		
						executionFilterTime = archiveTimeDifference;
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).
								append(" Age in milliseconds to fetch value from API : ").append(executionFilterTime).toString());
					} 
					if(purgeTimeDifference != 0)
					{		
						executionFilterTime = purgeTimeDifference;
					}
					// for Archive And Purge the archive time difference is used as the filter time
						archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Details API called ").toString());
						// An execution id of 0 from the details provider skips the whole staging
						// phase through the check further below.
						executionId = getArchiveOrPurgeExecutionId(archiveVO.getObjectName(),orgId,executionFilterTime,userId,connection);
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(" Value from ").append(archiveVO.getAction()).append(" Details API : ").append(executionId).toString());
			} 
			// The target connection is optional. Without it, archiveTables and
			// purgeTablesFromTarget receive a null connection and an empty target DB type. It is
			// closed in the outer finally.
			if(userDefinedValuesMap.get("Archive_DataMart_Details") != null){
	 		//getting the Target Connection ID
			targetConnectionId = Integer.parseInt(userDefinedValuesMap.get("Archive_DataMart_Details").toString());
			//getting the endPoint Name for target
			targetDBType = archiveExecutorDAO.fetchEndPointName(targetConnectionId,orgId,connection);
			//Target Connection
			targetConnection = archiveDAO.getAppConnection(targetConnectionId,orgId);
			}
			// The staging phase needs both a "Y" staging flag and a non-zero execution id from the
			// details provider.
			if(archiveVO.getIsStagingTables() != null && archiveVO.getIsStagingTables().equalsIgnoreCase("Y") && executionId != 0){
				//getting the DataMart Details with in Loop
				dataMartDetailsList = archiveExecutorDAO.fetchDataMartConnectionDetails(orgId);
				if(dataMartDetailsList != null && dataMartDetailsList.size() > 0)
				{
					for(Map<String, Object> dataMartDetailMapEach : dataMartDetailsList)
					{	
						// Checked before each data mart. break ends the mart loop, and the stopped
						// flag then skips the completion logging and the archived-table purge.
						if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").append(orgId).append("_").append(archiveExecutionVO.getArchiveExecutionId()).toString())){
							archiveExecutionVO.setStopped(true);
						break;
					}
						// getting the DataMart id
					 datamartId = Integer.parseInt((String)dataMartDetailMapEach.get("APP_CONNECTION_ID"));
					//getting the DataMart DB Name
					dataMartName = dataMartDetailMapEach.get("USERNAME").toString();
					//getting the DataMart DB Type
					dataMartDBType = dataMartDetailMapEach.get("ENDPOINT_NAME").toString();
					//writing to Logger
					archiveExecutionLogger.writeLine(new StringBuilder(" Started for the Data mart : ").append(dataMartName).
							append(" DB Type : ").append(dataMartDBType).toString());
					// The per-mart try means a failure in one data mart is logged and the loop
					// moves on to the next mart. Its connection is still closed in the inner
					// finally.
					try
					{	
						//Getting the Destination Connection
						dataMartConnection = archiveDAO.getAppConnection(datamartId,orgId);
						//getting table pattern details
						tablePatternDetailsList = archiveExecutorDAO.fetchTablePattern(archiveVO.getObjectName(),"STAGING_TABLES",orgId);
						// The count starts at 0 for each data mart and carries across its
						// patterns. purgeTables receives the running count and its result replaces
						// it, so each logged total is cumulative for the mart, not per pattern.
						int count = 0;
						if(tablePatternDetailsList != null && tablePatternDetailsList.size() > 0)
						{	
							for(Map<String, Object> tablePatternDetailMapEach : tablePatternDetailsList)
							{	
								tablePatternName = tablePatternDetailMapEach.get("TABLE_NAME_PATTERN").toString();
								filterColumnName = tablePatternDetailMapEach.get("COLUMN_NAME").toString();
								
								// Checked before each pattern. break leaves the pattern loop, and
								// the mart loop's own check then stops the remaining marts.
								if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").
										append(orgId).append("_").append(archiveExecutionVO.getArchiveExecutionId()).toString())){
									archiveExecutionVO.setStopped(true);
								break;
							    }
								//writing to Logger
								archiveExecutionLogger.writeLine(new StringBuilder(" Started for the table pattern :  <font color ='blue'><b> ").append(tablePatternName)
										.append("</b></font>").toString());
								//writing to Logger
								archiveExecutionLogger.writeLine(new StringBuilder(" Filter Column :  <font color ='blue'><b> ").append(filterColumnName)
										.append("</b></font>").toString());
								//creating the metadata connection
								DatabaseMetaData metaData = dataMartConnection.getMetaData();
								//getting tables list from metadata
								if(EndpointEnum.POSTGRESQL.toString().equals(dataMartDBType))
								{
								resultSet = metaData.getTables(null,dataMartName, new StringBuilder(tablePatternName.toLowerCase()).append("%").toString(),null);
								}else{
									resultSet = metaData.getTables(null,dataMartName, new StringBuilder(tablePatternName).append("%").toString(),null);	
								}
								// This loop is the same as while(resultSet.next()). It ends at the
								// last matching table or on a stop.
								while(true)
								{	
									if(resultSet.next())
									{
										// Checked before each table, so a stop takes effect
										// between tables.
										if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").
												append(orgId).append("_").append(archiveExecutionVO.getArchiveExecutionId()).toString())){
											archiveExecutionVO.setStopped(true);
										break;
									}
										// For both archive actions the source table is archived
										// and then purged with the archive cutoff. archiveTables
										// returns "" when it produced no archive table, and then
										// neither recording nor purging happens.
										if(archiveVO.getAction().equalsIgnoreCase("Archive") || archiveVO.getAction().equalsIgnoreCase("Archive And Purge"))
										{
											archiveTableName = archiveExecutorDAO.archiveTables(executionId,resultSet.getString("TABLE_NAME"),filterColumnName,
													archiveObjectExecutionId,orgId,dataMartConnection,
													targetConnection,connection,archiveTimeDifference,targetDBType,archiveExecutionVO);
												// archiveTables receives the execution record and
												// may set its stopped flag, so the flag is checked
												// again before anything is recorded or purged.
												if(!archiveTableName.equals("") && !archiveExecutionVO.isStopped())
											{	
												// The source-to-archive name pair is stored under
												// the object execution id. getArchivedTableList
												// later reads these records by age.
												archiveExecutorDAO.insertArchivedTables(connection,archiveObjectExecutionId,resultSet.getString("TABLE_NAME"),archiveTableName);
		
												count = archiveExecutorDAO.purgeTables(executionId,resultSet.getString("TABLE_NAME"),filterColumnName,
														archiveTimeDifference,dataMartConnection,dataMartDBType,count);
											}
										}
										else if(archiveVO.getAction().equalsIgnoreCase("Purge"))
										{
											count = archiveExecutorDAO.purgeTables(executionId,resultSet.getString("TABLE_NAME"),filterColumnName,
													purgeTimeDifference,dataMartConnection,dataMartDBType,count);
										}
									}
									else
										break;
								 }
								// Completion lines are written only when the pattern finished
								// without a stop.
								if(!archiveExecutionVO.isStopped()){
								//writing to Logger
								archiveExecutionLogger.writeLine(new StringBuilder(" Total Table count : <font color ='blue'><b>").append(count).append("</b></font>").toString());
								//writing to Logger
								archiveExecutionLogger.writeLine(new StringBuilder(" Completed table pattern : <font color ='blue'><b>").append(tablePatternName).append("</b></font>").toString());
								//writing to Logger
								archiveExecutionLogger.writeLine(new StringBuilder(" Completed for the Data mart : ").append(dataMartName).toString());
								}
							}
						}
					}
					catch (Exception exception)
					{	
						// A failure inside one mart is not rethrown, so the staging object row can
						// still end as Succeed.
						exception.printStackTrace();
						//writing to Logger 
						archiveExecutionLogger.writeLine(new StringBuilder(" <font color='red'> Exception occured ").append(exception.getMessage()).append("</font>").toString());
					}
					finally
					{
						try
						{	
							if(dataMartConnection != null)
								dataMartConnection.close();
						}
						catch(SQLException sqlException)
						{	
							sqlException.printStackTrace();
						}
					}
				}

			// This block sits inside the non-empty data mart branch, so the completion line and
			// the archived-table purge for staging run only when at least one data mart was found.
			if(!archiveExecutionVO.isStopped())
			{
				//writing to Logger
				archiveExecutionLogger.writeLine(" <font color ='purple'><b> Staging table's Archive Process Completed </b></font>");
				//Check whether Archived Tables shld be Purged
				
				//Fetching Archived Tables list
				if(archiveVO.getAction().equalsIgnoreCase("Archive And Purge")){
					//writing to Logger
					archiveExecutionLogger.writeLine(" <font color ='purple'><b> Purge Archived table process started </b></font>");
					//writing to Logger
					archiveExecutionLogger.writeLine(new StringBuilder(" Purge Archived Age in milliseconds : ").append(purgeArchivedTimeDifference).toString());
					// This lists archived staging tables for the object that are older than
					// purgeArchivedTimeDifference. Each one is then purged through the target
					// connection.
					archivedTableDetailsList = archiveExecutorDAO.getArchivedTableList(purgeArchivedTimeDifference,connection,
							archiveVO.getObjectName(),"STAGING_TABLES");
					if(archivedTableDetailsList != null && archivedTableDetailsList.size() > 0){
						for(Map<String, Object> archiveDetailMapEach : archivedTableDetailsList)
						{
							// Checked before each archived table, so a stop leaves the remaining
							// archived copies in place.
							if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").
									append(orgId).append("_").append(archiveExecutionVO.getArchiveExecutionId()).toString())){
								archiveExecutionVO.setStopped(true);
								break;}
							archiveExecutorDAO.purgeTablesFromTarget(archiveDetailMapEach.get("ARCHIVED_TABLE_NAME").toString(), targetConnection);
						}	
					}
					if(!archiveExecutionVO.isStopped()){
					//writing to Logger
					archiveExecutionLogger.writeLine(" <font color ='purple'><b> Purge Archived table process completed </b></font>");
					}
				}	
			}
				}
			}
			// A staging object row exists only when the caller created one. It gets Succeed or
			// Stopped even when the flag was not "Y" and no work was done.
			if(archiveObjectExecutionId != 0){
			if(!archiveExecutionVO.isStopped()){
				objectStatus = "Succeed";
			}else{
				objectStatus =  "Stopped";
			}
			updateObjectExecutionStatus(archiveObjectExecutionId,orgId,objectStatus);
			}
			// The execution-table phase is skipped entirely after a stop seen during the staging
			// phase.
			if(!archiveExecutionVO.isStopped() && archiveVO.getIsExecutionTables() != null && archiveVO.getIsExecutionTables().equalsIgnoreCase("Y"))
			{
				//writing to Logger
				archiveExecutionLogger.writeLine(new StringBuilder(" <font color ='purple'><b> Execution table's ").append(archiveVO.getAction()).append(" Process Started </b></font>").toString());
				//to insert in ObjectDeatils
				archiveObjectExecutionVO = saveObjectExecutionDetails(archiveExecutionVO.getArchiveExecutionId(),
						"EXECUTION_TABLES",orgId,archiveVO.getLoggedUserId(), connection);
				//writing to Logger
				archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Object Execution Id : ").append(archiveObjectExecutionVO.getArchiveObjectExecutionId()).toString());
				if(archiveVO.getAction().equals("Purge"))
				{
					//writing to Logger
					archiveExecutionLogger.writeLine(new StringBuilder(" Purge Age in milliseconds : ").append(purgeTimeDifference).toString());
				}
				
				else
				{
					//writing to Logger
					archiveExecutionLogger.writeLine(new StringBuilder(" Archive Age in milliseconds : ").append(archiveTimeDifference).toString());
				}
					// Execution tables are not tied to a staging execution id, so 0 is passed to
					// archiveTables and purgeTables.
					executionId = 0;
				int count = 0;
				//getting the meta DB type, under its endpoint name ("POSTGRES" is the endpoint POSTGRESQL)
				metaDBType = "POSTGRES".equals(DatabaseUtilities.getDBType()) ? EndpointEnum.POSTGRESQL.toString()
						: DatabaseUtilities.getDBType();
				//getting table pattern details
				tablePatternDetailsList = archiveExecutorDAO.fetchTablePattern(archiveVO.getObjectName(),"EXECUTION_TABLES",orgId);
				if(tablePatternDetailsList != null && tablePatternDetailsList.size() > 0)
				{	
					for(Map<String, Object> tablePatternDetailMapEach : tablePatternDetailsList)
					{	
						if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").
								append(orgId).append("_").append(archiveExecutionVO.getArchiveExecutionId()).toString())){
							archiveExecutionVO.setStopped(true);
							break;										
						}
						tablePatternName = tablePatternDetailMapEach.get("TABLE_NAME_PATTERN").toString();
						filterColumnName = tablePatternDetailMapEach.get("COLUMN_NAME").toString();
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(" Started for the table pattern : <font color ='blue'><b> ").append(tablePatternName)
								.append("</b></font>").toString());
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(" Filter Column :  <font color ='blue'><b> ").append(filterColumnName)
								.append("</b></font>").toString());
						if(archiveVO.getAction().equalsIgnoreCase("Archive") || archiveVO.getAction().equalsIgnoreCase("Archive And Purge"))
						{	
							// Here the source is the metadata connection, and the data mart
							// connection is null. The pattern name is used directly as the table
							// name, with no metadata lookup.
							archiveTableName = archiveExecutorDAO.archiveTables(executionId,tablePatternName,filterColumnName,
									archiveObjectExecutionVO.getArchiveObjectExecutionId(),orgId,
									null,targetConnection,connection,archiveTimeDifference,targetDBType,archiveExecutionVO);
						 if(!archiveTableName.equals("")  && !archiveExecutionVO.isStopped())
							{
								archiveExecutorDAO.insertArchivedTables(connection,archiveObjectExecutionVO.getArchiveObjectExecutionId(),
										tablePatternName,archiveTableName);
								//to purge the tables
								count = archiveExecutorDAO.purgeTables(executionId,tablePatternName,filterColumnName,
										archiveTimeDifference,connection,metaDBType,count);
							}										
						}
						else if(archiveVO.getAction().equalsIgnoreCase("Purge"))
						{
							count = archiveExecutorDAO.purgeTables(executionId,tablePatternName,filterColumnName,
									purgeTimeDifference,connection,metaDBType,count);
						}
						// These completion lines, and for Archive And Purge the purge of archived
						// execution tables, run after each pattern that finishes without a stop,
						// not once after the loop.
						if(!archiveExecutionVO.isStopped()){
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(" Total Table count :  <font color ='blue'><b> ").append(count).append("</b></font>").toString());
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(" Completed table pattern : <font color ='blue'><b> ").append(tablePatternName).append("</b></font>").toString());
						//writing to Logger
						archiveExecutionLogger.writeLine(new StringBuilder(" <font color ='purple'><b> Execution table's ").append(archiveVO.getAction()).append(" Process Completed </b></font>").toString());
						//Check whether Archived Tables shld be Purged
						if(archiveVO.getAction().equalsIgnoreCase("Archive And Purge")){
							//Fetching Archived Tables list
							//writing to Logger
							archiveExecutionLogger.writeLine(" <font color ='purple'><b> Purge Archived table process started </b></font> ");
							//writing to Logger
							archiveExecutionLogger.writeLine(new StringBuilder(" Purge Archived Age in milliseconds : ").append(purgeArchivedTimeDifference).toString());
							// This lists archived execution tables older than
							// purgeArchivedTimeDifference and purges each from the target
							// connection.
							archivedTableDetailsList = archiveExecutorDAO.getArchivedTableList(purgeArchivedTimeDifference,connection,
									archiveVO.getObjectName(),"EXECUTION_TABLES");
							if(archivedTableDetailsList != null && archivedTableDetailsList.size() > 0){
								for(Map<String, Object> archiveDetailMapEach : archivedTableDetailsList)
								{
									if(CoreConstants.STOPPED_EXECUTION_LIST.contains(new StringBuilder("COR_ARCHIVES_").append(orgId).append("_").
											append(archiveExecutionVO.getArchiveExecutionId()).toString())){
										archiveExecutionVO.setStopped(true);
									break;
								}
									archiveExecutorDAO.purgeTablesFromTarget(archiveDetailMapEach.get("ARCHIVED_TABLE_NAME").toString(), targetConnection);
								}	
							}
							if(!archiveExecutionVO.isStopped()){
							//writing to Logger
						    archiveExecutionLogger.writeLine(" <font color ='purple'><b> Purge Archived table process completed </b></font>");
							}
						}
						}
					}
					// This status is for the EXECUTION_TABLES object row created in this branch,
					// not for the staging row passed in.
					if(!archiveExecutionVO.isStopped()){
						objectStatus = "Succeed";
					}else{
						objectStatus = "Stopped";
					}
					updateObjectExecutionStatus(archiveObjectExecutionVO.getArchiveObjectExecutionId(),orgId,objectStatus);
					// Returning from inside the try still runs the finally block below, so the
					// data mart and target connections are closed.
					return archiveVO;
				}	
			}
		}
		catch (Exception exception)
		{
			// On failure the staging object row passed in is marked as errored, the message is
			// logged, and the wrapped exception is rethrown. The caller's catch then marks the
			// whole execution as errored.
			exception.printStackTrace();
			archiveExecutorDAO.updateErrorObjectExecutionStatus(archiveObjectExecutionId,orgId);
			//writing to Logger 
			archiveExecutionLogger.writeLine(new StringBuilder(" <font color='red'> Exception occured ").append(exception.getMessage()).append("</font>").toString());
			throw new AppException("ArchiveExecutionProcess","archiveAndPurgeTables", exception.getMessage(), exception);
		}
		finally
		{
			// Each close is attempted in turn. An SQLException on one close is printed and stops
			// the closes after it.
			try
			{	
				if(dataMartConnection != null)
					dataMartConnection.close();
				if(targetConnection != null)
					targetConnection.close();
				if(resultSet != null)
					resultSet.close();
				if(targetResultSet != null)
					targetResultSet.close();
			}
			catch(SQLException sqlException)
			{	
				sqlException.printStackTrace();
			}
		}
		return archiveVO;
	}

	/**
     * saveExecutionDetails
     * @param archiveVO as ArchiveVO
     * @param userProfileVO as userProfileVO
     * @param connection as Connection
     * @return returns the ArchiveExecutionVO
     * @throws SQLException, AppException
     */
	public ArchiveExecutionVO saveExecutionDetails(ArchiveVO archiveVO,UserProfileVO userProfileVO,
			Connection connection,String callerObjectType,int callerExecutionId) throws SQLException, AppException
	{	
		// This local variable shadows the instance field. The caller stores the returned record
		// into the field.
		ArchiveExecutionVO archiveExecutionVO = null;
		ArchiveExecutorDAO archiveExecutorDAO = null;
		ArchiveSchedulerExecutionAgent archiveSchedulerExecutionAgent = null;
		try
		{   
			archiveSchedulerExecutionAgent = new ArchiveSchedulerExecutionAgent();
			archiveExecutionVO = new ArchiveExecutionVO();
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveExecutionVO.setArchiveId(archiveVO.getArchiveId());
			// A new run starts as Inprogress with version number 0 and version modifier 0.
			archiveExecutionVO.setStatus("Inprogress");
			archiveExecutionVO.setAction(archiveVO.getAction());
			archiveExecutionVO.setArchiveVersionNumber(0);
			archiveExecutionVO.setVersionModifiedBy(0);
			archiveExecutionVO.setExecutedBy(userProfileVO.getUserId());
			// A non-zero caller execution id decides whether the caller is recorded. A zero id
			// records FORM with caller id 0, whatever type was passed.
			if(callerExecutionId != 0){
				archiveExecutionVO.setCallerObject(callerObjectType);
				archiveExecutionVO.setCallerExecutionId(callerExecutionId);
			}else{
			archiveExecutionVO.setCallerObject("FORM");
			archiveExecutionVO.setCallerExecutionId(0);
			}
			// The insert returns the record that the caller uses for every later execution id.
			archiveExecutionVO = archiveExecutorDAO.insert(connection,archiveExecutionVO, userProfileVO.getOrgId(), userProfileVO.getUserId());
			
			// The scheduler is told the run started only after the execution row is inserted. A
			// form start passes "", which never matches.
			if(callerObjectType.equals("SCHEDULER")){
			archiveSchedulerExecutionAgent.updateSchedulerStatus(JobTypeEnum.STARTED,"INPROGRESS",callerExecutionId,userProfileVO);
			}
		} 
		catch (Exception exception)
		{
			throw new AppException("ArchiveExecutionProcess","saveExecutionDetails", exception.getMessage(), exception);
		}
	   return archiveExecutionVO;
	}


	/**
     * saveObjectExecutionDetails
     * @param archiveExecutionId as int
     * @param archivableItems as String
     * @param orgId as int
     * @param userId as int
     * @param connection as Connection
     * @return returns the ArchiveObjectExecutionVO
     * @throws SQLException, AppException
     */
	public ArchiveObjectExecutionVO saveObjectExecutionDetails(int archiveExecutionId,
			String archivableItems,int orgId,int userId, Connection connection) throws SQLException, AppException
	{	
		ArchiveExecutorDAO archiveExecutorDAO = null;
		ArchiveObjectExecutionVO archiveObjectExecutionVO = null;
		try
		{
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveObjectExecutionVO = new ArchiveObjectExecutionVO();
			archiveObjectExecutionVO.setArchiveExecutionId(archiveExecutionId);
			// Each phase gets its own Inprogress object row, tagged STAGING_TABLES,
			// EXECUTION_TABLES or LOG_FILES by the callers.
			archiveObjectExecutionVO.setStatus("Inprogress");
			archiveObjectExecutionVO.setArchivableItems(archivableItems);
			archiveObjectExecutionVO = archiveExecutorDAO.insertObjectDetails(connection,archiveObjectExecutionVO,orgId,userId);
		}
		catch (Exception exception) 
		{
			throw new AppException("ArchiveExecutionProcess","saveObjectExecutionDetails", exception.getMessage(), exception);
		}
		return archiveObjectExecutionVO;
	}

	/**
     * getArchivableDetails
     * @param ObjectName as String
     * @return returns the ArchiveAndPurgeDetails
     * @throws AppException
     */
	public ArchiveAndPurgeDetails getArchivableDetails(String ObjectName,int orgId,
			ArchiveAndPurgeDetails archiveAndPurgeDetails) throws AppException
	{	
		ArchiveExecutorDAO archiveExecutorDAO = null; 
		String classPath = null;
		try
		{	
			// The class name comes from the DAO for this org and object. The instance passed in is
			// ignored and replaced.
			archiveExecutorDAO = new ArchiveExecutorDAO();
			classPath = archiveExecutorDAO.getClassPath(orgId,ObjectName);
			// The class must be on the classpath and have a public no-argument constructor.
			// Otherwise reflection fails and the error is wrapped.
			Class classObject=Class.forName(classPath);
			archiveAndPurgeDetails = (ArchiveAndPurgeDetails) classObject.newInstance();
		}
		catch (Exception exception) 
		{
			throw new AppException("ArchiveExecutionProcess","getArchivableDetails", exception.getMessage(), exception);
		}
		return archiveAndPurgeDetails;
	}

	/**
     * getExecutionLogger
     * @param executionId as Object
     * @param loggedUserId as int
     * @param organizationId as int
     * @param isDeepLogEnable as boolean
     * @return returns the AppLogger
     * @throws AppException
     */
	public AppLogger getExecutionLogger(Object executionId,int loggedUserId,
			int organizationId,boolean isDeepLogEnable) throws AppException 
	{
		// This local shadows the field. executeArchiveAndPurgeProcess assigns the result to the
		// field.
		AppLogger archiveExecutionLogger = null;
		try
		{
			// Example: execution id 42 and org 7 give log name "COR_ARCHIVE_EXECUTION_LOG_42" in
			// folder "COR_ARCHIVES/7/Execution", matching the tree entry built earlier.
			archiveExecutionLogger = AppLoggerFactory.getLogger(organizationId,loggedUserId, new StringBuilder("COR_ARCHIVE_EXECUTION_LOG_").
				append(executionId.toString()).toString(),null,false,isDeepLogEnable, 
				new StringBuilder("COR_ARCHIVES/").append(organizationId).append("/").append("Execution").toString());	
			
			System.out.println(new StringBuilder(" Archive Logger Opened - ").append(archiveExecutionLogger).toString());
		}
		catch(Exception exception)
		{
			throw new AppException(this.getClass().getName() ,"getExecutionLogger", 
					exception.getMessage(), exception);
		}
		return archiveExecutionLogger;
	}

	/**
     * closeLogger
     * @throws AppException
     */
	public void closeLogger() throws AppException
	{
		try
		{	
			// Failures while closing are printed to standard error and swallowed, so the finally
			// blocks that call this method can go on releasing resources.
			if (archiveExecutionLogger != null)
			{
				archiveExecutionLogger.close();
				System.out.println(new StringBuilder(" Archive Logger Closed - "). append(archiveExecutionLogger).toString());
			}
		}
		catch(Exception exception) 
		{
			System.err.println(new StringBuilder("Archive Exception at closeLogger : ").append(exception.getMessage()).toString());
		}
	}


	/**
     * frameAppLogTreeVO
     * @param orgId as int
     * @param userId as int
     * @param archiveExecutionId as Object
     * @return returns the AppLogTreeVO
     * @throws AppException
     */
	public AppLogTreeVO frameAppLogTreeVO(int orgId, int userId,Object archiveExecutionId,
			int callerExecutionId,String callerObjectType,String loggerFileName,String displayName) throws AppException 
	{	
		AppLogTreeVO appLogTreeVO = null;
		String[] logPathAndName = null;
		try
		{ 
			// Index 0 is the path and index 1 is the file name, so loggerFileName must contain at
			// least one '#' after the path. Otherwise logPathAndName[1] throws and the exception is
			// wrapped in an AppException.
			logPathAndName = loggerFileName.split("#");
			appLogTreeVO = new AppLogTreeVO();
			// The process id is the execution id as a string. The process type COR_ARCHIVES
			// matches the prefix of the stop key.
			appLogTreeVO.setProcessId(new StringBuilder().append(archiveExecutionId.toString()).toString());
			appLogTreeVO.setProcessType("COR_ARCHIVES");
			// A run with no caller gets empty caller ids, while the caller type is still copied as
			// given.
			if(callerExecutionId == 0){
				appLogTreeVO.setCallerProcessId("");
				appLogTreeVO.setLastCallerProcessId("");
			}else{
				appLogTreeVO.setCallerProcessId(new StringBuilder().append(callerExecutionId).toString());
				appLogTreeVO.setLastCallerProcessId(new StringBuilder().append(callerExecutionId).toString());	
			}
			appLogTreeVO.setCallerProcessType(callerObjectType);
			appLogTreeVO.setLastCallerProcessType(callerObjectType);
			appLogTreeVO.setLogTitle("Archive & Purge");
			appLogTreeVO.setLogDescription(displayName);
			appLogTreeVO.setLogFilePath(logPathAndName[0]);	
			appLogTreeVO.setLogFileName(logPathAndName[1]);
			// The entry starts as work in progress.
			appLogTreeVO.setProgressionStatus(ProgressionStatus.WIP.toString());
			appLogTreeVO.setOrgId(orgId);
			appLogTreeVO.setLoggedUserId(userId);
		}
		catch(Exception exception)
		{
			throw new AppException(this.getClass().getName() ,"frameAppLogTreeVO", 
					exception.getMessage(), exception);
		}
		return appLogTreeVO;
	}


	/**
     * initiateLogTree
     * @param appLogTreeVO as appLogTreeVO
     * @return returns the logTreeParamMap
     * @throws AppException
     */
	public Map<String,Object> initiateLogTree(AppLogTreeVO appLogTreeVO) throws AppException
	{
		Map<String,Object> logTreeParamMap = null;
		try 
		{	
			// The log-tree factory receives the VO in a map under the key "appLogTreeVO", and the
			// same map is returned.
			logTreeParamMap = new HashMap<>();
			logTreeParamMap.put("appLogTreeVO", appLogTreeVO);
			AppLogTreeFactory.initiate(logTreeParamMap);
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch(Exception exception)
		{
			throw new AppException(this.getClass().getName() ,
					"initiateLogTree", exception.getMessage(), exception);
		}
		return logTreeParamMap;
	}


	/**
     * appendLine
     * @param content as String
     * @return returns the String
     * @throws AppException
     */
	protected String appendLine(String content) throws AppException 
	{	
		SimpleDateFormat dateFormat = null;
		try 
		{
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between threads.
			dateFormat = new SimpleDateFormat(new StringBuilder("yyyy-MM-dd HH:mm:ss =>  ").toString());
			// The result is a line separator, then the current time as "yyyy-MM-dd HH:mm:ss", then
			// " =>  ", then the given content.
			content = new StringBuilder(String.valueOf(System.getProperty("line.separator"))).append(dateFormat.format(new Date(System.currentTimeMillis()))).
					append(content).toString();
		}
		catch(Exception exception)
		{
			throw new AppException(this.getClass().getName() ,
					"appendLine", exception.getMessage(), exception);
		}
		return content;
	}

	/**
     * getArchiveOrPurgeExecutionId
     * @param archiveObjectName as String
     * @param orgId as int
     * @param executionFilterTime as long
     * @return returns the int
     * @throws AppException
     */
	public int getArchiveOrPurgeExecutionId(String archiveObjectName,int orgId,long executionFilterTime,
			int userId,Connection connection)throws AppException
	{	
		Map<String, Object> executionParamMap = null;
		int executionId = 0;
		Map<String, Object> executionDetailMap = null;
		ArchiveAndPurgeDetails archiveAndPurgeDetails = null;
		ArchiveExecutorDAO archiveExecutorDAO = null;
		String nodeType = "";
		try
		{
			archiveExecutorDAO = new ArchiveExecutorDAO();
			executionParamMap = new LinkedHashMap<>();
			// The provider receives the filter cutoff under "archiveTime" together with the org
			// id.
			executionParamMap.put("archiveTime",executionFilterTime); 
			executionParamMap.put("orgId",orgId); 
			nodeType = archiveExecutorDAO.fetchNodeType(archiveObjectName,orgId,connection);
			// When fetchNodeType returns APDT, ignoring case, the provider class is loaded locally
			// by reflection. Any other node type is resolved through NodeContext using the user
			// id.
			if(nodeType.equalsIgnoreCase("APDT"))
			{	
				archiveAndPurgeDetails = getArchivableDetails(archiveObjectName,orgId,archiveAndPurgeDetails);
			}	
			else
			{
				archiveAndPurgeDetails = (ArchiveAndPurgeDetails) NodeContext.getContext(orgId, nodeType,userId, "archiveAndPurgeDetails");
			}	
			executionDetailMap = archiveAndPurgeDetails.getArchiveAndPurgeDetails(executionParamMap);
			// The provider must put an Integer under EXECUTION_ID. A missing or differently typed
			// value fails in the cast, and the failure is wrapped.
			executionId = (int) executionDetailMap.get("EXECUTION_ID");	
		}
		catch(Exception exception) 
		{
			throw new AppException(this.getClass().getName() ,
					"getArchiveOrPurgeExecutionId", exception.getMessage(), exception);
		}
		return executionId;
	}

	/**
     * isArchiveAlreadyRunning
     * @param archiveId as int
     * @param orgId as int
     * @param userId as int
     * @return returns the Boolean
     * @throws AppException,BusinessException
     */
	private boolean isArchiveAlreadyRunning(int archiveId,int orgId,int userId) throws AppException,BusinessException
	{
		boolean doesArchiveAlreadyRunning = false;
		String executedUserName = "";
		int executedBy = 0;
		List<Map<String,Object>> archiveRunningList = null;
		ArchiveDAO archiveDAO = null;
		try
		{
			archiveDAO = new ArchiveDAO();
			archiveRunningList = archiveDAO.doesArchiveAlreadyRunning(archiveId,orgId);
			if(archiveRunningList != null && archiveRunningList.size() > 0)
			{
				for(Map<String, Object> archiveRunningMapEach : archiveRunningList)
				{
					// EXECUTED_BY must be numeric. Runs started by other users are ignored, so
					// only the same user is blocked.
					executedBy = Integer.parseInt(archiveRunningMapEach.get("EXECUTED_BY").toString());
					// USER_NAME is optional. When it is missing, the message argument keeps the
					// name from an earlier row or stays "".
					if(archiveRunningMapEach.containsKey("USER_NAME")){
					executedUserName = archiveRunningMapEach.get("USER_NAME").toString();
					}
					if(executedBy == userId) 
					{
						doesArchiveAlreadyRunning = true;
					}
				
					// The method throws on the first matching row. A normal return therefore
					// always gives false.
					if(doesArchiveAlreadyRunning)
					{
						MessageVO messageVO = new MessageVO();
						messageVO.setType(MessageType.WARNING);
						messageVO.setCode("APP1_0065");
						messageVO.setArg1(executedUserName);
						BusinessException businessException = new BusinessException();
						businessException.setMessageVO(messageVO);
						throw businessException;
					}
				}
			}
		}
		catch(BusinessException businessException) 
		{
			throw businessException;
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception)
		{
			throw new AppException("ArchiveExecutionProcess","isArchiveAlreadyRunning", exception.getMessage(), exception);
		}
		return doesArchiveAlreadyRunning;
	}
	
	/**
     * getFTPConnectionVO
     * @param appConnectionId as int
     * @param orgId as int
     * @return returns the FTPConnectionVO
     * @throws AppException,IOException
     */
	private FTPConnectionVO getFTPConnectionVO(int appConnectionId,int orgId) throws AppException,IOException
	{	
		FTPConnectionVO ftpConnectionVO = null;
		AppConnectionContract appConnectionContract = null;
		try
		{	
			ftpConnectionVO = new FTPConnectionVO();
			//creating the connections factory
			appConnectionContract = AppConnectionFactory.getAppConnectionContract("FTP",orgId);
			//to fetch the connection detail
			ftpConnectionVO =  (FTPConnectionVO) appConnectionContract.fetch(appConnectionId,orgId);
		}
		catch(Exception exception) 
		{	
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "getFTPConnectionVO", exception.getMessage(), exception);
		}
		return ftpConnectionVO;		
	}
	
	/**
	 * Marks the whole execution row as errored. It is used by executeArchiveAndPurgeProcess only
	 * when an execution record exists.
	 */
	public void updateErrorExecutionStatus(int archiveExecutionId,int orgId) throws BusinessException, AppException
	{
		ArchiveExecutorDAO archiveExecutorDAO = null;
		try 
		{
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveExecutorDAO.updateErrorExecutionStatus(archiveExecutionId,orgId);
		}
		catch (Exception exception)
		{
			throw new AppException(this.getClass().getName(),"updateErrorExecutionStatus", exception.getMessage(), exception);
		}
	}
	
	
	/**
	 * Marks one object execution row as errored. The caller passes the id taken from the log-file
	 * details map.
	 */
	public void updateObjectErrorExecutionStatus(int archiveObjectExecutionId,int orgId) throws BusinessException, AppException
	{
		ArchiveExecutorDAO archiveExecutorDAO = null;
		try 
		{
			archiveExecutorDAO = new ArchiveExecutorDAO();
			archiveExecutorDAO.updateErrorObjectExecutionStatus(archiveObjectExecutionId,orgId);
		}
		catch (Exception exception)
		{
			throw new AppException(this.getClass().getName(),"updateObjectErrorExecutionStatus", exception.getMessage(), exception);
		}
	}
}
