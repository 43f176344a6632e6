/*
 * Runs a versioning job on a platform thread: doRun hands the two fields to a new VersionerHelper
 * and calls its doSerialProcess. Both setters must be called before the thread runs, since the
 * fields are passed on as they stand. Any exception, business or not, ends in a printed stack
 * trace inside doRun and never reaches the code that started the thread.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.VersionerHelperVO;
import com.evravan.base.thread.PlatformThread;

public class VersionerThread extends PlatformThread {

	private VersionerHelperVO versionerHelperVO = null;
	private ObjectVersionTransactionEO parentCheckInTransaction = null;

	public VersionerThread(final String info, final int orgId) {
		super(info, orgId);
	}

	public void doRun() {

		try {
			doImportObject();

		} catch (final AppException appException) {
			appException.printStackTrace();
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}


	private void doImportObject() throws AppException, BusinessException {	

		VersionerHelper versionerHelper = null;

		try {

			// A fresh helper is built for each run from whatever the setters left in the fields,
			// which start out null.
			versionerHelper = new VersionerHelper(versionerHelperVO,parentCheckInTransaction);
			versionerHelper.doSerialProcess();

		} catch (final BusinessException businessException) {
			throw businessException;
		} catch (final AppException appException) {
			throw appException;
		} catch (final Exception exception) {
			throw new AppException("Versioner", "doImportObject", exception.getMessage(), exception);
		}
	}

	/**
	 * @param versionerHelperVO the versionerHelperVO to set
	 */
	public void setVersionerHelperVO(final VersionerHelperVO versionerHelperVO) {
		this.versionerHelperVO = versionerHelperVO;
	}


	/**
	 * @param parentCheckInTransaction the parentCheckInTransaction to set
	 */
	public void setParentCheckInTransaction(
			ObjectVersionTransactionEO parentCheckInTransaction) {
		this.parentCheckInTransaction = parentCheckInTransaction;
	}


}
