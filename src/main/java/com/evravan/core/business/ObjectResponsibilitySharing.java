/*
 * Manages how data objects are shared with responsibilities. It turns DAO result rows into
 * ObjectResponsibilitySharingVO lists and builds a combined private privilege value for an object.
 * It merges saved sharing rows onto full object or responsibility lists, and saves sharing rows in
 * one transaction. Both merge methods use convertListToMap, which keys saved rows by column id or
 * GUID depending on an isObjectOnLeft flag of "Y" or "N". save uses the same flag to decide
 * whether owner record-level privileges are updated for each row or once at the end. Failures are
 * wrapped in AppException, which carries the class name and a method label.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.ObjectResponsibilitySharingContract;
import com.evravan.core.contract.RecordOwnershipTransferContract;
import com.evravan.core.dao.ObjectResponsibilitySharingDAO;
import com.evravan.core.entity.ObjectResponsibilitySharingEO;
import com.evravan.core.vo.ObjectResponsibilitySharingVO;
import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Holds no fields, so instances keep no state between calls; each method builds its own DAO and,
 * where needed, its own Hibernate session.
 */
public class ObjectResponsibilitySharing implements ObjectResponsibilitySharingContract {
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Builds a fresh VO for a user with the private privilege view switched off ("N") and the user
	 * recorded as both creator and last modifier. Nothing is read from the database.
	 */
	public ObjectResponsibilitySharingVO defaultObjectPublicPrivilege(int userId) throws AppException {

		ObjectResponsibilitySharingVO objectResponsibilitySharingVO = null;

		try {

			objectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();
			objectResponsibilitySharingVO.setPrivatePrivilegeView("N");
			objectResponsibilitySharingVO.setLastModifiedBy(userId);
			objectResponsibilitySharingVO.setCreatedBy(userId);

			return objectResponsibilitySharingVO;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "defaultObjectPublicPrivilege", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Loads the responsibilities of the VO's organization and maps each row to a VO. The caller's
	 * private privilege is copied onto every row so later merges can compare it against the
	 * logged-in user's privilege. Rows keep the DAO's order.
	 */
	@Override
	public List<ObjectResponsibilitySharingVO> fetchResponsibilitiesDetails(
			ObjectResponsibilitySharingVO objectPublicPrivilege) throws AppException {

		ObjectResponsibilitySharingDAO objectResponsibiltySharingDAO = null;
		ObjectResponsibilitySharingVO objectResponsibilitySharingVO = null;

		List<Map<String, Object>> objectResponsibilitySharingValueMapList = null;
		List<ObjectResponsibilitySharingVO> objectResponsibilitySharingVOList = null;

		try {

			objectResponsibiltySharingDAO = new ObjectResponsibilitySharingDAO();
			objectResponsibilitySharingVOList = new ArrayList<>();

			objectResponsibilitySharingValueMapList = objectResponsibiltySharingDAO
					.getResponsibilitiesDetails(objectPublicPrivilege.getOrgId());

			for (Map<String, Object> keyValue : objectResponsibilitySharingValueMapList) {

				objectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();

				// Numeric columns arrive as BigDecimal, so the id is narrowed with intValue. A
				// null id fails here and is wrapped in AppException below.
				objectResponsibilitySharingVO.setColumnId(((BigDecimal) keyValue.get("RESPONSIBILITY_ID")).intValue());
				objectResponsibilitySharingVO.setColumnGUID((String) keyValue.get("GUID"));
				objectResponsibilitySharingVO.setColumnFieldValue((String) keyValue.get("RESPONSIBILITY_NAME"));
				objectResponsibilitySharingVO.setIsSeeded((String) keyValue.get("IS_SEEDED"));
				objectResponsibilitySharingVO.setPrivatePrivilegeForSelectedUserAgainstLoggedUser(
						objectPublicPrivilege.getPrivatePrivilege());
				objectResponsibilitySharingVOList.add(objectResponsibilitySharingVO);
			}

			return objectResponsibilitySharingVOList;

		} catch (AppException appException) {

			// An AppException from the DAO passes through unchanged; only other exceptions are
			// wrapped.
			throw appException;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchResponsibilitiesDetails", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Loads the organization's objects into VOs holding id, GUID, object name and display name.
	 * These are the rows that getAssignedUnassignedObjectListAgainstResponsibility later matches
	 * by GUID.
	 */
	@Override
	public List<ObjectResponsibilitySharingVO> fetchObjectDetailList(int organizationId) throws AppException {

		ObjectResponsibilitySharingDAO objectResponsibilitySharingDAO = null;
		ObjectResponsibilitySharingVO objectResponsibilitySharingVO = null;

		List<Map<String, Object>> objectMapList = null;
		List<ObjectResponsibilitySharingVO> objectResponsibilitySharingVOList = null;

		try {
			objectResponsibilitySharingVOList = new ArrayList<>();
			objectResponsibilitySharingDAO = new ObjectResponsibilitySharingDAO();

			objectMapList = objectResponsibilitySharingDAO.fetchObjectDetail(organizationId);

			for (Map<String, Object> keyValue : objectMapList) {

				objectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();

				objectResponsibilitySharingVO.setColumnId(((BigDecimal) keyValue.get("OBJECT_ID")).intValue());
				objectResponsibilitySharingVO.setColumnGUID((String) keyValue.get("GUID"));
				objectResponsibilitySharingVO.setColumnFieldValue((String) keyValue.get("OBJECT_NAME"));
				objectResponsibilitySharingVO.setObjectDisplayName((String) keyValue.get("DISPLAY_NAME"));
				objectResponsibilitySharingVOList.add(objectResponsibilitySharingVO);
			}

		} catch (Exception exception) {
			// There is no separate AppException branch here, so an AppException from the DAO is
			// wrapped inside a new one.
			throw new AppException(this.getClass().getName(), "fetchObjectDetailList", exception.getMessage(),
					exception);
		}

		return objectResponsibilitySharingVOList;
	}

	/**
	 * Builds the private privilege summary for one object. It reads the privilege names and
	 * display labels from the DAO, gives each name the value "01" in a map, and joins those values
	 * in order into a BigInteger. For names A, B and C the joined string is "010101", whose
	 * BigInteger value is 10101 because the leading zero is dropped. With no names the value is 0
	 * and the private view flag is left unset rather than "Y".
	 */
	@Override
	public ObjectResponsibilitySharingVO fetchAllPrivilegeNameListForObject(int objectId, int userId, int organizationId)
			throws AppException {

		String privilegeName = null;
		String privilegValue = null;
		String privateValues = "";

		List<String> privatePrivilegeNameListForObject = null;
		ObjectResponsibilitySharingDAO objectResponsibilitySharingDAO = null;
		ObjectResponsibilitySharingVO objectResponsibilitySharingVO = null;
		Session session = null;
		Map<String, String> privatePrivilegeMap = null;
		Map<String, String> privatePrivilegeDisplayMap = null;
		List<Object[]> objectPrivilegeMapValue = null;

		try {

			objectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();
			objectResponsibilitySharingDAO = new ObjectResponsibilitySharingDAO();
			privatePrivilegeNameListForObject = new ArrayList<>();
			privatePrivilegeMap = new LinkedHashMap<>();
			privatePrivilegeDisplayMap = new LinkedHashMap<>();

			// The session is bound to the organization and closed in the finally block, whether
			// the call succeeds or fails.
			session = HibernateUtils.getHibernateSession(organizationId);

			objectPrivilegeMapValue = objectResponsibilitySharingDAO.fetchObjectPrivilegeDetail(session, objectId);

			for (Object[] objectPrivilegeValue : objectPrivilegeMapValue) {
				// Column 0 is the privilege name and column 1 its display text. A repeated name
				// keeps its first position in the LinkedHashMap but takes the later display text,
				// and a null in either column throws and is wrapped.
				privatePrivilegeDisplayMap.put(objectPrivilegeValue[0].toString(), objectPrivilegeValue[1].toString());
			}

			// The name list follows the display map's insertion order, which fixes the digit order
			// of the combined value.
			privatePrivilegeNameListForObject = new LinkedList<>(privatePrivilegeDisplayMap.keySet());

			if (privatePrivilegeNameListForObject.size() > 0) {

				objectResponsibilitySharingVO.setPrivatePrivilegeView("Y");

				for (int i = 0; i < privatePrivilegeNameListForObject.size(); i++) {

					privilegeName = privatePrivilegeNameListForObject.get(i);
					privilegValue = "01";

					if (!privatePrivilegeMap.containsKey(privilegeName)) {
						privatePrivilegeMap.put(privilegeName, privilegValue);
					}
				}

				for (Map.Entry<String, String> privatePrivileges : privatePrivilegeMap.entrySet()) {

					// Concatenation follows the map's insertion order and adds two characters per
					// privilege.
					privateValues += privatePrivileges.getValue().toString();
				}
			}

			BigInteger privateValue;

			// The empty check keeps BigInteger from throwing NumberFormatException on an empty
			// string.
			if (privateValues != null && !privateValues.equals("")) {
				privateValue = new BigInteger(privateValues);
			} else {
				privateValue = new BigInteger("0");
			}

			objectResponsibilitySharingVO.setPrivatePrivilege(privateValue);
			objectResponsibilitySharingVO.setPrivatePrivilegeMap(privatePrivilegeMap);
			objectResponsibilitySharingVO.setPrivatePrivilegeDisplayMap(privatePrivilegeDisplayMap);
			objectResponsibilitySharingVO.setPrivatePrivilegeName(privatePrivilegeNameListForObject);
			objectResponsibilitySharingVO.setLastModifiedBy(userId);
			objectResponsibilitySharingVO.setCreatedBy(userId);

			return objectResponsibilitySharingVO;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAllPrivilegeNameListForObject",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// Clearing before close drops any entities the DAO loaded from the session cache.
				session.clear();
				session.close();
			}
		}
	}

	/**
	 * Returns the saved sharing rows for an object GUID and a responsibility exactly as the DAO
	 * builds them; the merge methods consume this result. Wrapped failures carry the label
	 * getSavedList.
	 */
	@Override
	public List<ObjectResponsibilitySharingVO> fetchSelectedObjectAgainstResponsibilityList(String objectGUID,
			int organizationId, int responsibilityId) throws AppException {

		List<ObjectResponsibilitySharingVO> objectResponsibilitySharingVOList = null;
		ObjectResponsibilitySharingDAO objectResponsibilitySharingDAO = null;

		try {

			objectResponsibilitySharingDAO = new ObjectResponsibilitySharingDAO();
			objectResponsibilitySharingVOList = new ArrayList<>();

			objectResponsibilitySharingVOList = objectResponsibilitySharingDAO
					.fetchObjectResponsibilityList(objectGUID, organizationId, responsibilityId);

			return objectResponsibilitySharingVOList;

		} catch (AppException appException) {

			throw appException;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSavedList", exception.getMessage(), exception);
		}
	}

	/**
	 * Marks each VO in objectResponsibilityList as assigned or not by looking up its column id
	 * among the saved rows. It mutates those same VOs and returns them in their original order in
	 * a new list. Matched rows get the saved owner flag, permission values, ids and private
	 * privilege. Unmatched rows get owner "N", every permission 0 and private privilege 0.
	 * Example: saved ids {3} and list ids [1, 3] give row 1 all zeros and row 3 the saved values.
	 */
	@Override
	public List<ObjectResponsibilitySharingVO> getAssignedUnassignedObjectResponsibilityList(
			List<ObjectResponsibilitySharingVO> selecctedObjectAgainstResponsibilityList,
			List<ObjectResponsibilitySharingVO> objectResponsibilityList, ObjectResponsibilitySharingVO objectPrivilegeVO)
			throws AppException {

		boolean containsKey = false;

		ObjectResponsibilitySharingVO objectResponsibilitySharingAppVO = null;
		Map<Object, ObjectResponsibilitySharingVO> recordAssignedObjectMap = null;
		List<ObjectResponsibilitySharingVO> recordSharingObjectRecordList = null;

		try {

			recordSharingObjectRecordList = new ArrayList<>();
			objectResponsibilitySharingAppVO = new ObjectResponsibilitySharingVO();

			// The map stays null when there are no saved rows, so every row becomes unassigned and
			// each later lookup is guarded by a null check.
			if (selecctedObjectAgainstResponsibilityList != null && selecctedObjectAgainstResponsibilityList.size() > 0)
				recordAssignedObjectMap = convertListToMap(selecctedObjectAgainstResponsibilityList, "Y");

			for (ObjectResponsibilitySharingVO objectResponsibilityVO : objectResponsibilityList) {

				// Every row, assigned or not, carries the caller's private privilege for
				// comparison against the logged-in user.
				objectResponsibilityVO
						.setPrivatePrivilegeForSelectedUserAgainstLoggedUser(objectPrivilegeVO.getPrivatePrivilege());

				containsKey = recordAssignedObjectMap != null
						&& recordAssignedObjectMap.containsKey(objectResponsibilityVO.getColumnId()) ? true : false;

				// When the map has no entry, get returns null; the containsKey test below keeps
				// that null from being dereferenced.
				if (recordAssignedObjectMap != null)
					objectResponsibilitySharingAppVO = recordAssignedObjectMap.get(objectResponsibilityVO.getColumnId());

				if (containsKey) {

					if (objectResponsibilitySharingAppVO.getColumnId() == objectResponsibilityVO.getColumnId()) {

						objectResponsibilityVO.setIsOwner(objectResponsibilitySharingAppVO.getIsOwner());
						objectResponsibilityVO.setCanRead(objectResponsibilitySharingAppVO.getCanRead());
						objectResponsibilityVO.setCanUpdate(objectResponsibilitySharingAppVO.getCanUpdate());
						objectResponsibilityVO.setCanDelete(objectResponsibilitySharingAppVO.getCanDelete());
						objectResponsibilityVO.setCanShare(objectResponsibilitySharingAppVO.getCanShare());
						objectResponsibilityVO.setCanManageAll(objectResponsibilitySharingAppVO.getCanManageAll());
						objectResponsibilityVO.setCanCreate(objectResponsibilitySharingAppVO.getCanCreate());
						objectResponsibilityVO.setCanReadAll(objectResponsibilitySharingAppVO.getCanReadAll());
						objectResponsibilityVO.setCanUpdateAll(objectResponsibilitySharingAppVO.getCanUpdateAll());
						objectResponsibilityVO.setResponsibilityId(objectResponsibilitySharingAppVO.getResponsibilityId());
						objectResponsibilityVO.setObjectResponsibilitySId(objectResponsibilitySharingAppVO.getObjectResponsibilitySId());
					}

				} else {

					objectResponsibilityVO.setIsOwner("N");
					objectResponsibilityVO.setCanRead(0);
					objectResponsibilityVO.setCanUpdate(0);
					objectResponsibilityVO.setCanDelete(0);
					objectResponsibilityVO.setCanShare(0);
					objectResponsibilityVO.setCanManageAll(0);
					objectResponsibilityVO.setCanCreate(0);
					objectResponsibilityVO.setCanReadAll(0);
					objectResponsibilityVO.setCanUpdateAll(0);
					objectResponsibilityVO.setPrivatePrivilege(new BigInteger("0"));
				}

				// When a saved row was found, its private privilege replaces any value set above.
				if (containsKey)
					objectResponsibilityVO.setPrivatePrivilege(objectResponsibilitySharingAppVO.getPrivatePrivilege());

				recordSharingObjectRecordList.add(objectResponsibilityVO);
			}

			return recordSharingObjectRecordList;

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getAssignedUnassignedObjectResponsibilityList",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Indexes saved rows with Guava's Maps.uniqueIndex. A flag of "N" keys rows by column GUID and
	 * any other value keys them by column id. The resulting immutable map keeps list order. A
	 * duplicate key makes uniqueIndex throw IllegalArgumentException and a null key throws
	 * NullPointerException; both are wrapped in AppException.
	 */
	private Map<Object, ObjectResponsibilitySharingVO> convertListToMap(
			List<ObjectResponsibilitySharingVO> objectResponsibilityList, final String isObjectOnLeft)
			throws AppException {

		Map<Object, ObjectResponsibilitySharingVO> recordAssignedObjectMap = null;

		try {
			recordAssignedObjectMap = Maps.uniqueIndex(objectResponsibilityList.iterator(),
					new Function<ObjectResponsibilitySharingVO, Object>() {
						@Override
						public Object apply(ObjectResponsibilitySharingVO objectResponsibilitySharingVO) {
							return ((isObjectOnLeft.equals("N")) ? objectResponsibilitySharingVO.getColumnGUID()
									: objectResponsibilitySharingVO.getColumnId());
						}
					});

			return recordAssignedObjectMap;

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "convertListToMap", exception.getMessage(), exception);
		}
	}

	/**
	 * Saves the changed sharing rows in one transaction on the organization's session. Each row is
	 * stamped as owner "Y", with the logged user and the current UTC time as creator and modifier,
	 * then copied to an entity; only rows whose change flag is "Y" are saved. With isObjectOnLeft
	 * "N", each saved row also updates owner record-level privileges for its own object. With "Y",
	 * that update runs once after the loop, using the passed pfmEntityVO and responsibility id 0.
	 */
	@Override
	public boolean save(List<Object> objectResponsibilitySharingVOObjList,
			ObjectResponsibilitySharingVO objectResponsibilitySharingVO, PfmEntityVO pfmEntityVO,
			String isObjectOnLeft) throws AppException, BusinessException {

		boolean isSaved = false;

		SpringBeanUtils springBeanUtils = null;
		ObjectResponsibilitySharingDAO objectResponsibilitySharingDAO = null;

		Session session = null;
		Transaction transaction = null;

		ObjectResponsibilitySharingVO tempObjectResponsibilitySharingVO = null;
		ObjectResponsibilitySharingEO tempObjectResponsibilitySharingEO = null;

		RecordOwnershipTransferContract recordSharingOwnerContract = null;

		JSONObject jsonObject = null;

		try {

			session = HibernateUtils.getHibernateSession(objectResponsibilitySharingVO.getOrgId());
			// The transaction begins before any row is touched, so the commit or rollback in
			// finally covers every save and privilege update.
			transaction = session.beginTransaction();

			springBeanUtils = new SpringBeanUtils();
			tempObjectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();
			objectResponsibilitySharingDAO = new ObjectResponsibilitySharingDAO();
			tempObjectResponsibilitySharingEO = new ObjectResponsibilitySharingEO();
			recordSharingOwnerContract = new RecordOwnerShipTransfer();

			// An empty list leaves isSaved false, so nothing is committed and false is returned.
			for (int i = 0; i < objectResponsibilitySharingVOObjList.size(); i++) {

				tempObjectResponsibilitySharingVO = (ObjectResponsibilitySharingVO) objectResponsibilitySharingVOObjList
						.get(i);
				// These stamps are written onto the caller's own VO objects, so the caller sees
				// them after the call.
				tempObjectResponsibilitySharingVO.setIsOwner("Y");
				tempObjectResponsibilitySharingVO.setCreatedBy(objectResponsibilitySharingVO.getLoggedUserId());
				tempObjectResponsibilitySharingVO
						.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				tempObjectResponsibilitySharingVO.setLastModifiedBy(objectResponsibilitySharingVO.getLoggedUserId());
				tempObjectResponsibilitySharingVO
						.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

				tempObjectResponsibilitySharingEO = (ObjectResponsibilitySharingEO) springBeanUtils
						.populateVOToEO(tempObjectResponsibilitySharingVO, tempObjectResponsibilitySharingEO);

				// Rows not flagged "Y" are not written. The else branch marks them successful so
				// they do not end the loop.
				if (("Y").equals(tempObjectResponsibilitySharingVO.getChangeRecordFlag())) {

					// A failed row stops the loop, so isSaved stays false and the final owner
					// update is skipped, which makes the transaction roll back.
					isSaved = objectResponsibilitySharingDAO.save(tempObjectResponsibilitySharingEO, session);

					if (isSaved && isObjectOnLeft != null && isObjectOnLeft.equals("N")) {

						// The JSON carries the row's object name and the logged user to
						// formPfmEntityVO, which supplies the table names for the update below.
						// This result replaces the pfmEntityVO parameter.
						jsonObject = new JSONObject();
						jsonObject.put("pfmObjectName", tempObjectResponsibilitySharingVO.getColumnFieldValue());
						jsonObject.put("loggedUserId", objectResponsibilitySharingVO.getLoggedUserId());

						pfmEntityVO = recordSharingOwnerContract.formPfmEntityVO(jsonObject,
								objectResponsibilitySharingVO.getOrgId());

						isSaved = updateOwnerRecordLevelPrivilege(session, pfmEntityVO, isObjectOnLeft,
								tempObjectResponsibilitySharingEO.getResponsibilityId());
					}

				} else {
					isSaved = true;
				}

				if (!isSaved)
					break;
			}

			// Runs only when every row succeeded, and passes a responsibility id of 0.
			if (isSaved && isObjectOnLeft.equals("Y"))
				isSaved = updateOwnerRecordLevelPrivilege(session, pfmEntityVO, isObjectOnLeft, 0);

			return isSaved;

		} catch (AppException appException) {
			// Setting isSaved to false before rethrowing makes the finally block roll back.
			isSaved = false;
			throw appException;
		} catch (Exception exception) {
			isSaved = false;
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}

		finally {
			if (session != null) {
				if (transaction != null) {
					// Commit or rollback depends only on isSaved, so a failed row, a failed
					// privilege update or any exception ends in rollback.
					if (isSaved) {
						transaction.commit();
					} else {
						transaction.rollback();
					}
				}

				session.clear();
				session.close();
			}
		}
	}

	/**
	 * Updates owner record-level privileges through the DAO call for the current database type. It
	 * passes the entity table, the sharing table, that table's primary key column as resolved by
	 * RecordSharingUtil, the object name, the isObjectOnLeft flag and the responsibility id.
	 * Database types other than "ORACLE" and "POSTGRES" run no update and return false, which
	 * makes save roll back.
	 */
	private boolean updateOwnerRecordLevelPrivilege(Session session, PfmEntityVO pfmEntityVO, String isObjectOnLeft,
			int responsibilityId) throws AppException {

		ObjectResponsibilitySharingDAO objectResponsibilitySharingDAO = null;
		String sharingTablePrimaryKeyColumnName = null;
		boolean isUpdated = false;
		String dbType = "";

		try {
			objectResponsibilitySharingDAO = new ObjectResponsibilitySharingDAO();

			sharingTablePrimaryKeyColumnName = RecordSharingUtil
					.getRecordSharingPrimaryIdColumnName(pfmEntityVO.getSharingTableName());

			// The type string must match exactly, including case; a null type throws at the first
			// equals call and is wrapped.
			dbType = DatabaseUtilities.getDBType();
			
			if (dbType.equals("ORACLE")) {
				isUpdated = objectResponsibilitySharingDAO.updateOwnerRecordLevelPrivilegeForOracle(session,
						pfmEntityVO.getTableName(), pfmEntityVO.getSharingTableName(), sharingTablePrimaryKeyColumnName,
						pfmEntityVO.getObjectName(), isObjectOnLeft, responsibilityId);
			} else if(dbType.equals("POSTGRES")) {
				isUpdated = objectResponsibilitySharingDAO.updateOwnerRecordLevelPrivilegeForPostgres(session,
						pfmEntityVO.getTableName(), pfmEntityVO.getSharingTableName(), sharingTablePrimaryKeyColumnName,
						pfmEntityVO.getObjectName(), isObjectOnLeft, responsibilityId);
			}
			
			return isUpdated;

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "updateOwnerRecordLevelPrivilege", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Returns the DAO's list of the organization's objects with private privilege data, unchanged.
	 * An AppException passes through as is.
	 */
	public List<ObjectResponsibilitySharingVO> fetchObjectListWithPrivatePrivilege(int organizationId)
			throws AppException {
		List<ObjectResponsibilitySharingVO> objectResponsibilitySharingVOList = null;
		ObjectResponsibilitySharingDAO objectResponsibilitySharingDAO = null;

		try {

			objectResponsibilitySharingDAO = new ObjectResponsibilitySharingDAO();
			objectResponsibilitySharingVOList = new ArrayList<>();

			objectResponsibilitySharingVOList = objectResponsibilitySharingDAO
					.fetchObjectListWithPrivatePrivilege(organizationId);

			return objectResponsibilitySharingVOList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchObjectListWithPrivatePrivilege",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Performs the same merge as getAssignedUnassignedObjectResponsibilityList, but keys saved
	 * rows by column GUID so full object rows are matched to one responsibility's saved sharing
	 * rows. A GUID match copies the owner flag, permissions, ids and private privilege. No match
	 * gives owner "N", zero permissions and private privilege 0. Wrapped failures carry the other
	 * merge method's label.
	 */
	@Override
	public List<ObjectResponsibilitySharingVO> getAssignedUnassignedObjectListAgainstResponsibility(
			List<ObjectResponsibilitySharingVO> objectListAgainstResponsibility,
			List<ObjectResponsibilitySharingVO> objectList, ObjectResponsibilitySharingVO objectPrivilegeVO)
			throws AppException {
		boolean containsKey = false;

		ObjectResponsibilitySharingVO objectResponsibilitySharingAppVO = null;
		Map<Object, ObjectResponsibilitySharingVO> recordAssignedObjectMap = null;
		List<ObjectResponsibilitySharingVO> recordSharingObjectRecordList = null;

		try {

			recordSharingObjectRecordList = new ArrayList<>();
			objectResponsibilitySharingAppVO = new ObjectResponsibilitySharingVO();

			// With no saved rows the map stays null, and every object is treated as unassigned.
			if (objectListAgainstResponsibility != null && objectListAgainstResponsibility.size() > 0)
				recordAssignedObjectMap = convertListToMap(objectListAgainstResponsibility, "N");

			for (ObjectResponsibilitySharingVO objectResponsibilityVO : objectList) {

				objectResponsibilityVO
						.setPrivatePrivilegeForSelectedUserAgainstLoggedUser(objectPrivilegeVO.getPrivatePrivilege());

				containsKey = recordAssignedObjectMap != null
						&& recordAssignedObjectMap.containsKey(objectResponsibilityVO.getColumnGUID()) ? true : false;

				if (recordAssignedObjectMap != null)
					objectResponsibilitySharingAppVO = recordAssignedObjectMap.get(objectResponsibilityVO.getColumnGUID());

				if (containsKey) {

					// The lookup already matched by GUID, so this check holds for every row found
					// in the map.
					if (objectResponsibilitySharingAppVO.getColumnGUID().equals(objectResponsibilityVO.getColumnGUID())) {

						objectResponsibilityVO.setIsOwner(objectResponsibilitySharingAppVO.getIsOwner());
						objectResponsibilityVO.setCanRead(objectResponsibilitySharingAppVO.getCanRead());
						objectResponsibilityVO.setCanUpdate(objectResponsibilitySharingAppVO.getCanUpdate());
						objectResponsibilityVO.setCanDelete(objectResponsibilitySharingAppVO.getCanDelete());
						objectResponsibilityVO.setCanShare(objectResponsibilitySharingAppVO.getCanShare());
						objectResponsibilityVO.setCanManageAll(objectResponsibilitySharingAppVO.getCanManageAll());
						objectResponsibilityVO.setCanCreate(objectResponsibilitySharingAppVO.getCanCreate());
						objectResponsibilityVO.setCanReadAll(objectResponsibilitySharingAppVO.getCanReadAll());
						objectResponsibilityVO.setCanUpdateAll(objectResponsibilitySharingAppVO.getCanUpdateAll());
						objectResponsibilityVO.setResponsibilityId(objectResponsibilitySharingAppVO.getResponsibilityId());
						objectResponsibilityVO.setObjectResponsibilitySId(objectResponsibilitySharingAppVO.getObjectResponsibilitySId());
					}

				} else {

					objectResponsibilityVO.setIsOwner("N");
					objectResponsibilityVO.setCanRead(0);
					objectResponsibilityVO.setCanUpdate(0);
					objectResponsibilityVO.setCanDelete(0);
					objectResponsibilityVO.setCanShare(0);
					objectResponsibilityVO.setCanManageAll(0);
					objectResponsibilityVO.setCanCreate(0);
					objectResponsibilityVO.setCanReadAll(0);
					objectResponsibilityVO.setCanUpdateAll(0);
					objectResponsibilityVO.setPrivatePrivilege(new BigInteger("0"));
				}

				// As in the responsibility-list merge, only a saved row replaces the private privilege.
				if (containsKey)
					objectResponsibilityVO.setPrivatePrivilege(objectResponsibilitySharingAppVO.getPrivatePrivilege());

				recordSharingObjectRecordList.add(objectResponsibilityVO);
			}

			return recordSharingObjectRecordList;

		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "getAssignedUnassignedObjectResponsibilityList",
					exception.getMessage(), exception);
		}
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}
}
