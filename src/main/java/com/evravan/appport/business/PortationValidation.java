/*
 * Checks that none of the objects queued for export is locked, and stops the export if any is.
 * Each key of the consolidated map is stamped with a fixed release version. When a key's lock flag
 * is "Y", its name, display name and lock holder are appended to one message; the map's values are
 * not read. A non-empty message is logged and thrown as a BusinessException with code APP7_0003
 * carrying the full list, so every locked object is reported at once. Any other failure is wrapped
 * in an AppException.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class PortationValidation {

	public void exportValidation(final LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			final UserProfileVO userProfileVO, final AppLogger portationLogger) throws AppException, BusinessException {
		int lockCount = 0;
		StringBuffer validationMsg = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		Versioner versioner = null;
		PortationExportVO portationExportVO = null;

		try {
			
			versioner = new Versioner();
			versioner.writeLogger(portationLogger,
					"Inside exportValidation() method of PortationValidation class");
			versioner.writeLogger(portationLogger, "Validating Objects...");

			validationMsg = new StringBuffer();

			versioner.writeDeepLog(
					portationLogger,
					"Iterating ConsolidatedMap KeySet to extract PortationExportVO in exportValidation()...");

			for (final Iterator<PortationExportVO> iterator = consolidatedMap.keySet().iterator(); iterator
					.hasNext();) {
				portationExportVO = iterator.next();
				portationExportVO.setReleaseVersion("19.8");
				
				versioner
						.writeDeepLog(
								portationLogger,
								new StringBuilder("Object Name : ").append(portationExportVO.getObjectName())
										.append(" Object Data Name : ")
										.append(portationExportVO.getObjectDataName()).append("Locked Status : ")
										.append(portationExportVO.getIsLocked()).toString());

				// The null check comes first, so a missing flag counts as unlocked. Only the exact
				// string "Y" marks a lock, so "y" or "N" pass.
				if ((portationExportVO.getIsLocked() != null) && portationExportVO.getIsLocked().equals("Y")) {

					// The header is written once, before the first locked entry, so the message
					// stays empty exactly when nothing was locked.
					if (lockCount == 0) {
						validationMsg.append("The following object(s) are modified and not checked-in \n ");
					}

					validationMsg
							.append(new StringBuilder(String.valueOf(portationExportVO.getObjectName())).append(" : ")
									.append(portationExportVO.getObjectDataDisplayName()).append(" : ")
									.append(portationExportVO.getLockedByUsername()).append("\n").toString());
					lockCount++;
				}
			}

			if (validationMsg != null && validationMsg.length() > 0) {
			
				versioner.writeLogger(portationLogger,"<font color='red'>  Validation Failed : "
						+ validationMsg.toString() + "</font>");

				
				messageVO = new MessageVO();
				messageVO.setCode("APP7_0003");
				messageVO.setType(MessageType.ERROR);
				messageVO.setArg1(validationMsg.toString());
				
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
				
			}

			versioner.writeLogger(portationLogger, "Validation Success...");
		} catch (final BusinessException caughtBusinessException) {
			throw caughtBusinessException;
		} catch (final Exception exception) {
			throw new AppException("PortationValidation", "exportValidation", exception.getMessage(), exception);
		}
	}

}
