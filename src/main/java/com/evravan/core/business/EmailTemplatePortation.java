/*
 * Moves e-mail templates in and out of the portation framework. Export fetches a template by name
 * or id and wraps it in a PortationExportVO that carries version and lock info plus three editable
 * parameters. It then records that VO in the caller's consolidated and dependent maps. Import
 * applies the edited parameter values back onto the template and saves it, reusing the id of a
 * template with the same name and sprint if one exists. The transaction-id entry points first
 * resolve a shared Hibernate session and then delegate to the session-based overloads, so every
 * step of one run works in the same transaction; the remaining interface methods return null or
 * false.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.db.DatabaseSession;
import com.evravan.base.db.DatabaseTransaction;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.contract.EmailTemplateContract;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class EmailTemplatePortation implements Portable{
	
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(String transactionId,String objectDataName,LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<String,Object> portationParamMap,LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,LinkedHashMap<PortationExportVO, Object> individualImmediateDependentObjectsMap) throws AppException {
		Session session=null;
		UserProfileVO userProfileVO=null;
		int orgId=0;
		try{
			// With a null or empty transaction id nothing is fetched and the incoming
			// consolidatedMap is returned unchanged, which may itself be null.
			if (transactionId != null && !transactionId.equals("")) {
				if(portationParamMap.containsKey("userProfileVO")) {
					userProfileVO = (UserProfileVO) portationParamMap.get("userProfileVO");
					// Without a userProfileVO entry the org id stays 0; it is only used when no
					// session is yet bound to the transaction id.
					orgId = userProfileVO.getOrgId();
				}
				session = getDistributedSession(transactionId, orgId,portationParamMap);
				// Delegates to the session-based overload, which adds this template's entry to
				// consolidatedMap and to the dependent maps passed in.
				consolidatedMap=doExport(session,objectDataName,consolidatedMap,portationParamMap,dependentObjectsMap,individualImmediateDependentObjectsMap);
			}
		}	
		catch(AppException appException){
			throw appException;
		} 
		catch(Exception exception){
			// AppExceptions pass through untouched, while any other failure is wrapped in an
			// AppException naming this class and method.
			throw new AppException("EmailTemplatePortation","doExport",exception.getMessage(),exception);
		}
		return consolidatedMap;
	}
	
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(String transactionId,int objectDataId,LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<String,Object> portationParamMap,LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) throws AppException
	{
		Session session=null;
		UserProfileVO userProfileVO=null;
		int orgId=0;
		try{
			// Same flow as the by-name overload, keyed by the template id instead of its name.
			if (transactionId != null && !transactionId.equals("")) {
				if(portationParamMap.containsKey("userProfileVO")) {
					userProfileVO = (UserProfileVO) portationParamMap.get("userProfileVO");
					orgId = userProfileVO.getOrgId();
				}
				session = getDistributedSession(transactionId, orgId,portationParamMap);
				consolidatedMap=doExport(session,objectDataId,consolidatedMap,portationParamMap,dependentObjectsMap,immediateDependentObjectsMap);
			}
		}	
		catch(AppException appException){
			throw appException;
		} 
		catch(Exception exception){
			throw new AppException("EmailTemplatePortation","doExport",exception.getMessage(),exception);
		}
		return consolidatedMap;
	}
	
	// Reuses the session bound to the transaction id, or opens one with a new transaction
	private Session getDistributedSession(String transactionId, int orgId,Map<String,Object> portationParamMap) throws AppException {
		
		Session session=null;
		Transaction transaction=null;
	
		try {
			// A session already registered under this transaction id is reused, so nested
			// portation calls share one session and transaction.
			session = HibernateUtils.getHibernateSession(transactionId);
			if (session == null) {
				session = HibernateUtils.getHibernateSession(orgId);
				// Otherwise a session for the org is opened and a transaction is begun under the
				// given id, and the id read back from that transaction replaces the caller's
				// value.
				transaction = ((DatabaseSession)session).beginTransaction(transactionId);
				transactionId = ((DatabaseTransaction)transaction).getTransactionId();
			}
			// The effective transaction id is written into portationParamMap, so it is available
			// to whoever holds the map next.
			portationParamMap.put("transactionId",transactionId);
		}
		catch(Exception exception) {
			throw new AppException("EmailTemplatePortation", "getDistributedSession", exception.getMessage(), exception);
		}
		return session;
	}
	
	@Override
	public PortationImportVO doImport(String transactionId,Object dbObject, PortationImportVO portationImportVO,
			List<PortationImportVO> dependentPortationImportVOList,int loggedUserId,UserProfileVO userProfileVO,Map<String, Object> portationParamMap) 
					throws AppException,BusinessException{
		Session session = null;
		try {
			if (transactionId != null && !transactionId.equals("")) {
				// Unlike export, this path needs a non-null userProfileVO, because its org id is
				// read before the session lookup.
				session = getDistributedSession(transactionId, userProfileVO.getOrgId(),portationParamMap);
				portationImportVO = doImport(session,dbObject,portationImportVO,dependentPortationImportVOList,loggedUserId,userProfileVO,portationParamMap);
			}
		}
		catch(BusinessException businessException){
			// BusinessException is caught before the generic clause, so business errors raised
			// during import keep their own type instead of being wrapped.
			throw businessException;
		} 
		catch(AppException appException){
			throw appException;
		} 
		catch(Exception exception){
			throw new AppException("EmailTemplatePortation","doImport",exception.getMessage(),exception);
		}
		return portationImportVO;
	}
	
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName, LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<String, Object> portationParamMap, LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,LinkedHashMap<PortationExportVO, Object> individualImmediateDependentObjectsMap) throws AppException{
		PortationExportVO portationExportVO = null;
		EmailTemplateContract emailTemplateContract = null;
		LinkedHashMap<PortationExportVO, Object> individualDependentObjectsMap = null;
		EmailTemplateVO emailTemplateVO=null;
		LinkedHashMap<PortationExportVO, Object> immediateIndividualDependentObjectsMap =null;

		try{
			emailTemplateContract = new EmailTemplate();
			individualDependentObjectsMap = new LinkedHashMap<>();
			immediateIndividualDependentObjectsMap = new LinkedHashMap<>();
			// A null consolidatedMap is replaced by a new map, so the first export in a run may
			// pass null, and the caller must use the returned map.
			if(consolidatedMap == null){
				consolidatedMap = new LinkedHashMap<>();
			}
			emailTemplateVO = (EmailTemplateVO) emailTemplateContract.fetch(session, objectDataName);
			portationExportVO = formPortationExportVO(emailTemplateVO,session);
			// A template has no dependents, so both dependent maps attached to its export VO stay
			// empty.
			portationExportVO.setDependentObjectsMap(individualDependentObjectsMap);
			portationExportVO.setImmediateDependentObjectsMap(immediateIndividualDependentObjectsMap);
			// Merging the empty individual map adds nothing. The template itself is then
			// registered in dependentObjectsMap and in the immediate map with an empty-string
			// value, so both caller maps must be non-null.
			dependentObjectsMap.putAll(individualDependentObjectsMap);
			dependentObjectsMap.put(portationExportVO,"");
			individualImmediateDependentObjectsMap.put(portationExportVO, "");
			// The export VO is the key and the fetched template the value, and entries keep their
			// insertion order because the maps are LinkedHashMaps.
			consolidatedMap.put(portationExportVO, emailTemplateVO);
		}
		catch(Exception exception){
			exception.printStackTrace();
			throw new AppException("EmailTemplatePortation","doExport",exception.getMessage(),exception);
		}
		return consolidatedMap;
	}
	
	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId,LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<String, Object> portationParamMap, LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) throws AppException{
		PortationExportVO portationExportVO = null;
		EmailTemplateContract emailTemplateContract = null;
		EmailTemplateVO emailTemplateVO=null;
		LinkedHashMap<PortationExportVO, Object> individualDependentObjectsMap = null;
		LinkedHashMap<PortationExportVO, Object> immediateIndividualDependentObjectsMap = null;
		try{
			emailTemplateContract = new EmailTemplate();
			individualDependentObjectsMap = new LinkedHashMap<>();
			immediateIndividualDependentObjectsMap = new LinkedHashMap<>();
			if(consolidatedMap == null){
				consolidatedMap = new LinkedHashMap<>();
			}
			// Same steps as the by-name overload, except that the template is fetched by its id.
			emailTemplateVO = (EmailTemplateVO) emailTemplateContract.fetch(session, objectDataId);
			portationExportVO = formPortationExportVO(emailTemplateVO,session);
			portationExportVO.setDependentObjectsMap(individualDependentObjectsMap);
			portationExportVO.setImmediateDependentObjectsMap(immediateIndividualDependentObjectsMap);
			dependentObjectsMap.putAll(individualDependentObjectsMap);
			dependentObjectsMap.put(portationExportVO,"");
			immediateDependentObjectsMap.put(portationExportVO,"");
			consolidatedMap.put(portationExportVO, emailTemplateVO);
		}
		catch(Exception exception){
			exception.printStackTrace();
			throw new AppException("EmailTemplatePortation","doExport",exception.getMessage(),exception);
		}
		return consolidatedMap;
	}
	
	private PortationExportVO formPortationExportVO(EmailTemplateVO emailTemplateVO, Session session) throws AppException{
		PortationExportVO portationExportVO=null;
		ObjectDataLockingContract objectDataLockingContract = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;

		try{
			portationExportVO = new PortationExportVO();
			objectDataLockingContract = new	ObjectDataLocking();
			// The table name identifies the object type in the export, while the template's id,
			// name, display name and GUID identify the record.
			portationExportVO.setObjectName("COR_EMAIL_TEMPLATES");
			portationExportVO.setObjectDisplayName("EmailTemplate");
			portationExportVO.setObjectDataId(emailTemplateVO.getEmailTemplateId());
			portationExportVO.setObjectDataName(emailTemplateVO.getEmailTemplateName());
			portationExportVO.setObjectDataDisplayName(emailTemplateVO.getDisplayName());
			portationExportVO.setObjectDataGUID(emailTemplateVO.getGUID());
			// Version number, lock holder, lock flag and versioned directory come from the locking
			// store, looked up by the template's GUID.
			objectDataVersionInfoVO =  (ObjectDataVersionInfoVO)objectDataLockingContract.getObjectVersionInfo(session, emailTemplateVO.getGUID());
			portationExportVO.setVersionNo(objectDataVersionInfoVO.getVersionNumber());
			portationExportVO.setLockedByUsername(objectDataVersionInfoVO.getLockedByUser());
			portationExportVO.setLockedByUserId(objectDataVersionInfoVO.getLockedBy());
			portationExportVO.setIsLocked(objectDataVersionInfoVO.getIsLocked());
			portationExportVO.setVersionedDirPath(objectDataVersionInfoVO.getDirectoryPath());
			// The parameter list is built last, once all identity and version fields are set.
			formParameterList(portationExportVO, emailTemplateVO);
		}
		catch(AppException appException){
			throw appException;
		}
		catch(Exception exception){
			exception.printStackTrace();
			throw new AppException("EmailTemplatePortation","formPortationExportVO",exception.getMessage(),exception);
		}
		return portationExportVO;
	}
	
	private void formParameterList(PortationExportVO portationExportVO, EmailTemplateVO emailTemplateVO) throws AppException{
		List<ParameterVO> parameterVOList = null;
		List<ParameterVO> commonParameterVOList = null;
		ParameterVO parameterVO=null;

		try{
			parameterVOList = new ArrayList<>();
			commonParameterVOList = new ArrayList<>();
			// Sprint name is parameter 1 and the only one that also goes into the common list, and
			// it alone carries a popup name; its value and label are the same string.
			parameterVO= formExportParameterVO("sprintName", "Sprint Name",emailTemplateVO.getSprintName(), 
					emailTemplateVO.getSprintName(),DataTypeEnum.String,"Y", 1,"ALL_COR_SPRINTS");
			parameterVOList.add(parameterVO);
			commonParameterVOList.add(parameterVO);
			// Versioning name (index 2) and display name (index 3) are mandatory per-template
			// parameters without a popup. doImport reads all three back by these exact parameter
			// names.
			parameterVO= formExportParameterVO("name", "Versioning Name",emailTemplateVO.getEmailTemplateName(), 
					emailTemplateVO.getEmailTemplateName(),DataTypeEnum.String,"Y", 2,"");
			parameterVOList.add(parameterVO);
			parameterVO= formExportParameterVO("displayName", "Name",emailTemplateVO.getDisplayName(),
					emailTemplateVO.getDisplayName(),DataTypeEnum.String,"Y", 3,"");
			parameterVOList.add(parameterVO);
			portationExportVO.setParameterVOList(parameterVOList);
			portationExportVO.setCommonParameterVOList(commonParameterVOList);
		}
		catch(AppException appException){
			throw appException;
		}
		catch(Exception exception){
			exception.printStackTrace();
			throw new AppException("EmailTemplatePortation","formParameterList",exception.getMessage(),exception);
		}
	}

	/**
	 * Runs after doExport in the same transaction (PortUtil.callDoOperations) and returns the map
	 * the export goes on with. An e-mail template has no dependents and nothing to work out, so the
	 * consolidated map is returned as it is.
	 */
	public LinkedHashMap<PortationExportVO, Object> doOperations(String transactionId,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap)
			throws AppException {
		return consolidatedMap;
	}

	/**
	 * No dependent objects are exported for a template; this returns null without touching the
	 * session.
	 */
	@Override
	public LinkedHashMap<PortationExportVO, Object> exportDependentObjects(String transactionId,Object dbObject,LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<String, Object> portationParamMap,LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) throws AppException{
		return null;
	}
	
	@Override
	public PortationImportVO doImport(Session session, Object dbObject,PortationImportVO portationImportVO,List<PortationImportVO> dependentPortationImportVOList,
			int loggedUserId, UserProfileVO userProfileVO,Map<String, Object> portationParamMap) throws AppException,BusinessException{
		Map<ParameterVO, ParameterVO> parameterMap=null;
		ParameterVO oldParameterVO=null,newParameterVO=null;
		EmailTemplateContract emailTemplateContract=null;
		EmailTemplateVO emailTemplateVO=null;
		boolean isSaved = false;
		boolean isVersioningName = true;
		EmailTemplate emailTemplate=null;
		boolean isCallerFromPortation=true;
		try{
			emailTemplateContract = new EmailTemplate();
			emailTemplate = new EmailTemplate();
			emailTemplateVO = (EmailTemplateVO) dbObject;
			// A null dbObject skips the import, and the incoming portationImportVO is returned
			// unchanged.
			if(emailTemplateVO != null){
				parameterMap = portationImportVO.getParameterMap();
				// Keys are copied into a list so that indexOf can find the map's own key object
				// from a probe ParameterVO that carries only the parameter name.
				ArrayList<ParameterVO> keys = new ArrayList<>(parameterMap.keySet());
				int index = 0;
				oldParameterVO = new ParameterVO();
				oldParameterVO.setParameterName("sprintName");
				index = keys.indexOf(oldParameterVO);
				// If no key matches, indexOf gives -1 and keys.get throws, so sprintName and
				// displayName must be present in the map. The new value is the edited label stored
				// under the original key.
				oldParameterVO = keys.get(index);
				newParameterVO = parameterMap.get(oldParameterVO);
				emailTemplateVO.setSprintName(newParameterVO.getParameterValueLabel());
				oldParameterVO = new ParameterVO();
				oldParameterVO.setParameterName("displayName");
				index = keys.indexOf(oldParameterVO);
				oldParameterVO = keys.get(index);
				newParameterVO = parameterMap.get(oldParameterVO);
				emailTemplateVO.setDisplayName(newParameterVO.getParameterValueLabel());
				oldParameterVO = new ParameterVO();
				oldParameterVO.setParameterName("name");
				// The versioning name parameter is optional
				newParameterVO=parameterMap.get(oldParameterVO);
				if(newParameterVO!=null)
				{
				index = keys.indexOf(oldParameterVO);
				oldParameterVO = keys.get(index);
				emailTemplateVO.setEmailTemplateName(newParameterVO.getParameterValueLabel());
				isVersioningName = true;
				emailTemplateVO.setVersionName(isVersioningName);}
				// The importing user is set as creator, last modifier and logged user alike.
				emailTemplateVO.setCreatedBy(loggedUserId);
				emailTemplateVO.setLastModifiedBy(loggedUserId);
				emailTemplateVO.setLoggedUserId(loggedUserId);
				// An existing template is matched on both name and sprint, so importing into a
				// sprint that already holds that name targets that record.
				EmailTemplateVO existingEmailTemplateVO=(EmailTemplateVO) emailTemplateContract.fetch(session,emailTemplateVO.getEmailTemplateName(),emailTemplateVO.getSprintName());
				
				if(existingEmailTemplateVO!=null) {
					
					// Reusing the existing id and GUID makes the save address that record; for
					// example, re-importing template X into a sprint that already has X keeps X's
					// stored id.
					emailTemplateVO.setEmailTemplateId(existingEmailTemplateVO.getEmailTemplateId());
					emailTemplateVO.setGUID(existingEmailTemplateVO.getGUID());
					
				}else {
					// With no match, id 0 and a null GUID mark the template as new, whatever id
					// and GUID the exported object carried.
					emailTemplateVO.setEmailTemplateId(0);
					emailTemplateVO.setGUID(null);
				}
				
				// Passing true for isCallerFromPortation tells save it is running from portation,
				// and the returned VO carries the stored id and GUID.
				emailTemplateVO = (EmailTemplateVO) emailTemplate.save(emailTemplateVO, session, userProfileVO, isCallerFromPortation);
				isSaved = true;
				if(isSaved){
					// The saved id, GUID and final name are reported back to the caller through
					// portationImportVO.
					portationImportVO.setObjectDataId(emailTemplateVO.getEmailTemplateId());
					portationImportVO.setObjectDataGUID(emailTemplateVO.getGUID());
					portationImportVO.setModifiedObjectDataName(emailTemplateVO.getEmailTemplateName());
				}
			}
		}
		catch(BusinessException businessException){
			throw businessException;
		}
		catch(Exception exception){
			exception.printStackTrace();
			throw new AppException("EmailTemplatePortation","doImport",exception.getMessage(),exception);
		}
		return portationImportVO;
	}
	
	public ParameterVO formExportParameterVO(String parameterName,String parameterDisplayName,Object parameterValue,String parameterValueLabel
			,DataTypeEnum dataType,String isMandatory, int parameterIndex, String popupName) throws AppException{
		// Copies the arguments onto a new ParameterVO. Value and label are stored separately,
		// though every call in this class passes the same string for both.
		ParameterVO parameterVO=null;
		try{
			parameterVO=new ParameterVO();
			parameterVO.setParameterName(parameterName);
			parameterVO.setParameterDisplayName(parameterDisplayName);
			parameterVO.setParameterValue(parameterValue);
			parameterVO.setParameterValueLabel(parameterValueLabel);
			parameterVO.setDataType(dataType);
			parameterVO.setIsMandatory(isMandatory);
			parameterVO.setParameterIndex(parameterIndex);
			parameterVO.setPopupName(popupName);
		}catch(Exception exception){
			exception.printStackTrace();
			throw new AppException("EmailTemplatePortation","formExportParameterVO",exception.getMessage(),exception);
		}
		return parameterVO;
	}

	/**
	 * This and the following interface methods do no work and return null, or false in the case of
	 * validate.
	 */
	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id,int orgId) throws AppException {
		return null;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<AppVO> fetchAll(int orgId) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public AppVO fetch(int id, int orgId, String date) throws AppException {
		return null;
	}

	@Override
	public List<MessageVO> validateImport(Session session,Map<String,Object> portationParamMap,List<MessageVO> messageVOList) throws AppException, BusinessException {
		return null;
	}

	@Override
	public LinkedHashMap<PortationExportVO, Object> doExport(String transactionId, String objectDataName,
			String objectName, LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<String, Object> portationParamMap, LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap)
			throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<MessageVO> validateImport(String transactionId, Map<String, Object> portationParamMap,
			List<MessageVO> messageVOList) throws AppException, BusinessException {
		return null;
	}
	
}
