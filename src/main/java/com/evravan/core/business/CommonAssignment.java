/*
 * Serves a two-panel assignment screen that links rows of a primary object to rows of a secondary
 * object through an assignment table, with an exchanged mode that swaps the two sides. Read
 * methods turn DAO row maps into CommonAssignmentVO lists, cap most of them at the
 * per-organization CommonAssignmentMaxRecordsPerList value, and mark right-panel rows assigned or
 * not by looking them up in an id map built from the current assignments. save parses the
 * selection that arrives as comma and '#' separated text, deletes and inserts assignment rows on
 * one connection, runs the configured per-application callbacks, then commits or rolls back every
 * transaction it opened. Exchanged mode needs exchangeFlag "Y" and an odd count;
 * getAssignedObjects, getSecondaryAssignedAndUnAssignedObjects and save each repeat that test, so
 * they must stay in step. Several search methods change the search string on the
 * AssignmentObjectVO they are given, and callers see the changed value afterwards.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseSession;
import com.evravan.base.db.DatabaseTransaction;
import com.evravan.base.db.DistributedTransaction;
import com.evravan.base.db.DistributedTransactionImpl;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.base.util.StringUtils;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.contract.AssignmentCallBackContract;
import com.evravan.core.contract.CommonAssignmentContract;
import com.evravan.core.dao.AssignmentObjectDAO;
import com.evravan.core.dao.CommonAssignmentDAO;
import com.evravan.core.entity.AssignmentObjectEO;
import com.evravan.core.entity.CommonAssignmentEO;
import com.evravan.core.factory.CoreDAOFactory;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.CommonAssignmentVO;
import com.evravan.core.vo.UserProfileVO;
import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.ReturningWork;
import org.json.JSONObject;

/**
 * Declares no fields, so every call builds its own DAOs, lists and maps, and no state carries over
 * from one call to the next.
 */
public class CommonAssignment implements CommonAssignmentContract {

	/**
	 * This method is used to get details of assignment Object
	 * 
	 **/
	public AssignmentObjectVO getAssignmentDetails(String displayName, int organizationId) throws AppException {
		CommonAssignmentDAO commonAssignmentDAO = null;
		AssignmentObjectVO assignmentObjectVO = null;
		AssignmentObjectEO assignmentObjectEO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			assignmentObjectVO = new AssignmentObjectVO();
			commonAssignmentDAO = new CommonAssignmentDAO();
			// The DAO looks up the assignment definition by display name within the organization,
			// and populateEOToVO copies its properties into the fresh VO that this method returns.
			assignmentObjectEO = commonAssignmentDAO.fetchAssignmentDetails(displayName,
					organizationId);
			assignmentObjectVO = (AssignmentObjectVO) springBeanUtils.populateEOToVO(assignmentObjectEO,
					assignmentObjectVO);
		} catch (AppException appException) {

			// An AppException is rethrown unchanged so it is not wrapped twice; any other
			// exception becomes an AppException that carries this class name and the method name.
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getAssignmentDetails", exception.getMessage(),
					exception);
		}
		return assignmentObjectVO;
	}

	/**
	 * This method is used to get left panel values of assignment Object
	 * 
	 **/
	@SuppressWarnings("unchecked")
	public List<CommonAssignmentVO> getPrimaryObjectValues(AssignmentObjectVO assignmentObjectVO, 
			int orgId) throws AppException {

		String primaryIdField = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		List<Map<String, Object>> objectValueMapList = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<CommonAssignmentVO> primaryObjectCommonVOList = null;
		int assignedCount = 0;
		String objectType = "";
		boolean isObjectTypeStandard = false;
		int i = 0;
		int batchSize = 0;
		try {
			commonAssignmentDAO = new CommonAssignmentDAO();
			// The list cap is read from the organization's user-defined values on every call and
			// parsed through toString. A value that is not numeric throws NumberFormatException,
			// and a missing value throws NullPointerException; the catch below wraps either one as
			// an AppException.
			batchSize = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(CoreConstants.CommonAssignmentMaxRecordsPerList, orgId)
					.toString());
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			primaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			// selectObject gives the name of the id column for the primary object, and that name
			// is then the key used to read the id out of each row map.
			primaryIdField = assignmentObjectDAO
					.selectObject(assignmentObjectVO.getPrimaryObjectName(), orgId);
			objectType = assignmentObjectVO.getObjectType();
			// IS_SEEDED is read only when the object type is exactly "STANDARD". The same flag
			// tells the DAO to build its query for the standard case.
			if (objectType != null && !objectType.equals("") && objectType.equals("STANDARD")) {
				isObjectTypeStandard = true;
			}
			objectValueMapList = commonAssignmentDAO.getPrimaryObjectValues(assignmentObjectVO, primaryIdField, orgId,
					isObjectTypeStandard);

			// Rows are taken in DAO order until batchSize VOs exist. With 250 rows and batchSize
			// 100, the loop stops before the 101st row. A batchSize of 0 returns an empty list,
			// and a negative batchSize never equals i, so every row is kept.
			for (Map<String, Object> keyValue : objectValueMapList) {
				if(i==batchSize)
				{
					break;
				}
				i=i+1;
				commonAssignmentVO = new CommonAssignmentVO();

				// The id column is cast to BigDecimal, and the same value goes into both fieldId
				// and primaryFieldId. If the driver returns any other numeric type, the cast fails
				// and the failure ends up as an AppException.
				commonAssignmentVO.setFieldId(((BigDecimal) keyValue.get(primaryIdField)).intValue());
				commonAssignmentVO.setPrimaryFieldId(((BigDecimal) keyValue.get(primaryIdField)).intValue());

				commonAssignmentVO.setCustomFieldValue1((String) keyValue.get(assignmentObjectVO.getPrimaryColumn1()));
				commonAssignmentVO.setCustomFieldValue2((String) keyValue.get(assignmentObjectVO.getPrimaryColumn2()));
				// The assigned count under VALUE can arrive as Long or as BigDecimal. A null VALUE
				// passes the cast in the else branch and then fails on intValue.
				if (keyValue.get("VALUE") instanceof Long) {
					assignedCount = ((Long) keyValue.get("VALUE")).intValue();
				} else {
					assignedCount = ((BigDecimal) keyValue.get("VALUE")).intValue();
				}

				// Only standard objects carry a seeded flag. For custom objects isSeeded is left
				// as the VO creates it.
				if (isObjectTypeStandard) {
					commonAssignmentVO.setIsSeeded((String) keyValue.get("IS_SEEDED"));
				}

				commonAssignmentVO.setAssignedObjectCount(assignedCount);
				// Count is the size of the whole DAO result, taken before the cap. With 250 rows
				// and batchSize 100, every one of the 100 VOs reports a count of 250.
				commonAssignmentVO.setCount(objectValueMapList.size());

				primaryObjectCommonVOList.add(commonAssignmentVO);
			}

			// Sorting happens after the cap. The kept rows are therefore the first batchSize rows
			// in DAO order, which are then sorted with compareCustomFieldValue; they are not the
			// first batchSize rows after sorting.
			Collections.sort(primaryObjectCommonVOList, CommonAssignmentVO.compareCustomFieldValue);

		} catch (AppException appException) {

			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getPrimaryObjectValues", exception.getMessage(),
					exception);
		}
		return primaryObjectCommonVOList;
	}

	/**
	 * This method is used to get right panel values of assignment Object
	 * 
	 **/
	@SuppressWarnings("unchecked")
	public List<CommonAssignmentVO> getSecondaryObjectValues(AssignmentObjectVO assignmentObjectVO, 
			int orgId) throws AppException {

		int assignedCount = 0;
		String secondaryIdField = "";
		AssignmentObjectDAO assignmentObjectDAO = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<Map<String, Object>> objectValueMapList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;
		int i=0;
		int batchSize=0;
		
		try {
			commonAssignmentDAO = new CommonAssignmentDAO();
			// Reads the same per-organization cap as getPrimaryObjectValues, with the same parse
			// failures.
			batchSize = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(CoreConstants.CommonAssignmentMaxRecordsPerList, orgId)
					.toString());
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			secondaryIdField = assignmentObjectDAO
					.selectObject(assignmentObjectVO.getSecondaryObjectName(),orgId);

			// Unlike the primary query, the secondary query takes no standard flag, so no
			// IS_SEEDED value is read for secondary rows.
			objectValueMapList = commonAssignmentDAO.getSecondaryObjectValues(assignmentObjectVO, secondaryIdField, orgId);

			for (Map<String, Object> keyValue : objectValueMapList) {
				if(i==batchSize)
				{
					break;
				}
				i=i+1;

				commonAssignmentVO = new CommonAssignmentVO();

				// Secondary rows fill fieldId and secondaryFieldId and leave primaryFieldId unset.
				// Later lookups rely on this: convertListToMap matches these rows by
				// secondaryFieldId when not exchanged.
				commonAssignmentVO.setFieldId(((BigDecimal) keyValue.get(secondaryIdField)).intValue());
				commonAssignmentVO.setSecondaryFieldId(((BigDecimal) keyValue.get(secondaryIdField)).intValue());
				commonAssignmentVO.setCustomFieldValue1((String) keyValue.get(assignmentObjectVO.getSecondaryColumn1()));
				commonAssignmentVO.setCustomFieldValue2((String) keyValue.get(assignmentObjectVO.getSecondaryColumn2()));

				if (keyValue.get("VALUE") instanceof Long) {
					assignedCount = ((Long) keyValue.get("VALUE")).intValue();
				} else {
					assignedCount = ((BigDecimal) keyValue.get("VALUE")).intValue();
				}
				// As on the primary side, count holds the size of the uncapped DAO result rather
				// than the number of VOs returned.
				commonAssignmentVO.setCount(objectValueMapList.size());
				commonAssignmentVO.setAssignedObjectCount(assignedCount);
				secondaryObjectCommonVOList.add(commonAssignmentVO);

			}

			// The capped rows are sorted with the same comparator as the primary list.
			Collections.sort(secondaryObjectCommonVOList, CommonAssignmentVO.compareCustomFieldValue);

		} catch (AppException appException) {

			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getSecondaryObjectValues", exception.getMessage(),
					exception);
		}
		return secondaryObjectCommonVOList;
	}

	/**
	 * This method is used to get assigned Objects
	 * 
	 **/
	public List<CommonAssignmentVO> getAssignedObjects(CommonAssignmentVO commonAssignmentVO,
			AssignmentObjectVO assignmentObjectVO, 
			int orgId) throws AppException {

		boolean isAssignedObjectListAvailable = false;
		boolean isExchanged = false;
		String exchangeFlag = "";
		CommonAssignmentDAO commonAssignmentDAO = null;
		List<Map<String, Object>> objectValueMapList = null;
		List<CommonAssignmentVO> commonAssignmentVOList = null;

		try {

			commonAssignmentDAO = new CommonAssignmentDAO();

			exchangeFlag = commonAssignmentVO.getExchangeFlag();

			// Exchanged needs both the flag and an odd count. Flag "Y" with count 3 is exchanged;
			// flag "Y" with count 2 is not, so each second exchange click returns to the normal
			// direction.
			isExchanged = (exchangeFlag != null && !exchangeFlag.equals("") && exchangeFlag.equals("Y")
					&& commonAssignmentVO.getCount() % 2 != 0);
			// Both branches pass the VO's primaryFieldId as the selected left-panel id. The
			// exchanged branch pairs it with the secondary object name and the other branch pairs
			// it with the primary object name.
			if (isExchanged) {
				objectValueMapList = commonAssignmentDAO.getPrimaryObjectAssignedValues(
						commonAssignmentVO.getPrimaryFieldId(), assignmentObjectVO.getAssignmentTableName(), 
						assignmentObjectVO.getSecondaryObjectName(), orgId);
			} else {
				objectValueMapList = commonAssignmentDAO.getSecondaryObjectAssignedValues(
						commonAssignmentVO.getPrimaryFieldId(), assignmentObjectVO.getAssignmentTableName(), 
						assignmentObjectVO.getPrimaryObjectName(), orgId);
			}
			// getAssignedValues swaps the id columns when exchanged, so secondaryFieldId always
			// holds the id from the right-panel side.
			commonAssignmentVOList = getAssignedValues(assignmentObjectVO, objectValueMapList, isExchanged,
							orgId);
			isAssignedObjectListAvailable = (commonAssignmentVOList != null && commonAssignmentVOList.size() > 0);

			// Writes the number of assignments back onto the caller's VO as a side effect; an
			// empty or null result records 0.
			if (isAssignedObjectListAvailable) {
				commonAssignmentVO.setAssignedObjectCount(commonAssignmentVOList.size());
			} else {
				commonAssignmentVO.setAssignedObjectCount(0);
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getAssignedObjects", exception.getMessage(), exception);
		}
		return commonAssignmentVOList;
	}

	/**
	 * This method is used to get assigned Objects based on primary object
	 * 
	 **/
	@SuppressWarnings("unchecked")
	private List<CommonAssignmentVO> getAssignedValues(AssignmentObjectVO assignmentObjectVO,
			List<Map<String, Object>> objectValueMapList, boolean isExchanged, int orgId)
			throws AppException {

		boolean isTertiaryColumnNameAvailable = false;
		CommonAssignmentVO commonAssignmentVO = null;
		List<CommonAssignmentVO> commonAssignmentVOList = null;
		String PrimaryidFieldName = null;
		String secondaryidFieldName = null;
		String tertiaryidFieldName = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		String primaryKeyColumnName = null;

		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			commonAssignmentVOList = new ArrayList<CommonAssignmentVO>();
			// Looks up the id column names that, with a suffix added, become the keys in the
			// assignment row maps.
			PrimaryidFieldName = assignmentObjectDAO.selectObject(assignmentObjectVO.getPrimaryObjectName(), orgId);
			secondaryidFieldName = assignmentObjectDAO.selectObject(assignmentObjectVO.getSecondaryObjectName(), orgId);

			// The tertiary column is resolved only when a tertiary object name is set, and that
			// lookup uses the org id held on the VO rather than the orgId argument.
			isTertiaryColumnNameAvailable = (assignmentObjectVO.getTertiaryObjectName() != null
					&& !(assignmentObjectVO.getTertiaryObjectName().equals("")));
			if (isTertiaryColumnNameAvailable) {
				tertiaryidFieldName = assignmentObjectDAO.selectObject(assignmentObjectVO.getTertiaryObjectName(),
						assignmentObjectVO.getOrgId());
			}

			// Assignment-id columns are read under the object name in upper case followed by
			// "_A_ID". For an object name of "roleMenu" the key is "ROLEMENU_A_ID".
			primaryKeyColumnName = assignmentObjectVO.getObjectName().toUpperCase();

			for (Map<String, Object> object : objectValueMapList) {

				commonAssignmentVO = new CommonAssignmentVO();
				// When exchanged, the secondary id ("_S") becomes fieldId and primaryFieldId and
				// the primary id ("_P") goes into secondaryFieldId. Either way secondaryFieldId
				// ends up with the right-panel id, which is the key convertListToMap indexes on.
				if (isExchanged) {
					commonAssignmentVO.setFieldId(((BigDecimal) object.get(secondaryidFieldName + "_S")).intValue());
					commonAssignmentVO.setPrimaryFieldId(((BigDecimal) object.get(secondaryidFieldName + "_S")).intValue());
					commonAssignmentVO.setSecondaryFieldId(((BigDecimal) object.get(PrimaryidFieldName + "_P")).intValue());
				} else {
					commonAssignmentVO.setFieldId(((BigDecimal) object.get(PrimaryidFieldName + "_P")).intValue());
					commonAssignmentVO.setPrimaryFieldId(((BigDecimal) object.get(PrimaryidFieldName + "_P")).intValue());
					commonAssignmentVO.setSecondaryFieldId(((BigDecimal) object.get(secondaryidFieldName + "_S")).intValue());
				}
				// The "_T" column is read only when the tertiary id column was resolved above.
				if (isTertiaryColumnNameAvailable) {
					commonAssignmentVO.setTertiaryFieldId(((BigDecimal) object.get(tertiaryidFieldName + "_T")).intValue());
				}
				// Every row built here is marked assigned. A null CREATED_BY, LAST_MODIFIED_BY or
				// assignment id fails on intValue.
				commonAssignmentVO.setIsAssigned("Y");
				commonAssignmentVO.setIsSeeded((String) object.get("IS_SEEDED"));
				commonAssignmentVO.setCreatedBy(((BigDecimal) object.get("CREATED_BY")).intValue());
				commonAssignmentVO.setLastModifiedBy(((BigDecimal) object.get("LAST_MODIFIED_BY")).intValue());
				commonAssignmentVO.setUserName((String) object.get("LAST_MODIFIED_BY_NAME"));
				commonAssignmentVO
						.setCommonAssignmentId(((BigDecimal) object.get(primaryKeyColumnName + "_A_ID")).intValue());

				commonAssignmentVOList.add(commonAssignmentVO);

			}

		} catch (Exception exception) {

			// This catch also takes any AppException from selectObject and wraps it again under
			// this method's name, unlike the public readers, which rethrow it unchanged.
			throw new AppException(this.getClass().getName(), "getAssignedValues", exception.getMessage(), exception);
		}
		return commonAssignmentVOList;
	}

	/**
	 * This method is used to split secondary objects into assigned and unassigned lists
	 * 
	 **/
	public Map<String, Object> getSecondaryAssignedAndUnAssignedObjects(CommonAssignmentVO commonAssignmentVO,
			List<CommonAssignmentVO> commonAssignmentVOList, List<CommonAssignmentVO> secondaryObjectList, 
			int orgId) throws AppException {

		boolean containsKey = false;
		boolean isExchanged = false;
		String exchangeFlag = "";
		String userName = "";
		CommonAssignmentVO commonAssignmentAppVO = null;
		List<CommonAssignmentVO> commonAssignmentUnAssignedList = null;
		List<CommonAssignmentVO> commonAssignmentAssignedList = null;
		List<CommonAssignmentVO> commonAssignmentSecondaryObjectList = null;
		Map<Integer, CommonAssignmentVO> secondaryAssignedObjectMap = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		int i=0;
		int batchSize =0;
		int assignedColumnListCount = 1;
		int assignedCount = 0;
		int unAssignedCount = 0;
		int UnAssignedColumnListCount = 1;
		Map<String, Object> commonAssignmentMap = null;

		try {
			
			commonAssignmentMap = new HashMap<String, Object>();

			commonAssignmentDAO = new CommonAssignmentDAO();
			// Same per-organization cap, used below to limit each of the three output lists
			// separately.
			batchSize = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(CoreConstants.CommonAssignmentMaxRecordsPerList, orgId)
					.toString());

			commonAssignmentSecondaryObjectList = new ArrayList<CommonAssignmentVO>();
			commonAssignmentAssignedList = new ArrayList<CommonAssignmentVO>();
			commonAssignmentUnAssignedList = new ArrayList<CommonAssignmentVO>();
			exchangeFlag = commonAssignmentVO.getExchangeFlag();

			// Indexes the current assignments by secondaryFieldId. If two assignments share that
			// id, the call fails and this method throws an AppException.
			secondaryAssignedObjectMap = convertListToMap(commonAssignmentVOList);

			// Must use the same exchanged test as getAssignedObjects so that the map keys and the
			// lookup ids below come from the same side.
			isExchanged = (exchangeFlag != null && !exchangeFlag.equals("") && exchangeFlag.equals("Y")
					&& commonAssignmentVO.getCount() % 2 != 0);

			for (CommonAssignmentVO assignedAndUnAssignedObjectVO : secondaryObjectList) {

				i = i + 1;

				// In exchanged mode the right-panel rows come from the primary object and carry
				// their id in primaryFieldId; otherwise the rows carry it in secondaryFieldId.
				if (isExchanged) {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap.containsKey(assignedAndUnAssignedObjectVO.getPrimaryFieldId()));

					// get returns null when the id is absent. The result is only used under
					// containsKey, so a missing entry never reaches the code that reads it.
					commonAssignmentAppVO = secondaryAssignedObjectMap
							.get(assignedAndUnAssignedObjectVO.getPrimaryFieldId());

				} else {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap.containsKey(assignedAndUnAssignedObjectVO.getSecondaryFieldId()));

					commonAssignmentAppVO = secondaryAssignedObjectMap
							.get(assignedAndUnAssignedObjectVO.getSecondaryFieldId());
				}
				// Copies the assignment id and the seeded flag from the matching assignment onto
				// the caller's row object, changing that element of secondaryObjectList in place.
				if (containsKey)	{
					assignedAndUnAssignedObjectVO.setIsAssigned("Y");
					assignedAndUnAssignedObjectVO.setCommonAssignmentId(commonAssignmentAppVO.getCommonAssignmentId());
					assignedAndUnAssignedObjectVO.setIsSeeded(commonAssignmentAppVO.getIsSeeded());

					// If the assignment row had no LAST_MODIFIED_BY_NAME, the name is looked up
					// per row. This lookup runs even for rows that are counted but not kept in the
					// capped list.
					if(commonAssignmentAppVO.getUserName() != null) {
						assignedAndUnAssignedObjectVO.setUserName(commonAssignmentAppVO.getUserName());
					}else {
						userName = commonAssignmentDAO.fetchUserName(commonAssignmentAppVO.getLastModifiedBy(), orgId);
						assignedAndUnAssignedObjectVO.setUserName(userName);
					}

					// The list counters start at 1 and use <=, so each list holds at most
					// batchSize entries, while assignedCount and unAssignedCount keep counting
					// every row. With batchSize 2 and four assigned rows, the assigned list holds
					// two rows and assignedCount is 4.
					if(assignedColumnListCount<=batchSize) {
						
						assignedColumnListCount++;
						commonAssignmentAssignedList.add(assignedAndUnAssignedObjectVO);
						assignedCount++;
					}else {
						assignedCount++;
					}

				}else {
					// Unassigned rows get "N" and an empty user name, which clears anything a
					// previous call left on the same object.
					assignedAndUnAssignedObjectVO.setIsAssigned("N");
					assignedAndUnAssignedObjectVO.setUserName("");
					
					if(UnAssignedColumnListCount <= batchSize) {
						
						UnAssignedColumnListCount++;
						commonAssignmentUnAssignedList.add(assignedAndUnAssignedObjectVO);
						unAssignedCount++;
					}else {
						unAssignedCount++;
					}
				}
				// i counts every row, so secondaryObjectList holds the first batchSize rows,
				// assigned or not. For rows A(assigned), B, C(assigned) with batchSize 2, that
				// list is A and B and the assigned list is A and C.
				if(i<=batchSize) {
					commonAssignmentSecondaryObjectList.add(assignedAndUnAssignedObjectVO);
				}
			}

			// Callers read these five fixed keys. The two counts are uncapped totals, while the
			// three lists are capped.
			commonAssignmentMap.put("secondaryObjectList", commonAssignmentSecondaryObjectList);
			commonAssignmentMap.put("secondaryObjectAssignedList", commonAssignmentAssignedList);
			commonAssignmentMap.put("secondaryObjectUnAssignedList", commonAssignmentUnAssignedList);
			commonAssignmentMap.put("secondaryAssignedObjectCount", assignedCount);
			commonAssignmentMap.put("secondaryUnAssignedObjectCount", unAssignedCount);

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSecondaryAssignedAndUnAssignedObjects",
					exception.getMessage(), exception);

		}

		return commonAssignmentMap;
	}

	/**
	 * This method is used to avoid loop for checking asigned Common AssignmentVO
	 * 
	 **/
	private Map<Integer, CommonAssignmentVO> convertListToMap(List<CommonAssignmentVO> commonAssignmentVOList)
			throws AppException {

		Map<Integer, CommonAssignmentVO> secondaryAssignedObjectMap = null;

		try {
			// Guava's uniqueIndex builds an immutable map from the key function. It throws
			// IllegalArgumentException on a duplicate key and NullPointerException on a null list
			// or null key; the catch wraps any of these as an AppException.
			secondaryAssignedObjectMap = Maps.uniqueIndex(commonAssignmentVOList.iterator(),
					new Function<CommonAssignmentVO, Integer>() {
						@Override
						public Integer apply(CommonAssignmentVO commonAssignmentVO) {
							// Keyed by secondaryFieldId because getAssignedValues always stores
							// the right-panel id there, in both exchanged and normal mode.
							return commonAssignmentVO.getSecondaryFieldId();
						}
					});
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "convertListToMap", exception.getMessage(), exception);
		}
		return secondaryAssignedObjectMap;

	}

	/**
	 * This method is used to form Common Assignment list
	 * 
	 **/
	public List<CommonAssignmentVO> formCommonAssignmentVOList(CommonAssignmentVO commonAssignmentAppVO)
			throws AppException {

		boolean isAssignedValueAvailable = false;
		String assignedValues = "";
		String[] secondaryObjectAssignedValues = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<CommonAssignmentVO> commonAssignmentVOList = null;
		String[] secondaryIdAndSeededFlag = null;
		String[] assignedIdValuesArray = null;
		String[] commonAssignmentIdValue = null;
		String assignmentIdEntry = null;
		String assignedIdValues = null;

		try {

			commonAssignmentVOList = new ArrayList<CommonAssignmentVO>();
			// The selection arrives as comma-separated entries, each holding a secondary id and,
			// optionally after '#', a seeded flag, such as "17#Y,12".
			assignedValues = commonAssignmentAppVO.getSecondaryObjectAssignedValue();

			isAssignedValueAvailable = assignedValues != null && !assignedValues.equals("");
			if (isAssignedValueAvailable) {

				secondaryObjectAssignedValues = commonAssignmentAppVO.getSecondaryObjectAssignedValue().split(",");
				// Assignment ids come from the VO as comma-separated "assignmentId#secondaryId"
				// pairs. When they are null or empty, no id matching is done and every new VO
				// keeps its initial assignment id.
				assignedIdValues = commonAssignmentAppVO.getAssignmentIdArray();
				if(assignedIdValues != null && !assignedIdValues.equals("")){
					assignedIdValuesArray = commonAssignmentAppVO.getAssignmentIdArray().split(",");
				}

				for (int i = 0; i < secondaryObjectAssignedValues.length; i++) {

					commonAssignmentVO = new CommonAssignmentVO();
					commonAssignmentVO.setPrimaryFieldId(commonAssignmentAppVO.getPrimaryFieldId());

					// The code reads part 0 of each entry as the secondary id and part 1, when
					// present, as the seeded flag.
					secondaryIdAndSeededFlag = StringUtils.splitString(secondaryObjectAssignedValues[i], "#");
					if(assignedIdValues != null && !assignedIdValues.equals("")){
						// Takes the first pair whose secondary id matches this entry. A pair whose
						// assignment id is "0" gives -1, and any other pair gives its parsed id.
						// With ids "0#12,305#17", entry "17#Y" gets 305 and entry "12" gets -1.
						for (int j = 0; j < assignedIdValuesArray.length; j++) {
							assignmentIdEntry = assignedIdValuesArray[j].toString();
							commonAssignmentIdValue = assignmentIdEntry.split("#");

							// The check on the current id stops a second matching pair from
							// overwriting the first. A pair with no '#' fails on index 1, and the
							// failure ends up as an AppException.
							if (commonAssignmentIdValue[1].equals(secondaryIdAndSeededFlag[0])
									&& commonAssignmentVO.getCommonAssignmentId() == 0) {
								if (commonAssignmentIdValue[0].equals("0")) {
									commonAssignmentVO.setCommonAssignmentId(-1);
									commonAssignmentVO.setLastModifiedBy(commonAssignmentAppVO.getLoggedUserId());
									break;
								} else {
									commonAssignmentVO
									.setCommonAssignmentId(Integer.parseInt(commonAssignmentIdValue[0]));
									break;
								}

							}
						}
					}					

					// A secondary id that is not numeric makes parseInt throw, and that failure
					// ends up as an AppException. The created-by and modified-by values are always
					// set to the logged-in user.
					commonAssignmentVO.setSecondaryFieldId(Integer.parseInt(secondaryIdAndSeededFlag[0]));
					commonAssignmentVO.setFieldId(commonAssignmentAppVO.getPrimaryFieldId());
					commonAssignmentVO.setCreatedBy(commonAssignmentAppVO.getLoggedUserId());
					commonAssignmentVO.setLastModifiedBy(commonAssignmentAppVO.getLoggedUserId());
					// Only an exact "Y" after '#' marks the row seeded. A missing flag, or any
					// other value, stores "N".
					if (secondaryIdAndSeededFlag != null && secondaryIdAndSeededFlag.length > 1) {
						if (secondaryIdAndSeededFlag[1] != null && secondaryIdAndSeededFlag[1].equals("Y")) {
							commonAssignmentVO.setIsSeeded(secondaryIdAndSeededFlag[1]);
						} else {
							commonAssignmentVO.setIsSeeded("N");
						}
					} else {
						commonAssignmentVO.setIsSeeded("N");
					}

					commonAssignmentVOList.add(commonAssignmentVO);

				}
			}

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formCommonAssignmentVOList", exception.getMessage(),
					exception);
		}
		return commonAssignmentVOList;

	}

	/**
	 * This method is used to form Common Assignment list
	 * 
	 **/
	public List<CommonAssignmentVO> formCommonAssignmentVOList(CommonAssignmentVO commonAssignmentAppVO, StringBuffer commonAssignmentList)
			throws AppException {

		boolean isAssignedValueAvailable = false;
		String assignedValues = "";
		String[] secondaryObjectAssignedValues = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<CommonAssignmentVO> commonAssignmentVOList = null;
		String[] secondaryIdAndSeededFlag = null;
		String[] assignedIdValuesArray = null;
		String[] commonAssignmentIdValue = null;
		String assignmentIdEntry = null;

		try {

			commonAssignmentVOList = new ArrayList<CommonAssignmentVO>();
			assignedValues = commonAssignmentAppVO.getSecondaryObjectAssignedValue();

			isAssignedValueAvailable = assignedValues != null && !assignedValues.equals("");
			if (isAssignedValueAvailable) {

				secondaryObjectAssignedValues = commonAssignmentAppVO.getSecondaryObjectAssignedValue().split(",");
				// The same parsing as the overload above, except that the
				// "assignmentId#secondaryId" pairs come from the buffer the caller passes instead
				// of from the VO. save fills that buffer from the database.
				if(commonAssignmentList != null && commonAssignmentList.length() > 0){
					assignedIdValuesArray = commonAssignmentList.toString().split(",");
				}

				for (int i = 0; i < secondaryObjectAssignedValues.length; i++) {

					commonAssignmentVO = new CommonAssignmentVO();
					commonAssignmentVO.setPrimaryFieldId(commonAssignmentAppVO.getPrimaryFieldId());

					secondaryIdAndSeededFlag = StringUtils.splitString(secondaryObjectAssignedValues[i], "#");
					// Matching runs only when the buffer held text and the split produced entries.
					// Otherwise every VO keeps its initial assignment id, and save then treats
					// each VO with id 0 as new.
					if(commonAssignmentList != null && commonAssignmentList.length() > 0 && assignedIdValuesArray != null && assignedIdValuesArray.length > 0){
						for (int j = 0; j < assignedIdValuesArray.length; j++) {
							assignmentIdEntry = assignedIdValuesArray[j].toString();
							commonAssignmentIdValue = assignmentIdEntry.split("#");

							// First match wins. An assignment id of "0" gives -1 and any other id
							// is parsed. Entries without '#' fail on index 1, and the failure ends
							// up as an AppException.
							if (commonAssignmentIdValue[1].equals(secondaryIdAndSeededFlag[0])
									&& commonAssignmentVO.getCommonAssignmentId() == 0) {
								if (commonAssignmentIdValue[0].equals("0")) {
									commonAssignmentVO.setCommonAssignmentId(-1);
									commonAssignmentVO.setLastModifiedBy(commonAssignmentAppVO.getLoggedUserId());
									break;
								} else {
									commonAssignmentVO
									.setCommonAssignmentId(Integer.parseInt(commonAssignmentIdValue[0]));
									break;
								}

							}
						}
					}					

					// Non-numeric secondary ids fail in parseInt. The seeded flag follows the same
					// "Y"-only rule as the other overload.
					commonAssignmentVO.setSecondaryFieldId(Integer.parseInt(secondaryIdAndSeededFlag[0]));
					commonAssignmentVO.setFieldId(commonAssignmentAppVO.getPrimaryFieldId());
					commonAssignmentVO.setCreatedBy(commonAssignmentAppVO.getLoggedUserId());
					commonAssignmentVO.setLastModifiedBy(commonAssignmentAppVO.getLoggedUserId());
					if (secondaryIdAndSeededFlag != null && secondaryIdAndSeededFlag.length > 1) {
						if (secondaryIdAndSeededFlag[1] != null && secondaryIdAndSeededFlag[1].equals("Y")) {
							commonAssignmentVO.setIsSeeded(secondaryIdAndSeededFlag[1]);
						} else {
							commonAssignmentVO.setIsSeeded("N");
						}
					} else {
						commonAssignmentVO.setIsSeeded("N");
					}

					commonAssignmentVOList.add(commonAssignmentVO);

				}
			}

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "formCommonAssignmentVOList", exception.getMessage(),
					exception);
		}
		return commonAssignmentVOList;

	}

	/**
	 * This method is used to save from form Common Assignment list
	 * 
	 **/
	@SuppressWarnings("unchecked")
	public boolean save(CommonAssignmentVO commonAssignmentVO, AssignmentObjectVO assignmentObjectVO,
			UserProfileVO userProfileVO, String aliveTransactionId) throws AppException, BusinessException {

		boolean isSaved = false;
		boolean isExchanged = false;
		int orgId = 0;
		String exchangeFlag = "";
		SpringBeanUtils springBeanUtils = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		List<?> commonAssignmentValueObjectList = null;
		List<?> commonAssignmentEntityObjectList = null;
		List<CommonAssignmentEO> commonAssignmentEOList = null;
		List<Map<String, Object>> assignmentCallBackList = null;
		Object assignmentCallBackObj = null;
		String postProcessResponseString = "";
		BusinessException businessException = null;
		MessageVO messageVO = null;
		JSONObject postProcessResponseStringJSONObject = null;
		ArrayList<MessageVO> messageVOList = null;
		AssignmentCallBackContract assignmentCallBackContract = null;
		StringBuffer commonAssignmentList = null;
		
		String transactionId = "";
		Connection connection = null;
		Session session = null;
		DistributedTransaction distributedTransaction = null;
		Transaction transaction = null;
		List<String> appShortCodeList = null;

		try {
			commonAssignmentList = new StringBuffer();
			appShortCodeList = new ArrayList<String>();
			assignmentCallBackContract = new AssignmentCallBackBusiness();
			springBeanUtils = new SpringBeanUtils();
			commonAssignmentDAO = new CommonAssignmentDAO();
			commonAssignmentEOList = new ArrayList<CommonAssignmentEO>();
			commonAssignmentEntityObjectList = new ArrayList<CommonAssignmentEO>();
			assignmentCallBackList = new ArrayList<Map<String, Object>>();
			// The local distributed transaction is committed or rolled back in finally under the
			// transaction id chosen below.
			distributedTransaction = new DistributedTransactionImpl();

			orgId = userProfileVO.getOrgId();
			exchangeFlag = commonAssignmentVO.getExchangeFlag();
			// A non-empty id other than the text "null" joins a transaction the caller already
			// owns. In that case this method neither commits nor rolls back; the caller must do
			// so.
			if(aliveTransactionId !=null && !aliveTransactionId.isEmpty() && !("null".equals(aliveTransactionId))) {
				 session = HibernateUtils.getHibernateSession(aliveTransactionId);
				connection = getConnectionFromSession(session);
				commonAssignmentDAO.setConnection(connection);
				transactionId = aliveTransactionId;
			}else {
				// Otherwise a new session and transaction are opened for the organization. If no
				// session comes back, the connection stays null and transactionId stays empty.
				session = HibernateUtils.getHibernateSession(orgId);
				if (session != null) 
				{
					transaction = ((DatabaseSession) session).beginTransaction();
					transactionId = ((DatabaseTransaction) transaction).getTransactionId();
					connection = getConnectionFromSession(session);
					commonAssignmentDAO.setConnection(connection);
				}
			}

			// The DAO is bound to the transaction's connection before this read, so the existing
			// assignment pairs are read inside the same transaction as the writes that follow.
			commonAssignmentList = commonAssignmentDAO.getCommonAssignmentIdAndSecondaryIdUsingPrimaryId(commonAssignmentVO, assignmentObjectVO);

			// Pairs each selected secondary id with its existing assignment id. Ids still 0 after
			// this step mark rows that are to be inserted.
			commonAssignmentValueObjectList = formCommonAssignmentVOList(commonAssignmentVO, commonAssignmentList);

			if (commonAssignmentValueObjectList != null && commonAssignmentValueObjectList.size() > 0) {
				// Copies each VO into a new CommonAssignmentEO built from the given prototype. The
				// EO list is only replaced when there is at least one VO.
				commonAssignmentEntityObjectList = springBeanUtils.populateVOListToEOList(
						commonAssignmentValueObjectList, commonAssignmentEntityObjectList, new CommonAssignmentEO());
				commonAssignmentEOList = (List<CommonAssignmentEO>) commonAssignmentEntityObjectList;
			}

			// The same exchanged test as the read methods, so deletes and inserts use the same
			// side of the assignment as the screen showed.
			isExchanged = (exchangeFlag != null && !exchangeFlag.equals("") && exchangeFlag.equals("Y")
					&& commonAssignmentVO.getCount() % 2 != 0);
			
				if (isExchanged) {
	
					// In exchanged mode the selected id is passed as the secondary-side id, and
					// the object names are passed in swapped order compared with the normal
					// branch.
					isSaved = deleteAssignedPrimaryObjects(connection,
							commonAssignmentVO.getPrimaryFieldId(), commonAssignmentVO.getHaveToDeleteIds(),
							assignmentObjectVO.getAssignmentTableName(),
							assignmentObjectVO.getSecondaryObjectName(), assignmentObjectVO.getPrimaryObjectName(), orgId);
	
				} else {
	
					// Both delete helpers reuse the transaction's connection and return false
					// without touching the database when there are no ids to delete.
					isSaved = deleteAssignedSecondaryObjects(connection, commonAssignmentVO.getPrimaryFieldId(),
							commonAssignmentVO.getHaveToDeleteIds(),
							assignmentObjectVO.getAssignmentTableName(), assignmentObjectVO.getPrimaryObjectName(),
							assignmentObjectVO.getSecondaryObjectName(), orgId);
				}
				// Only VOs whose assignment id is still 0 are inserted. Existing assignments
				// (positive id) and pairs marked -1 are skipped, and isSaved keeps the result of
				// the last insert, if any.
				if (commonAssignmentValueObjectList != null && commonAssignmentValueObjectList.size() > 0) {
					for (CommonAssignmentEO commonAssignmentEO : commonAssignmentEOList) {
						if (commonAssignmentEO.getCommonAssignmentId() == 0) {
							isSaved = commonAssignmentDAO.save(commonAssignmentEO, assignmentObjectVO, isExchanged, orgId);
						}
					}
				}
	
				// Loads the callbacks configured for this object; each row names an application
				// short code and a bean id.
				assignmentCallBackList = commonAssignmentDAO.getAssignmentCallBackDetails(assignmentObjectVO.getObjectName(), orgId);
				if (assignmentCallBackList != null && assignmentCallBackList.size() > 0) {
					for(Map<String, Object> map:assignmentCallBackList) {
						assignmentCallBackObj = new Object();
						// Each short code is recorded before its callback runs, so finally also
						// settles that node's transaction when the callback fails. A row without
						// APPSHORT_CODE or BEAN_ID fails on toString.
						String appShortCode = map.get("APPSHORT_CODE").toString();
						String beanId = map.get("BEAN_ID").toString();
						
						appShortCodeList.add(appShortCode);
						
						// The "COR" code runs the local callback with three arguments. Every other
						// code gets its bean from the node context and also receives the
						// transaction id and the assignment definition.
						if("COR".equals(appShortCode)) {
							postProcessResponseString =
									assignmentCallBackContract.execute(new Object[] { userProfileVO,commonAssignmentVO, map});
						}else {
							assignmentCallBackObj =
									NodeContext.getContext(orgId, appShortCode, commonAssignmentVO.getLoggedUserId(), beanId);

							// The argument array is wrapped in one more array so that MethodUtils
							// passes a single Object[] parameter to execute, instead of spreading
							// the five values as separate arguments.
							postProcessResponseString =
									(String) MethodUtils.invokeMethod(assignmentCallBackObj, "execute",
											new Object[] {new Object[] { userProfileVO,commonAssignmentVO, map, transactionId, assignmentObjectVO}});
						}				
						// Text that is not a JSON object makes parsing fail, and that failure ends
						// up as an AppException from the generic catch.
						postProcessResponseStringJSONObject = new JSONObject(postProcessResponseString);
	
						// A missing or empty PostProcessStatus leaves isSaved unchanged, while any
						// non-empty status other than "Failure" sets it to true. A later callback
						// can therefore turn an earlier failure without a message back into
						// success.
						if (postProcessResponseStringJSONObject.has("PostProcessStatus")
								&& StringUtils.isNotEmpty(postProcessResponseStringJSONObject.getString("PostProcessStatus"))) {
	
							String postProcessStatus = postProcessResponseStringJSONObject.getString("PostProcessStatus");
	
							if (postProcessStatus.equals("Failure")) {
	
								isSaved = false;
								// A failure with a StatusMessage throws a BusinessException that
								// carries a generic transaction-failed message plus an APP1_0051
								// entry holding the callback's message text. The finally block
								// then rolls back.
								if (postProcessResponseStringJSONObject != null && postProcessResponseStringJSONObject.has("StatusMessage")
										&& StringUtils.isNotEmpty(postProcessResponseStringJSONObject.getString("StatusMessage"))) {
									businessException = new BusinessException();
									messageVOList = new ArrayList<MessageVO>();
									messageVO = new MessageVO();
									messageVO.setType(MessageType.ERROR);
									messageVO.setMessage("key.common.transactionfailed");
									businessException.setMessageVO(messageVO);
	
									messageVO = new MessageVO();
									messageVO.setType(MessageType.ERROR);
									messageVO.setCode("APP1_0051");
									messageVO.setArg1(postProcessResponseStringJSONObject.get("StatusMessage").toString());
									messageVOList.add(messageVO);
									businessException.addMessageList(messageVOList);
									throw businessException;
								}
	
							} else {
								isSaved = true;
							}
						}
					}
				}
	
		} catch (BusinessException businessExceptions) {
			// Each catch forces isSaved to false before rethrowing, so finally always rolls back
			// after an exception.
			isSaved = false;
			throw businessExceptions;
		}catch (AppException appException) {
			isSaved = false;
			throw appException;

		} catch (Exception exception) {
			isSaved = false;
			// Reflection wraps the callback's own exception, so the cause is rethrown directly. A
			// cause that is not a BusinessException is wrapped as an AppException.
			if(exception instanceof InvocationTargetException
					&& ((InvocationTargetException)exception).getTargetException() instanceof BusinessException) {
				exception.printStackTrace();
				throw (BusinessException)(((InvocationTargetException)exception).getTargetException());
			}else {
				throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
			}
		} finally {
			try {
				// Only a transaction this call opened itself is settled here; a joined transaction
				// is left to its owner.
				if(aliveTransactionId==null || aliveTransactionId.isEmpty() || "null".equals(aliveTransactionId)) {
					if(appShortCodeList != null && appShortCodeList.size()>0)
					{
						// Every callback's node transaction is committed or rolled back with the
						// same transaction id and the same outcome as the local one. A short code
						// listed twice is settled twice.
						for(String nodeShortCode : appShortCodeList) {
							DistributedTransaction  NodedistributedTransaction = ((DistributedTransaction) NodeContext.getContext
									(userProfileVO.getOrgId(), nodeShortCode,
											userProfileVO.getUserId(),  "distributedTransaction"));
							if(isSaved == true)
							{
								NodedistributedTransaction.commitAndClose(transactionId);
							}else {
								NodedistributedTransaction.rollbackAndClose(transactionId);

							}
						}

					}

					// The final isSaved alone decides commit or rollback. A save with no deletes,
					// no inserts and no callback reply stays false and is rolled back.
					if(isSaved == true)
					{
						distributedTransaction.commitAndClose(transactionId);
					}else {
						distributedTransaction.rollbackAndClose(transactionId);

					}
				}

			}catch(Exception exception) {
				// An exception thrown here replaces any exception the try block was already
				// throwing.
				throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
			}
		}

		return isSaved;

	}

	/**
	 * This method is used to delete assigned secondary objects
	 * 
	 **/
	private boolean deleteAssignedSecondaryObjects(Connection connection,int primaryFieldId, String haveToDeleteIds,
			String tableName, String primaryObjectName, String secondaryObjectName, int organizationId) throws AppException {

		boolean isDeleted = false;
		CommonAssignmentDAO commonAssignmentDAO = null;

		try {

			// Builds the DAO on the caller's connection so the delete runs in the same transaction
			// as the inserts that follow.
			commonAssignmentDAO = new CommonAssignmentDAO(connection);
			// Null or empty delete ids skip the DAO and return false.
			if (haveToDeleteIds != null && !haveToDeleteIds.equals("")) {
				isDeleted = commonAssignmentDAO.deleteAssignedSecondaryObjects(primaryFieldId, haveToDeleteIds, tableName,
						primaryObjectName, secondaryObjectName, organizationId);

			}

		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAssignedSecondaryObjects", exception.getMessage(),
					exception);
		}
		return isDeleted;

	}

	/**
	 * This method is used to delete assigned primary objects
	 * 
	 **/
	private boolean deleteAssignedPrimaryObjects(Connection connection,int secondaryFieldId, String haveToDeleteIds,
			String tableName, String secondaryObjectName, String primaryObjectName, 
			int organizationId) throws AppException {

		boolean isDeleted = false;
		CommonAssignmentDAO commonAssignmentDAO = null;

		try {

			// Same rule as the secondary variant: the caller's connection is used, and empty
			// delete ids return false with no DAO call.
			commonAssignmentDAO = new CommonAssignmentDAO(connection);
			if (haveToDeleteIds != null && !haveToDeleteIds.equals("")) {
				isDeleted = commonAssignmentDAO.deleteAssignedPrimaryObjects(secondaryFieldId, haveToDeleteIds, tableName,
						secondaryObjectName, primaryObjectName, organizationId);

			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteAssignedPrimaryObjects", exception.getMessage(),
					exception);
		}
		return isDeleted;

	}

	/**
	 * This method is used to set the assigned object count on a Common Assignment VO
	 * 
	 **/
	public CommonAssignmentVO formCommonAssignmentVO(CommonAssignmentVO commonAssignmentVO, int assignedObjectCount, int primaryFieldId,
			boolean isExchanged) throws AppException {
		try {
			// The exchanged branch compares the caller's id with secondaryFieldId, and the other
			// branch compares it with primaryFieldId.
			if(isExchanged) {
				if(commonAssignmentVO.getSecondaryFieldId() == primaryFieldId) {
					commonAssignmentVO.setAssignedObjectCount(assignedObjectCount);
				}
			}else {
				if(commonAssignmentVO.getPrimaryFieldId() == primaryFieldId) {
					commonAssignmentVO.setAssignedObjectCount(assignedObjectCount);
				}
			}

			// This check runs in both modes. An exchanged VO whose primaryFieldId equals the given
			// id also gets the count, even when its secondaryFieldId does not.
			if(commonAssignmentVO.getPrimaryFieldId() == primaryFieldId) {
				commonAssignmentVO.setAssignedObjectCount(assignedObjectCount);
			}

		}catch(Exception exception){

			throw new AppException(this.getClass().getName(), "formCommonAssignmentVO", exception.getMessage(),
					exception);
		}
		return commonAssignmentVO;

	}

	/**
	 * Each of these contract methods returns null, false or its argument without reading the
	 * database.
	 */
	public AppVO fetch(int id, int organizationId) throws AppException {

		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {

		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {

		return false;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	public List<CommonAssignmentVO> getSecondaryAllObjectList(CommonAssignmentVO commonAssignmentVO,
			AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException {
		List<CommonAssignmentVO> secondaryAllObjectList = null;
		try {
		
			// Returns a new empty list; neither argument is read.
			secondaryAllObjectList = new ArrayList<CommonAssignmentVO>();
			
		}catch(Exception e) {
			throw new AppException(e);
		}
		
		return secondaryAllObjectList;
		
	}
	
	public Map<String, Object> getLeftPanelDetailsOnSearch(
			AssignmentObjectVO assignmentObjectVO,
			String searchStringSelector, boolean isExchanged, int orgId)
			throws AppException {

		Map<String, Object> assignmentMap = null;
		List<CommonAssignmentVO> primaryObjectCommonVOList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;
		String searchStringValue = null;

		try {
			// The search string is taken before any call below clears it, and is then applied only
			// to the list that the left panel searches.
			searchStringValue = assignmentObjectVO.getSearchString();
			primaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			assignmentMap = new HashMap<String, Object>();
			
			if (!isExchanged) {
				assignmentObjectVO.setSearchString(searchStringValue);
				primaryObjectCommonVOList = getPrimaryObjectValues(assignmentObjectVO, 
						orgId);
				// Clearing the search string makes the right-panel list unfiltered. The caller's
				// VO keeps the empty string after this method returns.
				assignmentObjectVO.setSearchString("");
				secondaryObjectCommonVOList = getSecondaryObjectValues(assignmentObjectVO,
						orgId);
				
			}else {
				// In exchanged mode the left panel shows secondary values and the right panel
				// shows primary values, each still capped by the list limit.
				assignmentObjectVO.setSearchString(searchStringValue);
				primaryObjectCommonVOList = getSecondaryObjectValues(assignmentObjectVO,orgId);
				assignmentObjectVO.setSearchString("");
				secondaryObjectCommonVOList = getPrimaryObjectValues(assignmentObjectVO,orgId);
			}
			// Keys stay tied to the panels, not to the object types, so in exchanged mode
			// "primaryObjectCommonVOList" holds secondary rows.
			assignmentMap.put("primaryObjectCommonVOList", primaryObjectCommonVOList);
			assignmentMap.put("secondaryObjectCommonVOList", secondaryObjectCommonVOList);
			
			
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getLeftPanelDetailsOnSearch", exception.getMessage(), exception);

		}
		return assignmentMap;
	}
	
	public Map<String, Object> getRightPanelDetailsOnSearch(AssignmentObjectVO assignmentObjectVO,
			String searchStringSelector, boolean isExchanged, int orgId)
			throws AppException {

		Map<String, Object> assignmentMap = null;
		List<CommonAssignmentVO> primaryObjectCommonVOList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;
		String searchStringValue = null;

		try {

			searchStringValue = assignmentObjectVO.getSearchString();
			primaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			assignmentMap = new HashMap<String, Object>();
			// The reverse of the left-panel search: the search string filters the right-panel list
			// and the left-panel list is loaded unfiltered.
			if (!isExchanged) {
				assignmentObjectVO.setSearchString(searchStringValue);
				secondaryObjectCommonVOList = getSecondaryObjectValues(assignmentObjectVO, 
						orgId);
				assignmentObjectVO.setSearchString("");
				primaryObjectCommonVOList = getPrimaryObjectValues(assignmentObjectVO, 
						orgId);
			} else {
				assignmentObjectVO.setSearchString(searchStringValue);
				secondaryObjectCommonVOList = getPrimaryObjectValues(assignmentObjectVO, 
						orgId);
				assignmentObjectVO.setSearchString("");
				primaryObjectCommonVOList = getSecondaryObjectValues(assignmentObjectVO, 
						orgId);
			}
			
			// These keys are also tied to the panels, not to the object types.
			assignmentMap.put("primaryObjectCommonVOList", primaryObjectCommonVOList);

			assignmentMap.put("secondaryObjectCommonVOList", secondaryObjectCommonVOList);
			
		}catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getRightPanelDetailsOnSearch", exception.getMessage(), exception);

		}
		return assignmentMap;
	}
	
	public Map<String, Object> getAssignedObjectRightPanelOnSearch(
			AssignmentObjectVO assignmentObjectVO, int primaryFieldId,
			String searchStringSelector, boolean isExchanged,
			int exchangeClickCount, int orgId) throws AppException {
		
		List<CommonAssignmentVO> secondaryAssignedObjectList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;
		List<CommonAssignmentVO> assignedObjectList = null;
		CommonAssignmentVO commonAssignmentVO = null;
		Map<Integer, CommonAssignmentVO> secondaryAssignedObjectMap = null;
		boolean containsKey = false;
		CommonAssignmentVO commonAssignmentAppVO = null;
		String userName = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		Map<String, Object> assignmentMap = null;
		int batchSize =0;
		int i=0;
		
		try {
			assignmentMap = new HashMap<String, Object>();
			commonAssignmentDAO = new CommonAssignmentDAO();
			batchSize = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(CoreConstants.CommonAssignmentMaxRecordsPerList, orgId)
					.toString());
			secondaryAssignedObjectList = new ArrayList<CommonAssignmentVO>();
			commonAssignmentVO = new CommonAssignmentVO();
			assignedObjectList = new ArrayList<CommonAssignmentVO>();
			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			// A fresh VO carries the click count and flag, so getAssignedObjects treats the call
			// as exchanged only when isExchanged is true and exchangeClickCount is odd.
			commonAssignmentVO.setCount(exchangeClickCount);
			if (!isExchanged) {
				// The full, uncapped right-panel list is loaded so that assigned rows beyond the
				// first page can still be found.
				secondaryObjectCommonVOList = getSecondaryObjectAllValues(assignmentObjectVO, 
						orgId);
				commonAssignmentVO.setExchangeFlag("N");
				
			}else {
				commonAssignmentVO.setExchangeFlag("Y");
				secondaryObjectCommonVOList = getPrimaryObjectAllValues(assignmentObjectVO,orgId);
			}
			commonAssignmentVO.setPrimaryFieldId(primaryFieldId);
			assignedObjectList = getAssignedObjects(commonAssignmentVO,
					assignmentObjectVO, orgId);
			// Indexed by secondaryFieldId, which holds the right-panel id in both modes.
			secondaryAssignedObjectMap = convertListToMap(assignedObjectList);
			for (CommonAssignmentVO assignedAndUnAssignedObjectVO : secondaryObjectCommonVOList) {
				if (isExchanged) {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap
							.containsKey(assignedAndUnAssignedObjectVO
									.getPrimaryFieldId()));

					commonAssignmentAppVO = secondaryAssignedObjectMap
							.get(assignedAndUnAssignedObjectVO.getPrimaryFieldId());
				} else {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap
							.containsKey(assignedAndUnAssignedObjectVO
									.getSecondaryFieldId()));

					commonAssignmentAppVO = secondaryAssignedObjectMap
							.get(assignedAndUnAssignedObjectVO.getSecondaryFieldId());
				}
				// Only assigned rows count toward the cap, so up to batchSize assigned rows are
				// returned however many unassigned rows come between them.
				if (containsKey) {
					
					if(i == batchSize) {
						break;
					}
					i=i+1;
					assignedAndUnAssignedObjectVO.setIsAssigned("Y");
					assignedAndUnAssignedObjectVO
							.setCommonAssignmentId(commonAssignmentAppVO
									.getCommonAssignmentId());
					// The user name is looked up only when the assignment lacks one and its id is
					// 0; otherwise the row keeps whatever user name it already had.
					if(commonAssignmentAppVO.getUserName() != null){
						assignedAndUnAssignedObjectVO.setUserName(commonAssignmentAppVO.getUserName());
					}else if(commonAssignmentAppVO.getCommonAssignmentId() == 0) {
						userName = commonAssignmentDAO.fetchUserName(commonAssignmentAppVO.getLastModifiedBy(), orgId);
						assignedAndUnAssignedObjectVO.setUserName(userName);
					}

					
					secondaryAssignedObjectList
							.add(assignedAndUnAssignedObjectVO);
				} else {
					continue;
				}

			}
			assignmentMap.put("secondaryAssignedObjectList", secondaryAssignedObjectList);
		}catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getAssignedObjectRightPanelOnSearch", exception.getMessage(), exception);

		}
		return assignmentMap;
	}

	
	public Map<String, Object> getAllObjectRightPanelOnSearch(
			AssignmentObjectVO assignmentObjectVO, int primaryFieldId,
			String searchStringSelector, boolean isExchanged,
			int exchangeClickCount, int orgId) throws AppException {
		
		List<CommonAssignmentVO> commonAssignmentSecondaryObjectList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;
		List<CommonAssignmentVO> assignedObjectList = null;
		CommonAssignmentVO commonAssignmentVO = null;
		Map<Integer, CommonAssignmentVO> secondaryAssignedObjectMap = null;
		boolean containsKey = false;
		CommonAssignmentVO commonAssignmentAppVO = null;
		String userName = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		Map<String, Object> assignmentMap = null;
		int batchSize =0;
		int i =0;
		try {
			commonAssignmentSecondaryObjectList = new ArrayList<CommonAssignmentVO>();
			assignmentMap = new HashMap<String, Object>();
			commonAssignmentDAO = new CommonAssignmentDAO();
			batchSize = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(CoreConstants.CommonAssignmentMaxRecordsPerList, orgId)
					.toString());
			commonAssignmentVO = new CommonAssignmentVO();
			assignedObjectList = new ArrayList<CommonAssignmentVO>();
			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			
			commonAssignmentVO.setCount(exchangeClickCount);
			if (!isExchanged) {
				secondaryObjectCommonVOList = getSecondaryObjectAllValues(assignmentObjectVO, 
						orgId);
				commonAssignmentVO.setExchangeFlag("N");
				
			}else {
				commonAssignmentVO.setExchangeFlag("Y");
				secondaryObjectCommonVOList = getPrimaryObjectAllValues(assignmentObjectVO, orgId);
			}
			commonAssignmentVO.setPrimaryFieldId(primaryFieldId);
			assignedObjectList = getAssignedObjects(commonAssignmentVO,
					assignmentObjectVO, orgId);
			secondaryAssignedObjectMap = convertListToMap(assignedObjectList);
			for (CommonAssignmentVO assignedAndUnAssignedObjectVO : secondaryObjectCommonVOList) {

				// Here every row counts toward the cap, assigned or not, so the result is the
				// first batchSize rows of the full list.
				if(i == batchSize) {
					break;
				}
				i=i+1;
				if (isExchanged) {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap
							.containsKey(assignedAndUnAssignedObjectVO
									.getPrimaryFieldId()));

					commonAssignmentAppVO = secondaryAssignedObjectMap
							.get(assignedAndUnAssignedObjectVO.getPrimaryFieldId());
				} else {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap
							.containsKey(assignedAndUnAssignedObjectVO
									.getSecondaryFieldId()));

					commonAssignmentAppVO = secondaryAssignedObjectMap
							.get(assignedAndUnAssignedObjectVO.getSecondaryFieldId());
				}
				if (containsKey) {
					assignedAndUnAssignedObjectVO.setIsAssigned("Y");
					assignedAndUnAssignedObjectVO
							.setCommonAssignmentId(commonAssignmentAppVO
									.getCommonAssignmentId());
					if(commonAssignmentAppVO.getUserName() != null){
						assignedAndUnAssignedObjectVO.setUserName(commonAssignmentAppVO.getUserName());
					}else if(commonAssignmentAppVO.getCommonAssignmentId() == 0) {
						userName = commonAssignmentDAO.fetchUserName(commonAssignmentAppVO.getLastModifiedBy(), orgId);
						assignedAndUnAssignedObjectVO.setUserName(userName);
					}
				} else {
					// Unassigned rows are reset to "N" with an empty user name before being added.
					assignedAndUnAssignedObjectVO.setIsAssigned("N");
					assignedAndUnAssignedObjectVO.setUserName("");
				}
				commonAssignmentSecondaryObjectList.add(assignedAndUnAssignedObjectVO);
				
			}
			assignmentMap.put("secondaryObjectList", commonAssignmentSecondaryObjectList);
		}catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getAssignedObjectRightPanelOnSearch", exception.getMessage(), exception);

		}
		return assignmentMap;
	}
	
	public Map<String, Object> getUnAssignedObjectRightPanelOnSearch(
			AssignmentObjectVO assignmentObjectVO, int primaryFieldId,
			String searchStringSelector, boolean isExchanged,
			int exchangeClickCount, int orgId) throws AppException {
		List<CommonAssignmentVO> secondaryUnAssignedObjectList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;
		List<CommonAssignmentVO> assignedObjectList = null;
		CommonAssignmentVO commonAssignmentVO = null;
		Map<Integer, CommonAssignmentVO> secondaryAssignedObjectMap = null;
		boolean containsKey = false;
		Map<String, Object> assignmentMap = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		int batchSize =0;
		int i =0;
		
		
		try {
			commonAssignmentDAO = new CommonAssignmentDAO();
			assignmentMap = new HashMap<String, Object>();
			secondaryUnAssignedObjectList = new ArrayList<CommonAssignmentVO>();
			commonAssignmentVO = new CommonAssignmentVO();
			batchSize = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(CoreConstants.CommonAssignmentMaxRecordsPerList, orgId)
					.toString());
			assignedObjectList = new ArrayList<CommonAssignmentVO>();
			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			commonAssignmentVO.setCount(exchangeClickCount);
			if (!isExchanged) {
				secondaryObjectCommonVOList = getSecondaryObjectAllValues(assignmentObjectVO, 
						orgId);
				commonAssignmentVO.setExchangeFlag("N");
				
			}else {
				commonAssignmentVO.setExchangeFlag("Y");
				secondaryObjectCommonVOList = getPrimaryObjectAllValues(assignmentObjectVO, orgId);
			}
			commonAssignmentVO.setPrimaryFieldId(primaryFieldId);
			assignedObjectList = getAssignedObjects(commonAssignmentVO,
					assignmentObjectVO, orgId);
			secondaryAssignedObjectMap = convertListToMap(assignedObjectList);
			for (CommonAssignmentVO assignedAndUnAssignedObjectVO : secondaryObjectCommonVOList) {

				// Only membership matters here, so no assignment details are fetched from the map.
				if (isExchanged) {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap
							.containsKey(assignedAndUnAssignedObjectVO
									.getPrimaryFieldId()));

				} else {
					containsKey = (secondaryAssignedObjectMap != null
							&& secondaryAssignedObjectMap
							.containsKey(assignedAndUnAssignedObjectVO
									.getSecondaryFieldId()));

				}
				// Assigned rows are skipped before the cap check, so up to batchSize unassigned
				// rows are returned.
				if (containsKey) {
					continue;
				} else {
					if(i == batchSize) {
						break;
					}
					i=i+1;
					assignedAndUnAssignedObjectVO.setIsAssigned("N");
					assignedAndUnAssignedObjectVO.setUserName("");
					secondaryUnAssignedObjectList
							.add(assignedAndUnAssignedObjectVO);
				}

			}
			assignmentMap.put("secondaryUnAssignedObjectList", secondaryUnAssignedObjectList);
		}catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getUnAssignedObjectRightPanelOnSearch", exception.getMessage(), exception);

		}
		return assignmentMap;
	}
	
	/**
	 * Builds the same rows as getPrimaryObjectValues but neither caps them nor sets count. The
	 * search methods use it to scan the whole list.
	 */
	public List<CommonAssignmentVO> getPrimaryObjectAllValues(
			AssignmentObjectVO assignmentObjectVO, 
			int orgId) throws AppException {
		String primaryIdField = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		List<Map<String, Object>> objectValueMapList = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<CommonAssignmentVO> primaryObjectCommonVOList = null;
		int assignedCount = 0;
		String objectType = "";
		boolean isObjectTypeStandard = false;
		
		try {
			commonAssignmentDAO = new CommonAssignmentDAO();
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			primaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			primaryIdField = assignmentObjectDAO.selectObject(
					assignmentObjectVO.getPrimaryObjectName(), orgId);
			objectType = assignmentObjectVO.getObjectType();
			if (objectType != null && !objectType.equals("")
					&& objectType.equals("STANDARD")) {
				isObjectTypeStandard = true;
			}
			objectValueMapList = commonAssignmentDAO.getPrimaryObjectValues(assignmentObjectVO,
					primaryIdField, orgId,
					isObjectTypeStandard);

			// Each row maps the same way as in the capped reader: the id goes into fieldId and
			// primaryFieldId, VALUE may be Long or BigDecimal, and IS_SEEDED is read only for
			// "STANDARD" objects.
			for (Map<String, Object> keyValue : objectValueMapList) {
			
				commonAssignmentVO = new CommonAssignmentVO();

				commonAssignmentVO.setFieldId(((BigDecimal) keyValue
						.get(primaryIdField)).intValue());
				commonAssignmentVO.setPrimaryFieldId(((BigDecimal) keyValue
						.get(primaryIdField)).intValue());

				commonAssignmentVO
						.setCustomFieldValue1((String) keyValue.get(assignmentObjectVO
								.getPrimaryColumn1()));
				commonAssignmentVO
						.setCustomFieldValue2((String) keyValue.get(assignmentObjectVO
								.getPrimaryColumn2()));
				if (keyValue.get("VALUE") instanceof Long) {
					assignedCount = ((Long) keyValue.get("VALUE")).intValue();
				} else {
					assignedCount = ((BigDecimal) keyValue.get("VALUE"))
							.intValue();
				}

				if (isObjectTypeStandard) {
					commonAssignmentVO
							.setIsSeeded((String) keyValue.get("IS_SEEDED"));
				}

				commonAssignmentVO.setAssignedObjectCount(assignedCount);
				primaryObjectCommonVOList.add(commonAssignmentVO);
			}

			Collections.sort(primaryObjectCommonVOList,
					CommonAssignmentVO.compareCustomFieldValue);

		} catch (AppException appException) {

			throw appException;
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(),
					"getPrimaryObjectValues", exception.getMessage(), exception);
		}
		return primaryObjectCommonVOList;
	}
	
	/**
	 * Uncapped counterpart of getSecondaryObjectValues, also without count. Rows carry their id in
	 * fieldId and secondaryFieldId.
	 */
	public List<CommonAssignmentVO> getSecondaryObjectAllValues(
			AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException {
		int assignedCount = 0;
		String secondaryIdField = "";
		AssignmentObjectDAO assignmentObjectDAO = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<Map<String, Object>> objectValueMapList = null;
		List<CommonAssignmentVO> secondaryObjectCommonVOList = null;

		try {
			commonAssignmentDAO = new CommonAssignmentDAO();
			assignmentObjectDAO = CoreDAOFactory.getInstance()
					.getAssignmentObjectDAO();

			secondaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();

			secondaryIdField = assignmentObjectDAO.selectObject(
					assignmentObjectVO.getSecondaryObjectName(),
					orgId);
			// Uses whatever search string is currently on the VO, so a caller that cleared it gets
			// every secondary row.
			objectValueMapList = commonAssignmentDAO.getSecondaryObjectValues(assignmentObjectVO,
					secondaryIdField, orgId);

			for (Map<String, Object> keyValue : objectValueMapList) {

				commonAssignmentVO = new CommonAssignmentVO();

				commonAssignmentVO.setFieldId(((BigDecimal) keyValue
						.get(secondaryIdField)).intValue());
				commonAssignmentVO.setSecondaryFieldId(((BigDecimal) keyValue
						.get(secondaryIdField)).intValue());
				commonAssignmentVO
						.setCustomFieldValue1((String) keyValue.get(assignmentObjectVO
								.getSecondaryColumn1()));
				commonAssignmentVO
						.setCustomFieldValue2((String) keyValue.get(assignmentObjectVO
								.getSecondaryColumn2()));

				if (keyValue.get("VALUE") instanceof Long) {
					assignedCount = ((Long) keyValue.get("VALUE")).intValue();
				} else {
					assignedCount = ((BigDecimal) keyValue.get("VALUE"))
							.intValue();
				}
				commonAssignmentVO.setAssignedObjectCount(assignedCount);
				secondaryObjectCommonVOList.add(commonAssignmentVO);

			}

			Collections.sort(secondaryObjectCommonVOList,
					CommonAssignmentVO.compareCustomFieldValue);

		} catch (AppException appException) {

			throw appException;

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(),
					"getSecondaryObjectValues", exception.getMessage(),
					exception);
		}
		return secondaryObjectCommonVOList;
	}

	public Map<String, Object> getLeftPanelDetailsSearchOnPrimarySelected(
			AssignmentObjectVO assignmentObjectVO, int primaryFieldId,
			String searchStringSelector, boolean isExchanged,
			int exchangeClickCount, int orgId) throws AppException {

		Map<String, Object> assignmentMap = null;
		List<CommonAssignmentVO> primaryObjectCommonVOList = null;
		String searchStringValue = null;

		try {
			searchStringValue = assignmentObjectVO.getSearchString();
			primaryObjectCommonVOList = new ArrayList<CommonAssignmentVO>();
			assignmentMap = new HashMap<String, Object>();
			
			// Reloads only the left panel, with the current search string applied; the right panel
			// is left as it was.
			if (!isExchanged) {
				assignmentObjectVO.setSearchString(searchStringValue);
				primaryObjectCommonVOList = getPrimaryObjectValues(assignmentObjectVO, 
						orgId);
			}else {
				assignmentObjectVO.setSearchString(searchStringValue);
				primaryObjectCommonVOList = getSecondaryObjectValues(assignmentObjectVO,orgId);
			}
			// Unlike the other left-panel search, the result is stored under "primaryObjectList".
			// In exchanged mode that list holds secondary rows.
			assignmentMap.put("primaryObjectList", primaryObjectCommonVOList);
			
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getLeftPanelDetailsOnSearch", exception.getMessage(), exception);

		}
		return assignmentMap;
	}

	public int getMaxRecordsPerListSearch(int organizationId)
			throws AppException {
		
		CommonAssignmentDAO commonAssignmentDAO = null;
		int fieldValue = 0;
		
		try {
			commonAssignmentDAO = new CommonAssignmentDAO();
			// Returns the same per-organization cap that the list readers use. A missing or
			// non-numeric value ends up as an AppException.
			fieldValue = Integer.valueOf(commonAssignmentDAO.getUserDefinedValues(
					CoreConstants.CommonAssignmentMaxRecordsPerList, organizationId)
					.toString());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"getUserDefinedValues", exception.getMessage(), exception);
		}
		return fieldValue;
	}

	public Connection getConnectionFromSession(Session session) {
		Connection connection = null;
		try {
			// Hibernate's doReturningWork hands the session's JDBC connection to the callback, and
			// returning it lets the DAOs run their SQL on the session's transaction outside the
			// callback.
			connection = session.doReturningWork(new ReturningWork<Connection>() {
				@Override
				public Connection execute(Connection connection) throws SQLException {
					return connection;
				}
			});
		} catch (Exception e) {
			// On any failure, including a null session, the stack trace is printed and null is
			// returned, so callers receive a null connection instead of an exception.
			e.printStackTrace();
		}
		return connection;
	}
	
}
