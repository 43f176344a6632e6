package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.vo.PortationTransactionSearchVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name PortationTransactionSearchContract
 * @description Search of portation transactions (COR_OBJ_VERSION_TRX) and release of the portation
 *              locks a transaction left behind.
 */
public interface PortationTransactionSearchContract {

	/**
	 * Returns the portation transactions matching the filters set on the search VO.
	 */
	List<PortationTransactionSearchVO> getTransactionList(PortationTransactionSearchVO portationTransactionSearchVO,
			UserProfileVO userProfileVO) throws AppException;

	/**
	 * Releases the portation locks held by the transaction, unless a node still runs it.
	 */
	boolean releaseLock(int portationTransactionId, UserProfileVO userProfileVO)
			throws AppException, BusinessException;
}
