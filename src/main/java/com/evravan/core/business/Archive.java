/*
 * Manages archive definitions for one organisation. save turns the chosen archive or purge items
 * into three "Y"/null flags, copies the VO into an entity and persists it with the DAO, and for a
 * new record writes an owner entry, all in one Hibernate session and transaction. fetch and
 * fetchAll read through the DAO and map the results back into VOs. Name validation reports a bad
 * or clashing name by throwing a BusinessException that carries a message code.
 * isArchiveAlreadyRunning answers with a JSON string built from the DAO's rows of running
 * executions.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.ArchiveContract;
import com.evravan.core.dao.ArchiveDAO;
import com.evravan.core.entity.ArchiveEO;
import com.evravan.core.vo.ArchiveVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

public class Archive implements ArchiveContract {

	public Archive() {

	}

	/**
	 * The session and transaction are opened first and closed in the finally block, so every step
	 * up to the commit, including the owner entry, succeeds or fails as a unit. The VO passed in
	 * is modified in place and then returned, refreshed from the saved entity.
	 */
	@Override
	public ArchiveVO save(ArchiveVO archiveVO, int orgId, int userId) throws BusinessException, AppException {
		ArchiveDAO archiveDAO = null;
		ArchiveEO archiveEO = null;
		SpringBeanUtils springBeanUtils = null;
		Session session = null;
		Transaction transaction = null;
		String[] archiveOrPurgeItems = null;
		boolean isStagingTables = false;
		boolean isExecutionTables = false;
		boolean isLogFiles = false;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			archiveDAO = new ArchiveDAO();
			archiveEO = new ArchiveEO();
			springBeanUtils = new SpringBeanUtils();
			archiveOrPurgeItems = archiveVO.getArchiveOrPurgeItems();
			// Matching ignores case and duplicates are harmless. For example, ["staging_tables",
			// "LOG_FILES", "LOG_FILES"] sets only the staging and log flags. A null array throws a
			// NullPointerException, which is wrapped below. An empty array leaves all three flags
			// unset.
			for (int i = 0; i < archiveOrPurgeItems.length; i++) {
				String archiveOrPurgeItem = archiveOrPurgeItems[i];
				if (archiveOrPurgeItem.equalsIgnoreCase("STAGING_TABLES")) {
					isStagingTables = true;
				}

				if (archiveOrPurgeItem.equalsIgnoreCase("EXECUTION_TABLES")) {
					isExecutionTables = true;
				}

				if (archiveOrPurgeItem.equalsIgnoreCase("LOG_FILES")) {
					isLogFiles = true;
				}

			}

			// A flag that was not chosen is set to null rather than "N", so any value the caller
			// left in the VO is cleared.
			if (isStagingTables) {
				archiveVO.setIsStagingTables("Y");
			} else {
				archiveVO.setIsStagingTables(null);
			}

			if (isExecutionTables) {
				archiveVO.setIsExecutionTables("Y");
			} else {
				archiveVO.setIsExecutionTables(null);
			}

			if (isLogFiles) {
				archiveVO.setIsLogFiles("Y");
			} else {
				archiveVO.setIsLogFiles(null);
			}
			// The display name always mirrors the name on save.
			archiveVO.setDisplayName(archiveVO.getName());
			archiveEO = ((ArchiveEO) springBeanUtils.populateVOToEO(archiveVO, new ArchiveEO()));

			archiveEO = archiveDAO.save(archiveEO, session);
			// An archive id of 0 marks a new record; the owner entry is written in the same
			// session and transaction, keyed by the GUID of the saved record, so it rolls back
			// together with the archive if the save fails.
			if (archiveVO.getArchiveId() == 0) {
				RecordSharingUtil.saveOwnerEntry(session, archiveEO.getGUID(), userId, "COR_ARCHIVES");
			}
			// Copying the saved entity back means the caller gets whatever values the DAO
			// returned, not only what it sent in.
			if (archiveEO != null) {
				archiveVO = ((ArchiveVO) springBeanUtils.populateEOToVO(archiveEO, archiveVO));
			}
			transaction.commit();
		} catch (Exception exception) {
			exception.printStackTrace();

			// Every failure, a BusinessException included, reaches the caller as an AppException
			// after its stack trace is printed. The finally block then rolls back the uncommitted
			// work.
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// The rollback runs only when the commit was not reached. The session is cleared and
			// closed in every case.
			if ((transaction != null) && (!transaction.wasCommitted())) {
				transaction.rollback();
			}
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return archiveVO;
	}

	/**
	 * The object display name comes from a second DAO lookup keyed by the id on the mapped VO, not
	 * by the id passed in.
	 */
	@Override
	public ArchiveVO fetch(int archiveId, int orgId) throws BusinessException, AppException {
		ArchiveDAO archiveDAO = null;
		ArchiveEO archiveEO = null;
		SpringBeanUtils springBeanUtils = null;
		ArchiveVO archiveVO = null;
		String objectDisplayName = "";
		try {
			archiveDAO = new ArchiveDAO();
			archiveEO = archiveDAO.fetch(archiveId, orgId);

			springBeanUtils = new SpringBeanUtils();
			archiveVO = ((ArchiveVO) springBeanUtils.populateEOToVO(archiveEO, new ArchiveVO()));
			objectDisplayName = archiveDAO.fetchObjectDisplayName(archiveVO.getArchiveId(), orgId);
			archiveVO.setObjectDisplayName(objectDisplayName);
		} catch (Exception exception) {
			throw new AppException("Archive", "fetch", exception.getMessage(), exception);
		}
		return archiveVO;
	}

	@Override
	public List<ArchiveVO> fetchAll(int loggedUserId, int orgId) throws BusinessException, AppException {
		ArchiveDAO archiveDAO = null;
		List<ArchiveVO> archiveVOList = null;
		List<Map<?, ?>> archiveObjectWithPrivilegeList = null;
		try {
			archiveDAO = new ArchiveDAO();
			archiveVOList = new ArrayList<ArchiveVO>();
			archiveObjectWithPrivilegeList = archiveDAO.fetchAll(loggedUserId, orgId);
			archiveVOList = formArchiveObjectVOList(archiveObjectWithPrivilegeList, loggedUserId, orgId);
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		return archiveVOList;
	}

	/**
	 * Each row map is read by upper-case column keys. Every key except PURGE_ARCHIVED_AGE and
	 * IS_COMPRESSED_ARCHIVE must be non-null, because a null value fails on toString or parsing
	 * and the whole list is replaced by an AppException.
	 */
	private List<ArchiveVO> formArchiveObjectVOList(List<Map<?, ?>> archiveObjectWithPrivilegeList, int loggedUserId,
			int orgId) throws AppException {

		List<ArchiveVO> archiveVOList = null;
		ArchiveVO archiveVO = null;

		try {
			archiveVOList = new ArrayList<ArchiveVO>();

			for (Map<?, ?> dataObjectWithPrivilegeMap : archiveObjectWithPrivilegeList) {
				archiveVO = new ArchiveVO();

				archiveVO.setName(dataObjectWithPrivilegeMap.get("NAME").toString());

				archiveVO.setObjectName(dataObjectWithPrivilegeMap.get("OBJECT_NAME").toString());

				// String.valueOf accepts any numeric type the row holds. For example, a Long 1500
				// becomes "1500" and then 1500L. A null becomes "null" and fails to parse.
				Long lastModifiedOn = Long.parseLong(String.valueOf(dataObjectWithPrivilegeMap.get("LAST_MODIFIED_ON")));
				archiveVO.setLastModifiedOn(new AppTimestamp(lastModifiedOn));

				archiveVO.setGUID(dataObjectWithPrivilegeMap.get("GUID").toString());

				archiveVO.setAction(dataObjectWithPrivilegeMap.get("ACTION").toString());

				archiveVO.setArchiveAge(Integer.parseInt(dataObjectWithPrivilegeMap.get("ARCHIVE_AGE").toString()));

				archiveVO.setPurgeAge(Integer.parseInt(dataObjectWithPrivilegeMap.get("PURGE_AGE").toString()));

				// The two optional columns are set only when present. Otherwise the VO keeps its
				// defaults.
				if (dataObjectWithPrivilegeMap.get("PURGE_ARCHIVED_AGE") != null) {
					archiveVO.setPurgeArchivedAge(
							Integer.parseInt(dataObjectWithPrivilegeMap.get("PURGE_ARCHIVED_AGE").toString()));
				}

				archiveVO.setArchiveId(Integer.parseInt(dataObjectWithPrivilegeMap.get("ARCHIVE_ID").toString()));

				if (dataObjectWithPrivilegeMap.get("IS_COMPRESSED_ARCHIVE") != null) {
					archiveVO.setIsCompressedArchive(dataObjectWithPrivilegeMap.get("IS_COMPRESSED_ARCHIVE").toString());
				}

				archiveVOList.add(archiveVO);
			}
		} catch (Exception exception) {
			throw new AppException("DataObject", "formDataObjectVOList", exception.getMessage(), exception);
		}

		return archiveVOList;
	}

	/**
	 * When validation passes, or the name is null or empty, the method returns false. A too-long
	 * or duplicate name is reported by the BusinessException that validateArchiveName throws.
	 */
	public boolean doesNameAlreadyExists(int archiveId, String archiveName, int orgId)
			throws AppException, BusinessException {
		boolean isArchiveNameAvailable = false;
		boolean isArchiveNameAlreadyExist = false;

		try {
			// A whitespace-only name passes this check and is validated after trimming, as an
			// empty string.
			isArchiveNameAvailable = (archiveName != null) && (!"".equals(archiveName));
			if (isArchiveNameAvailable) {
				validateArchiveName(archiveId, archiveName.trim(), orgId);
			}

		} catch (BusinessException businessException) {
			throw businessException;

		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "doesNameAlreadyExist", exception.getMessage(), exception);
		}

		return isArchiveNameAlreadyExist;
	}

	/**
	 * The length check runs before the database lookup, so an over-long name is rejected without a
	 * query.
	 */
	private void validateArchiveName(int archiveId, String archiveName, int orgId)
			throws AppException, BusinessException {
		MessageVO messageVO = null;
		List<Object> archiveEOList = null;

		try {

			// For example, a 51-character name fails with APP4_0076 and a 50-character name
			// passes. The arguments carry the name and the limit for the message text.
			if (archiveName.length() > 50) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP4_0076");
				messageVO.setArg1(archiveName + " Archive Name");
				messageVO.setArg2("50");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			if (archiveName != null) {
				// Any row returned for this id, name and organisation counts as a clash and raises
				// APP4_0004.
				archiveEOList = new ArchiveDAO().fetchArchiveNameList(archiveId, archiveName, orgId);
				if ((archiveEOList != null) && (archiveEOList.size() > 0)) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP4_0004");
					messageVO.setArg1(archiveName);
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}

		} catch (BusinessException businessException) {
			throw businessException;

		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "validateArchiveName", exception.getMessage(), exception);
		}
	}

	public ArchiveVO setDefaultValues() throws BusinessException, AppException {
		return null;
	}

	/**
	 * The flags in the JSON are the strings "true" and "false", not JSON booleans.
	 */
	@Override
	public String isArchiveAlreadyRunning(int archiveId, int orgId, int userId) throws AppException {
		String executedUserName = "";
		int executedBy = 0;
		List<Map<String, Object>> archiveRunningList = null;
		ArchiveDAO archiveDAO = null;
		JSONObject jsonObject = null;
		try {
			archiveDAO = new ArchiveDAO();
			jsonObject = new JSONObject();
			archiveRunningList = archiveDAO.doesArchiveAlreadyRunning(archiveId, orgId);
			if ((archiveRunningList != null) && (archiveRunningList.size() > 0)) {
				// With several rows, the last row's USER_NAME wins. "isArchiveAlreadyRunning" is
				// added only when a row has a non-zero EXECUTED_BY. For example, one row with
				// USER_NAME "a" and EXECUTED_BY 5 gives
				// {"executedUserName":"a","isArchiveAlreadyRunning":"true"}.
				for (Map<String, Object> archiveRunningMapEach : archiveRunningList) {
					executedUserName = archiveRunningMapEach.get("USER_NAME").toString();
					jsonObject.put("executedUserName", executedUserName);
					executedBy = Integer.parseInt(archiveRunningMapEach.get("EXECUTED_BY").toString());
					if (executedBy != 0) {
						jsonObject.put("isArchiveAlreadyRunning", "true");
					}
				}
			} else {
				// With no rows, both keys are present, holding "" and "false".
				jsonObject.put("executedUserName", "");
				jsonObject.put("isArchiveAlreadyRunning", "false");
			}

		} catch (Exception exception) {
			throw new AppException("ArchiveExecutionProcess", "isArchiveAlreadyRunningReturnJsonObject",
					exception.getMessage(), exception);
		}

		return jsonObject.toString();
	}
}
