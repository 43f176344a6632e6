/*
 * Declares the calls on archive and purge definitions held in ArchiveVO, scoped by organization id
 * except setDefaultValues, which takes no arguments. Every method declares AppException, and all
 * but isArchiveAlreadyRunning also declare BusinessException. isArchiveAlreadyRunning returns a
 * String rather than a boolean.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.ArchiveVO;

import java.util.List;

/**
 * @name ArchiveContract
 * @description Calls on archive and purge definitions: save, fetch, name checks and the running
 *              check.
 */
public interface ArchiveContract {

	ArchiveVO save(ArchiveVO archiveVO, int orgId, int userId) throws AppException, BusinessException;

	ArchiveVO fetch(int archiveId, int orgId) throws AppException, BusinessException;

	List<ArchiveVO> fetchAll(int loggedUserId, int orgId) throws AppException, BusinessException;

	boolean doesNameAlreadyExists(int archiveId, String archiveName, int orgId) throws AppException, BusinessException;

	ArchiveVO setDefaultValues() throws AppException, BusinessException;

	String isArchiveAlreadyRunning(int archiveId, int orgId, int userId) throws AppException;
}
