/*
 * Builds and sends a deployment-status email to the user who started a portation transaction,
 * running on its own platform thread. doRun calls startDeploymentNotificationProcess, which picks
 * the export VO out of the consolidated map, loads that VO's import parameters, and resolves three
 * object names through getCurrentValue. It then reads the version-transaction record in
 * fillDeploymentNotificationMap and sends the template mail through EmailTemplateUtils. The steps
 * share state through instance fields, so their order matters: the name fields must be set before
 * fillDeploymentNotificationMap copies them into the values passed to the mail.
 */
package com.evravan.appport.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.appport.business.PortableObject;
import com.evravan.appport.business.Versioner;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.thread.PlatformThread;
import com.evravan.base.type.AppTimestamp;
import com.evravan.core.business.EmailTemplate;
import com.evravan.core.dao.LoginDAO;
import com.evravan.core.entity.UserEO;
import com.evravan.core.util.EmailTemplateUtils;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This Thread class is used to send email notification regarding the Deployment
 * Status
 *
 */
public class DeploymentNotificationThread extends PlatformThread {

	/* Import Map Related Objects */
	private Map<PortationExportVO, Object> consolidatedMap = null;
	/**
	 * Keyed by export VO; loadParameterVOMap looks up the entry for portationExportVO, so the
	 * lookup relies on PortationExportVO equality and hashing.
	 */
	private Map<PortationExportVO, PortationImportVO> inputParameterMap = null;
	/**
	 * Set by loadParameterVOMap; getCurrentValue searches its values, not its keys, for a
	 * parameter name.
	 */
	private Map<ParameterVO, ParameterVO> parameterVOMap = null;

	private UserProfileVO userProfileVO = null;
	private VersioningVO versioningVO = null;

	/**
	 * Used in the thread name, in the transaction lookup and as the transaction id text in the
	 * mail values.
	 */
	private int portationTransactionId = 0;

	/**
	 * Chosen at the start of each run; loadParameterVOMap and the fallbacks in getCurrentValue
	 * both read it.
	 */
	private PortationExportVO portationExportVO = null;

	/**
	 * These three names are resolved once per run and copied into the mail values;
	 * objectDataDisplayName also forms the subject.
	 */
	private String objectDisplayName;
	private String objectDataName;
	private String objectDataDisplayName;

	public DeploymentNotificationThread(Map<PortationExportVO, Object> consolidatedMap,
			Map<PortationExportVO, PortationImportVO> inputParameterMap, int portationTransactionId,
			String consolitedErrorFileName, UserProfileVO userProfileVO, VersioningVO versioningVO) {
		// Names the thread after the transaction; for id 42 the name is
		// "DeploymentNotification_42". userProfileVO must not be null, because getOrgId runs here
		// before any field is assigned.
		super(new StringBuilder("DeploymentNotification_").append(portationTransactionId).toString(),
				userProfileVO.getOrgId());

		this.consolidatedMap = consolidatedMap;
		this.inputParameterMap = inputParameterMap;
		this.portationTransactionId = portationTransactionId;
		this.userProfileVO = userProfileVO;
		this.versioningVO = versioningVO;
	}

	@Override
	public void doRun() {
		// Every exception is printed and not rethrown, so a failed notification ends the thread
		// without reaching whoever started it.
		try {
			startDeploymentNotificationProcess();
		} catch (AppException appException) {
			appException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void startDeploymentNotificationProcess() throws AppException {
		String objectName = "";

		Map<String, Object> parameterMap = null;
		Map<String, Object> notificationOverviewMap = null;
		Map<String, PortableObjectVO> portableObjectMap = null;

		Versioner versioner = null;

		MailVO mailVO = null;
		EmailTemplate emailTemplate = null;
		EmailTemplateUtils emailTemplateUtils = null;
		UserEO userEO = null;

		LoginDAO loginDAO = new LoginDAO();

		try {
			parameterMap = new HashMap<>();
			versioner = new Versioner();
			emailTemplate = new EmailTemplate();

			// The export VO picked from the consolidated map is the key used below to find the
			// import parameters, so it must be resolved before loadParameterVOMap runs.
			portationExportVO = versioner.getPortationExportVOFromMap(consolidatedMap);

			loadParameterVOMap();

			objectName = portationExportVO.getObjectName();
			portableObjectMap = new PortableObject().getPortableObjectMap(objectName, userProfileVO.getOrgId());

			objectDisplayName = portableObjectMap.get(objectName).getDisplayName();
			// The data name is looked up with the versioning-name key and the display name with
			// the display-name key; the boolean only picks which export-VO field is used as the
			// fallback.
			objectDataName = getCurrentValue(portableObjectMap.get(objectName).getVersioningNameKey(), true);
			objectDataDisplayName = getCurrentValue(portableObjectMap.get(objectName).getDisplayNameKey(), false);

			/* Setting Base Parameter Map */

			parameterMap.put("userProfileVO", userProfileVO);
			parameterMap.put("notificationObjectName", "DEPLOYMENT_NOTIFICATION");
			parameterMap.put("objectName", objectName);
			parameterMap.put("eventIdentifier", "Deployment Status");
			parameterMap.put("objectDataId", portableObjectMap.get(objectName).getObjectId());

			// Must run after the three name fields are set, because it copies them into the map it
			// returns.
			notificationOverviewMap = fillDeploymentNotificationMap();

			// The HTML body of this template is later passed to sendNotificationMail together with
			// the values map.
			mailVO = emailTemplate.getMailVO("DEPLOYMENT_NOTIFICATION", "DEV", userProfileVO.getOrgId(),
					userProfileVO.getUserId());

			emailTemplateUtils = new EmailTemplateUtils(userProfileVO.getOrgId(), userProfileVO.getUserId());

			mailVO.setMessage("Test");

			// For a display name "Orders" the subject becomes "Deployment Status of Orders".
			mailVO.setSubject(new StringBuilder("Deployment Status of ").append(objectDataDisplayName).toString());

			// The only recipient is the initiating user, read fresh by user id; the address goes
			// into a one-element array.
			userEO = loginDAO.fetch(userProfileVO.getUserId());

			mailVO.setToAddress(new String[] { userEO.getEmail() });
			emailTemplateUtils.sendNotificationMail(mailVO, notificationOverviewMap, mailVO.getHtmlMessage());

			System.out.println(new StringBuilder(" Mail sent for Portation Transaction Id: ")
					.append(portationTransactionId).toString());
		} catch (AppException appException) {
			// Rethrown as is so an AppException from a helper is not wrapped a second time; other
			// exceptions are wrapped with this method's name.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "startDeploymentNotificationProcess",
					exception.getMessage(), exception);
		}
	}

	private void loadParameterVOMap() throws AppException {
		PortationImportVO portationImportVO = null;

		try {
			// When no import VO matches, get returns null and the next call throws; that exception
			// is wrapped in AppException.
			portationImportVO = inputParameterMap.get(portationExportVO);

			parameterVOMap = portationImportVO.getParameterMap();

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getNewParameterVOMap", exception.getMessage(), exception);
		}
	}

	/**
	 * Returns the label of the import parameter whose name equals nameKey, and otherwise the
	 * export VO's data name (isVersioningName true) or data display name (false). For key
	 * "ORDER_NAME" and a parameter of that name labelled "Q3 Orders", the result is "Q3 Orders".
	 * With no match, or a null key, the export VO's value is used.
	 */
	private String getCurrentValue(String nameKey, boolean isVersioningName) throws AppException {
		boolean isimportContainsVersioningName = false;
		String name = null;
		ParameterVO newParameterVO = null;

		try {
			if (nameKey != null) {
				// The loop does not stop at a match, so if several parameters share the name, the
				// last one met in map iteration order wins.
				for (final ParameterVO parameterVO : parameterVOMap.keySet()) {

					newParameterVO = parameterVOMap.get(parameterVO);

					if (newParameterVO.getParameterName().equals(nameKey)) {
						isimportContainsVersioningName = true;
						name = newParameterVO.getParameterValueLabel();
					}
				}

				if (isimportContainsVersioningName == false) {
					if (isVersioningName) {
						name = portationExportVO.getObjectDataName();
					} else {
						name = portationExportVO.getObjectDataDisplayName();
					}
				}
			} else {
				// A null key skips the search and goes straight to the export VO's value.
				if (isVersioningName) {
					name = portationExportVO.getObjectDataName();
				} else {
					name = portationExportVO.getObjectDataDisplayName();
				}
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getCurrentValue", exception.getMessage(), exception);
		}
		return name;
	}

	private Map<String, Object> fillDeploymentNotificationMap() throws AppException {

		VersioningDAO versioningDAO = null;
		ObjectVersionTransactionEO objectVersionTransactionEO = null;

		Map<String, Object> overviewNotifciationMap = null;

		try {
			versioningDAO = new VersioningDAO();

			// Status, start and end times and operation come from the transaction row for this id
			// and org; a missing row makes the reads below throw, and the exception is wrapped.
			objectVersionTransactionEO = versioningDAO.getObjectVerionTransactionDetails(portationTransactionId,
					userProfileVO.getOrgId());

			overviewNotifciationMap = new HashMap<>();

			overviewNotifciationMap.put("deploymentStatus", objectVersionTransactionEO.getStatus());
			overviewNotifciationMap.put("objectName", objectDisplayName);
			overviewNotifciationMap.put("versioningName", objectDataName);
			overviewNotifciationMap.put("name", objectDataDisplayName);
			overviewNotifciationMap.put("initiatedBy", userProfileVO.getDisplayName());
			// Both times go through getDateWithTime, so a missing time is shown as epoch zero and
			// not as an empty value.
			overviewNotifciationMap.put("initiatedOn", getDateWithTime(objectVersionTransactionEO.getStartTime()));
			overviewNotifciationMap.put("completedOn", getDateWithTime(objectVersionTransactionEO.getEndTime()));
			overviewNotifciationMap.put("deploymentTransactionId", String.valueOf(portationTransactionId));
			overviewNotifciationMap.put("deploymentType", objectVersionTransactionEO.getOperation());
			// The context path is null when the thread was built without a versioningVO.
			overviewNotifciationMap.put("PFM_CONTEXT_PATH", versioningVO == null ? null : versioningVO.getContextPath());

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fillDeploymentNotificationMap", exception.getMessage(),
					exception);
		}
		return overviewNotifciationMap;
	}

	/**
	 * Formats a timestamp as day, short month name, four-digit year, a literal comma with no
	 * space, then 12-hour hour and minute and an AM/PM marker. It uses the JVM's default time zone
	 * and locale.
	 */
	private String getDateWithTime(final AppTimestamp time) throws AppException {
		String dateWithTime = "";
		long timeInLong = 0L;
		AppTimestamp appTimestamp = null;
		Date date = null;
		SimpleDateFormat simpleDateFormat = null;

		try {
			// instanceof is false for null, so a null argument, or a timestamp whose inner value
			// is null, leaves timeInLong at 0 and formats epoch zero.
			if (time instanceof AppTimestamp) {
				appTimestamp = time;
				if (appTimestamp.getTime() != null) {
					timeInLong = appTimestamp.getTime();
				}
			}
			date = new Date(timeInLong);
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between threads.
			simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy','hh:mm a");
			dateWithTime = simpleDateFormat.format(date);
			return dateWithTime;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDateWithTime", exception.getMessage(), exception);
		}
	}
}
