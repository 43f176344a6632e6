/*
 * Manages application connection records for an organization: validating and saving them, loading
 * them singly or as privilege-filtered lists, and opening live connections through an
 * implementation chosen at run time. Saves go through validate. For edits, validate first checks
 * whether changed fields clash with dependent data, then collects name, display-name, duplicate
 * and connectivity errors into one BusinessException. Endpoint-specific VO, EO and contract
 * instances come from AppConnectionFactory by endpoint name, or by reflection from implementer
 * class names stored on the record. The establishConnection variants share the same inactive check
 * and retry loop, and meta records bypass both to get the platform database connection.
 * BusinessException and AppException pass through unchanged, and any other exception is wrapped in
 * an AppException naming the method.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.EvravanReflection;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.dao.EndpointDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.AppConnectionSettingEO;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;

/**
 * Implements the contract's generic operations itself. Endpoint-specific work (the connectivity
 * test, the save with a single VO argument and the actual connection attempt) is handed to another
 * AppConnectionContract instance, obtained either from AppConnectionFactory or by loading a class
 * name stored on the record.
 */
public abstract class AppConnection implements AppConnectionContract{

	/**
	 * Persists a connection after validate succeeds and returns the same VO, updated with the
	 * saved id, GUID and data-mart fields. validate throws when there are errors, so the
	 * isValidate false branch is reached only when the endpoint's isValidConnection returns false
	 * without throwing. In that case nothing is saved and the VO comes back unchanged.
	 */
	public AppConnectionVO save(AppConnectionVO appConnectionVO,Session session) throws BusinessException, AppException{
		boolean isValidate=false;
		int appConnectionId=0;
		String endpointName=null;
		String pfmObjectName=null;
		AppConnectionDAO appConnectionDAO=null;
		AppConnectionEO appConnectionEO=null;
		SpringBeanUtils springBeanUtils=null;
		try
		{
			// Object name under which record-sharing ownership is registered for new connections;
			// setDefaultValues reads sharing privileges under the same name.
			pfmObjectName="COR_APP_CONNECTIONS";
			appConnectionDAO=new AppConnectionDAO();
			springBeanUtils=new SpringBeanUtils();
		    // Runs before anything is copied for saving, so any validation problem surfaces here
		    // as a BusinessException and aborts the save.
		    isValidate=validate(appConnectionVO,session);
		    endpointName=appConnectionVO.getEndpointName();
		    // Captured before the DAO save so the owner-entry check below still sees the original
		    // id after the VO's id is set from the saved entity.
		    appConnectionId=appConnectionVO.getAppConnectionId();
		    
		    
		    if(isValidate)
            {
		    	// The entity instance is chosen by endpoint name and organization, and the VO's
		    	// values are copied onto it rather than onto a plain AppConnectionEO.
		    	appConnectionEO= AppConnectionFactory.getAppConnectionEO(endpointName,appConnectionVO.getOrgId());
		    	//populating appConnectionVO to appConnectionEO
		    	appConnectionVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		    	appConnectionVO.setCreatedBy(appConnectionVO.getLoggedUserId());
		    	appConnectionVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				appConnectionVO.setLastModifiedBy(appConnectionVO.getLoggedUserId());
		    	appConnectionEO=(AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO,appConnectionEO);
		    	
		    // The following steps read the id and GUID from the entity the DAO returns, not from
		    // the VO.
		    appConnectionEO=appConnectionDAO.save(appConnectionEO,session);
		    // New record branch. For ORACLE and POSTGRESQL endpoints with no data mart chosen, the
		    // connection becomes its own data mart. For example, a new POSTGRESQL connection saved
		    // with id 42 and dataMartId 0 gets dataMartId 42 and a data mart name equal to its
		    // display name. Other endpoints keep whatever dataMartId the VO carried.
		    if(appConnectionVO.getAppConnectionId() == 0)
		    {   
		        //Set the Data mart id and data mart name in newly created record
		        if((endpointName.equals("ORACLE")|| endpointName.equals("POSTGRESQL"))&& 
		            appConnectionVO.getDataMartId() == 0)
		        {   
		            appConnectionEO.setDataMartId(appConnectionEO.getAppConnectionId());
		            
		            appConnectionVO.setDataMartId(appConnectionEO.getAppConnectionId());
		            appConnectionVO.setDataMartName(appConnectionVO.getDisplayName());
		        }
		    }
		    else if(endpointName.equals("POSTGRESQL") && appConnectionVO != null 
		            && (appConnectionVO.getDataMartName() == null || appConnectionVO.getDataMartName().equals(""))) //Edit scenario where the data mart name is not set yet
		    {
		        appConnectionEO.setDataMartId(appConnectionEO.getAppConnectionId());
		        appConnectionVO.setDataMartId(appConnectionEO.getAppConnectionId());
		    }   
		    
		    // Ownership is registered only for inserts, detected by the original id being 0 and
		    // the saved entity having a non-zero id. The GUID generated on save is copied to the
		    // VO first because the owner entry is keyed by it.
		    if(appConnectionId == 0 && appConnectionEO.getAppConnectionId() != 0 )
            {
		    	appConnectionVO.setGUID(appConnectionEO.getGUID());
		    	RecordSharingUtil.saveOwnerEntry(session, appConnectionVO.getGUID(), appConnectionVO.getLoggedUserId(),pfmObjectName);
            }
	    	
	    	// From here on the VO reports the persisted id, which is what callers receive.
	    	appConnectionVO.setAppConnectionId(appConnectionEO.getAppConnectionId());
	    	
	    	// Any connection that is its own data mart, whether just assigned above or already
	    	// stored that way, gets its display name as the data mart name. A connection pointing
	    	// at another data mart keeps the name it arrived with.
	    	if(appConnectionVO.getAppConnectionId() == appConnectionVO.getDataMartId())
            {
	    	    appConnectionVO.setDataMartName(appConnectionVO.getDisplayName());
            }

            }
		    
		}
		catch(BusinessException businessException){
			throw businessException;
		}
		catch(AppException appException){
			throw appException;
		}
		catch(Exception exception){
			throw new AppException("AppConnection","save",exception.getMessage(),exception);
		}
		return appConnectionVO;
	}
	/**
	 * Rejects an edit when a change to the stored connection matters to dependent data. It
	 * compares the incoming VO with the stored entity through getValidationMap, and asks the DAO
	 * for a description only when one of five flags is set. A non-empty description becomes an
	 * APP4_0043 error carrying that text, wrapped in a BusinessException with the generic failed
	 * message. Returns normally when no relevant flag is set or the DAO reports nothing.
	 */
	public void isConfigChanged(Session session,AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		AppConnectionDAO appConnectionDAO=null;
		String primaryFields = "";
		BusinessException businessException = null;
		MessageVO messageVO = null;
		int appConnectionId=0;
		AppConnectionEO appConnectionEO=null;
		StringBuffer stringBuffer=null;
		List<MessageVO> messageVOList = new ArrayList<>();
		HashMap<String, Boolean> validationMap = null;
		try{
		    stringBuffer = new StringBuffer();
		    appConnectionDAO=new AppConnectionDAO();
			appConnectionId=appConnectionVO.getAppConnectionId();
			// Comma-separated list of property names that count as the endpoint's key
			// configuration, looked up by endpoint name.
			primaryFields=appConnectionDAO.fetchPrimaryFields(session, appConnectionVO.getEndpointName());
			// Loads the stored record through the caller's session so the comparison is made
			// against persisted values.
			appConnectionEO=appConnectionDAO.fetch(session,appConnectionId);
			validationMap = getValidationMap(appConnectionVO, appConnectionEO, primaryFields);
						
			// isDestinationSelectedNow and isOracleEndpoint do not trigger the DAO check; they are
			// only carried in the map handed to the DAO.
			if (validationMap.get("isDataMartChanged") || validationMap.get("isSourceChanged") || validationMap.get("isDestinationChanged") || validationMap.get("isConfigChanged") || validationMap.get("isConnectionMadeInActive")) {
			    // The DAO receives the whole flag map. A null or empty result lets the edit
			    // proceed, and any other text becomes the argument of the error below.
			    stringBuffer = appConnectionDAO.isConfigChanged(session, validationMap, appConnectionId);
			    
			    if(stringBuffer != null && !stringBuffer.toString().equals("")) {
			        messageVOList = new ArrayList<>();
	                messageVO = new MessageVO();
	                messageVO.setType(MessageType.ERROR);
	                messageVO.setCode("APP4_0043");
	                messageVO.setArg1(stringBuffer.toString());
	                messageVOList.add(messageVO);
	                businessException = new BusinessException();
	                businessException.setMessageVOList(messageVOList);
	                messageVO = new MessageVO();
	                messageVO.setType(MessageType.ERROR);
	                messageVO.setMessage("key.message.Failed");
	                businessException.setMessageVO(messageVO);
	                throw businessException;
			    }
			}
		}
		catch(BusinessException businesException)
        {
            throw businessException;
        }
		catch(AppException appException)
        {
            throw appException;
        }
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"isConfigChanged", exception.getMessage(),exception);
		}
	}
	
	/**
	 * Builds boolean flags describing how the incoming VO differs from the stored entity. Each
	 * name in primaryFields is trimmed, its first letter upper-cased and "get" prefixed, and that
	 * getter is called reflectively on both objects; for example " port" becomes getPort. The
	 * first pair whose toString values differ sets isConfigChanged and ends the scan. The
	 * remaining flags come from direct comparisons of data mart id and the Y/N source, destination
	 * and active columns.
	 */
	private HashMap<String, Boolean> getValidationMap (AppConnectionVO appConnectionVO, AppConnectionEO appConnectionEO, String primaryFields) throws AppException, BusinessException {
	    Object voObject = null;
		Object eoObject = null;
		String getMethodName = null;
		Method voGetterMethod = null;
		Method eoGetterMethod = null;
		Class[] paramTypes = null;
		String voPrimaryField = null;
		String eoPrimaryField = null;
		HashMap<String, Boolean> validationMap = null;
		boolean isConfigChanged = false, isDataMartChanged=false, isSourceChanged=false, isDestinationChanged=false, isDestinationSelectedNow = false, isOracleEndpoint = false;
		List<String> primaryFieldList = null;
		boolean isConnectionMadeInActive = false;
		
	    try {
	        validationMap = new HashMap<String, Boolean>();
	        // split always yields at least one element, so an empty primaryFields gives a single
	        // empty name; the guard below skips the loop in that case, which also keeps
	        // substring(0, 1) from failing. An empty entry inside a non-empty list, as in "a,,b",
	        // still reaches substring and ends as an AppException.
	        primaryFieldList = Arrays.asList(primaryFields.split(","));
	        if (!primaryFields.equals("") && primaryFields != null) {
	            for (String primaryField : primaryFieldList) {
	                primaryField = primaryField.trim();
	                primaryField = primaryField.substring(0, 1).toUpperCase() + primaryField.substring(1);
	                getMethodName = "get"+primaryField;
	                // paramTypes stays null, which getMethod treats as an empty parameter list, so
	                // only no-argument getters match. A name with no such public getter throws
	                // NoSuchMethodException and ends as an AppException.
	                voGetterMethod = appConnectionVO.getClass().getMethod(getMethodName,paramTypes);
	                voObject = EvravanReflection.executeMethod(appConnectionVO, voGetterMethod,null);
	                eoGetterMethod = appConnectionEO.getClass().getMethod(getMethodName,paramTypes);
	                eoObject = EvravanReflection.executeMethod(appConnectionEO, eoGetterMethod,null);
	                
	                // A getter returning null makes toString throw, so every listed field must be
	                // non-null on both objects or the whole check fails with an AppException.
	                voPrimaryField = voObject.toString();
	                eoPrimaryField=eoObject.toString();
	                
	                if(!voPrimaryField.equals(eoPrimaryField)) {
	                    isConfigChanged = true;
	                    break;
	                }
	            }
	        }
	        validationMap.put("isConfigChanged", isConfigChanged);

	        // Any difference in data mart id sets this flag, including a change from or to 0.
	        isDataMartChanged = appConnectionEO.getDataMartId() != appConnectionVO.getDataMartId();
			// Source and destination flags fire only when a role is removed, that is stored Y and
			// incoming N; adding a role (N to Y) does not set them. For destination, that opposite
			// direction is recorded separately as isDestinationSelectedNow.
			isSourceChanged = !appConnectionEO.getIsSource().equals(appConnectionVO.getIsSource()) && "N".equals(appConnectionVO.getIsSource()) && "Y".equals(appConnectionEO.getIsSource());
			isDestinationChanged = !appConnectionEO.getIsDestination().equals(appConnectionVO.getIsDestination())  && "N".equals(appConnectionVO.getIsDestination()) && "Y".equals(appConnectionEO.getIsDestination());
			isDestinationSelectedNow = "Y".equals(appConnectionVO.getIsDestination())  && "N".equals(appConnectionEO.getIsDestination());
			isOracleEndpoint = appConnectionVO.getEndpointName().equals(EndpointEnum.ORACLE.toString());
			// Likewise only an active-to-inactive switch counts; reactivating a connection sets
			// nothing.
			isConnectionMadeInActive = "N".equals(appConnectionVO.getIsActive()) && "Y".equals(appConnectionEO.getIsActive());
	         
			validationMap.put("isDataMartChanged", isDataMartChanged);
			validationMap.put("isSourceChanged", isSourceChanged);
			validationMap.put("isDestinationChanged", isDestinationChanged);
			validationMap.put("isDestinationSelectedNow", isDestinationSelectedNow);
			validationMap.put("isOracleEndpoint", isOracleEndpoint);
			validationMap.put("isConnectionMadeInActive", isConnectionMadeInActive);
			
	    } catch (Exception exception) {
	        throw new AppException(this.getClass().getName(),"getValidationMap", exception.getMessage(),exception);
	    }
		return validationMap;
	}


	/**
	 * Decides whether a submitted password must be encrypted before storing. When the submitted
	 * value differs from the stored encrypted value, it is treated as new plain text and
	 * encrypted. When the two are identical, the stored ciphertext came back unchanged and is
	 * returned as is. A null password throws and is wrapped in an AppException.
	 */
	public String encryptPassword(String password,String encryptedPassword) throws AppException
	{
		String changePassword=null;
		try
		{
			 if(!password.equals(encryptedPassword)){
				 changePassword=StringEncrypter.encrypt(password);
				
			}
			else if(password.equals(encryptedPassword))
			{
				changePassword=password;
			}
			
			
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","encryptPassword",exception.getMessage(),exception);
		}
		return changePassword;
	}
	/**
	 * Counterpart of encryptPassword using the same comparison. If the two values differ, password
	 * is returned unchanged as already plain text; if they match, the stored value is decrypted.
	 * For example, passing the stored ciphertext as both arguments yields its decrypted text.
	 */
	public String decryptPassword(String password,String encryptedPassword) throws AppException
	{
		String decryptedPassword=null;
		try
		{
			if(!password.equals(encryptedPassword)){
				decryptedPassword=password;
			}
			else if(password.equals(encryptedPassword))
			{
				decryptedPassword=StringEncrypter.decrypt(encryptedPassword);
			}
			
			
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","decryptPassword",exception.getMessage(),exception);
		}
		return decryptedPassword;
	}
	
	
	/**
	 * Loads one connection and returns it as the VO type the factory maps to the stored endpoint
	 * name. The endpointName argument feeds only the first factory call. The entity actually
	 * copied comes from the DAO, and that entity's own endpoint name decides the VO type.
	 */
	public AppVO fetch(int appConnectionId,int organizationId,String endpointName) throws AppException {
		AppConnectionEO appConnectionEO=null;
		AppConnectionVO appConnectionVO=null;
		AppConnectionDAO appConnectionDAO=null;
		SpringBeanUtils springBeanUtils=null;
		try
		{
			springBeanUtils=new SpringBeanUtils();
			appConnectionDAO=new AppConnectionDAO();
			appConnectionVO=new AppConnectionVO();
			appConnectionEO= AppConnectionFactory.getAppConnectionEO(endpointName, organizationId);
			appConnectionEO=appConnectionDAO.fetch(appConnectionId, organizationId);
			endpointName=appConnectionEO.getEndpointName();
			appConnectionVO=AppConnectionFactory.getAppConnectionVO(endpointName, organizationId);
			appConnectionVO= (AppConnectionVO) springBeanUtils.populateEOToVO(appConnectionEO, appConnectionVO);
			// The organization id is set after the copy, so the returned VO carries the requested
			// organization regardless of what the copy left there.
			appConnectionVO.setOrgId(organizationId);
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","fetch", exception.getMessage(),exception);
		}
		return appConnectionVO;
	}
	/**
	 * Lists connections for one endpoint id, querying with the logged-in user and organization,
	 * and returns each row with its record-sharing privileges. The factory-selected entity's class
	 * tells the DAO which mapping to query, and formAppConnectionVOList turns each returned row
	 * map into a VO.
	 */
	@Override
    public List<AppVO> fetch(AppVO appVO) throws AppException {
		int loggedUserId=0;
		String endpointName=null;
		AppConnectionDAO appConnectionDAO=null;
		List<AppVO> appConnectionVOList=null;
		AppConnectionEO appConnectionEO=null;
		int endpointId=0;
		List<Map<?,?>> appConnectionWithPrivilegeList=null;
		try
		{
			appConnectionDAO=new AppConnectionDAO();
			// The argument must be an AppConnectionVO; any other AppVO fails the cast, and the
			// failure is wrapped in an AppException.
			endpointId=((AppConnectionVO)appVO).getEndpointId();
			endpointName=((AppConnectionVO)appVO).getEndpointName();
			loggedUserId=appVO.getLoggedUserId();
			appConnectionEO= AppConnectionFactory.getAppConnectionEO(endpointName, appVO.getOrgId());
			appConnectionWithPrivilegeList=appConnectionDAO.fetch(appConnectionEO.getClass(),endpointId, loggedUserId, appVO.getOrgId());
			appConnectionVOList= formAppConnectionVOList(appConnectionWithPrivilegeList,loggedUserId,appVO.getOrgId());
			
			
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","fetch", exception.getMessage(),exception);
		}
		return appConnectionVOList;
    }
	
	/**
	 * Converts raw query rows, keyed by column name, into plain AppConnectionVO objects. Every
	 * listed column must be present and non-null in each row, since toString is called on it. IDs
	 * are parsed from their string form, so a non-numeric value throws. Either failure ends as an
	 * AppException naming this method, and an empty row list yields an empty list.
	 */
	private  List<AppVO> formAppConnectionVOList(List<Map<?,?>> appConnectionWithPrivilegeList,int loggedUserId,int orgId) throws AppException {
		List<AppVO> appConnectionVOList=null;
		AppConnectionVO appConnectionVO=null;
		try
		{
	
			appConnectionVOList=new ArrayList<>();
			for(Map<?,?> appConnectionWithPrivilegeMap:appConnectionWithPrivilegeList){
				appConnectionVO=new AppConnectionVO();
				appConnectionVO.setAppConnectionName(appConnectionWithPrivilegeMap.get("APP_CONNECTION_NAME").toString());
				appConnectionVO.setDisplayName(appConnectionWithPrivilegeMap.get("DISPLAY_NAME").toString());
				appConnectionVO.setAppConnectionId((Integer.parseInt(appConnectionWithPrivilegeMap.get("APP_CONNECTION_ID").toString())));
				appConnectionVO.setIsActive(appConnectionWithPrivilegeMap.get("IS_ACTIVE").toString());
				

				appConnectionVO.setIsSource(appConnectionWithPrivilegeMap.get("IS_SOURCE").toString());
				appConnectionVO.setIsDestination(appConnectionWithPrivilegeMap.get("IS_DESTINATION").toString());

				appConnectionVO.setEndpointId((Integer.parseInt(appConnectionWithPrivilegeMap.get("ENDPOINT_ID").toString())));



				appConnectionVO.setEndpointName(appConnectionWithPrivilegeMap.get("ENDPOINT_NAME").toString());
				appConnectionVO.setLoggedUserId(loggedUserId);
				// Privilege flags for this row are derived by RecordSharingUtil from the same row
				// map the other columns came from.
				appConnectionVO.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(appConnectionWithPrivilegeMap));
				appConnectionVO.setOrgId(orgId);
				appConnectionVOList.add(appConnectionVO);

				
			}
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","formAppConnectionVOList", exception.getMessage(),exception);
		}
		return appConnectionVOList;
	}
		
	
		
		

	/**
	 * Opens a live connection for a stored connection id. Records flagged as meta (Y,
	 * case-insensitive) skip all checks and return the organization's platform database
	 * connection. Otherwise an inactive record is rejected with APP1_0050, the VO and business
	 * classes named on the record are instantiated by reflection, and retry settings are read. The
	 * business instance's establishConnection(AppConnectionVO) is then called inside the retry
	 * loop.
	 */
	@Override
	public Object establishConnection(int appConnectionId, int organizationId) throws BusinessException,AppException{
		AppConnectionContract appConnectionContract=null;
		AppConnectionVO appConnectionVO=null;
		AppConnectionEO appConnectionEO=null;
		AppConnectionDAO appConnectionDAO=null;
		SpringBeanUtils springBeanUtils=null;
		Object object=null;
		EndpointDAO endpointDAO=null;
		AppConnectionSettingEO appConnectionSettingEO=null;
		int totalRetryCount=0;
        int currentRetryCount=0;
        int retryInterval=0;
        String isAutoRetryEnabled="";
        BusinessException inactiveConnectionException = null;
        Class classObjectForVO = null;
		Class classObjectForBusiness = null;
		try{
		    endpointDAO=new EndpointDAO();
			appConnectionDAO=new AppConnectionDAO();
			springBeanUtils=new SpringBeanUtils();
			appConnectionEO=appConnectionDAO.fetch(appConnectionId, organizationId);
			// The active flag is checked only on non-meta records, so in this method a meta record
			// is never rejected as inactive.
			if(!"Y".equalsIgnoreCase(appConnectionEO.getIsMeta()))
	        {
	            if ("N".equals(appConnectionEO.getIsActive())) {
	                inactiveConnectionException = formBusinessException(appConnectionEO.getDisplayName());
	                throw inactiveConnectionException;
	            }
	            // Implementer class names come from the stored record, and populateEOToVO fills
	            // the instantiated VO from the entity. newInstance needs an accessible no-argument
	            // constructor on each named class.
	            classObjectForVO = Class.forName(appConnectionEO.getImplementerClassForVO());
	            appConnectionVO = (AppConnectionVO) classObjectForVO.newInstance();
	            appConnectionVO = (AppConnectionVO) springBeanUtils.populateEOToVO(appConnectionEO, appConnectionVO);
	            // Without settings the defaults stay at zero retries and auto retry off, which
	            // limits the loop to a single attempt.
	            appConnectionSettingEO=endpointDAO.fetch(appConnectionVO, organizationId);
	            if(appConnectionSettingEO!=null){
	                totalRetryCount=appConnectionSettingEO.getRetryAttempts();
	                retryInterval=appConnectionSettingEO.getRetryInterval();
	                isAutoRetryEnabled=appConnectionSettingEO.getIsAutoRetryEnabled();
	            }
	            classObjectForBusiness=Class.forName(appConnectionEO.getImplementerClassForBusiness());
	            appConnectionContract=(AppConnectionContract) classObjectForBusiness.newInstance();
	            // The loop always makes one attempt, and extra attempts happen only when auto
	            // retry is Y. Trace with retryAttempts 2 and auto retry Y: attempts run at counts
	            // 1, 2 and 3, and the third failure finds 3 > 2 and throws, so at most
	            // retryAttempts + 1 attempts are made. Before each retry the thread sleeps
	            // retryInterval seconds, or 3 seconds when the interval is 0; a negative interval
	            // gives no pause.
	            while(currentRetryCount==0||(currentRetryCount<=totalRetryCount&& "Y".equals(isAutoRetryEnabled)))
	            {
	                try
	                {
	                    if(currentRetryCount>0&&retryInterval>0)
	                    {
	                        TimeUnit.SECONDS.sleep(retryInterval); 
	                    }
	                    else if(currentRetryCount>0&&retryInterval==0)
	                    {
	                        TimeUnit.SECONDS.sleep(3);
	                    }
	                    // Incremented before the attempt, so the catch block compares the number
	                    // of attempts already made against the limit.
	                    currentRetryCount++;
	                    // On success the loop ends and the object returned by the implementation
	                    // is handed back unchanged; its type depends on that implementation.
	                    object=appConnectionContract.establishConnection(appConnectionVO);
	                    break;
	                }
	                catch(BusinessException businessException)
	                {
	                    // A BusinessException from the implementation is not retried and reaches
	                    // the caller at once.
	                    throw businessException;
	                }
	                catch(Exception exception){

	                    // Any other failure is retried while attempts remain. Once the limit is
	                    // passed, or when auto retry is off, the last failure is wrapped and
	                    // thrown, and earlier failures are not kept.
	                    if(currentRetryCount<=totalRetryCount && "Y".equals(isAutoRetryEnabled))//retry while attempts remain and auto retry is enabled, otherwise throw
	                    {
	                    	continue;
	                    }
	                    else{
	                    	throw new AppException("AppConnection","establishConnection", exception.getMessage(),exception);
	                    }

	                }
	            }
	        }
	        else{

	            // Meta records use the platform's own database connection for the organization
	            // instead of an implementation class.
	            object=DatabaseUtilities.getDBConnection(organizationId);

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
		catch (Exception exception) {
			throw new AppException("AppConnection","establishConnection",exception.getMessage(),exception);
		}
		return object;
	}
	/**
	 * Same flow as the organization-id overload, except that the organization is taken from the
	 * user profile for the record lookup, the settings lookup and the meta database connection.
	 * Retry counts, sleep rules and exception handling behave identically.
	 */
	public Object establishConnection(int appConnectionId, UserProfileVO userProfileVO) throws BusinessException,AppException{
		AppConnectionContract appConnectionContract=null;
		AppConnectionVO appConnectionVO=null;
		AppConnectionEO appConnectionEO=null;
		AppConnectionDAO appConnectionDAO=null;
		SpringBeanUtils springBeanUtils=null;
		Object object=null;
		AppConnectionSettingEO appConnectionSettingEO=null;
		EndpointDAO endpointDAO=null;
		int totalRetryCount=0;
        int currentRetryCount=0;
        int retryInterval=0;
        String isAutoRetryEnabled="";
        BusinessException inactiveConnectionException = null;
        Class classObjectForVO = null;
		Class classObjectForBusiness = null;
		try{
		    endpointDAO=new EndpointDAO();
			appConnectionDAO=new AppConnectionDAO();
			springBeanUtils=new SpringBeanUtils();
			appConnectionEO=appConnectionDAO.fetch(appConnectionId, userProfileVO.getOrgId());
			if(!"Y".equalsIgnoreCase(appConnectionEO.getIsMeta()))
	        {
	            if ("N".equals(appConnectionEO.getIsActive())) {
	                inactiveConnectionException = formBusinessException(appConnectionEO.getDisplayName());
	                throw inactiveConnectionException;
	            }
	            classObjectForVO = Class.forName(appConnectionEO.getImplementerClassForVO());
	            appConnectionVO = (AppConnectionVO) classObjectForVO.newInstance();
	            appConnectionVO = (AppConnectionVO) springBeanUtils.populateEOToVO(appConnectionEO, appConnectionVO);
	            appConnectionSettingEO=endpointDAO.fetch(appConnectionVO, userProfileVO.getOrgId());
	            if(appConnectionSettingEO!=null){
	                totalRetryCount=appConnectionSettingEO.getRetryAttempts();
	                retryInterval=appConnectionSettingEO.getRetryInterval();
	                isAutoRetryEnabled=appConnectionSettingEO.getIsAutoRetryEnabled();
	            }
	            classObjectForBusiness=Class.forName(appConnectionEO.getImplementerClassForBusiness());
	            appConnectionContract=(AppConnectionContract) classObjectForBusiness.newInstance();
	            // Same retry rules: one attempt always, up to retryAttempts more when auto retry
	            // is Y, and a 3-second pause when the interval is 0.
	            while(currentRetryCount==0||(currentRetryCount<=totalRetryCount&& "Y".equals(isAutoRetryEnabled)))
	            {
	                try
	                {
	                    if(currentRetryCount>0&&retryInterval>0)
	                    {
	                        TimeUnit.SECONDS.sleep(retryInterval); ;
	                    }
	                    else if(currentRetryCount>0&&retryInterval==0)
	                    {
	                        TimeUnit.SECONDS.sleep(3);
	                    }
	                    currentRetryCount++;
	                    object=appConnectionContract.establishConnection(appConnectionVO);
	                    break;
	                }
	                catch(BusinessException businessException)
	                {
	                    throw businessException;
	                }
	                catch(Exception exception){

	                    if(currentRetryCount<=totalRetryCount && "Y".equals(isAutoRetryEnabled))//retry while attempts remain and auto retry is enabled, otherwise throw
	                    {
	                    	continue;
	                    }
	                    else{
	                    	throw new AppException("AppConnection","establishConnection", exception.getMessage(),exception);
	                    }

	                }
	            }
	        }
	        else{

	            object=DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());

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
		catch (Exception exception) {
			throw new AppException("AppConnection","establishConnection",exception.getMessage(),exception);
		}
		return object;
	}


	/**
	 * Runs all save-time checks and throws one BusinessException listing every problem found; if
	 * there are none, it returns the endpoint's connectivity result. For edits the
	 * configuration-change check runs first and throws on its own, so its error is never combined
	 * with the others. Name and display-name clashes, a missing display name, duplicates and a
	 * BusinessException from isValidConnection are collected in that order, and the summary
	 * message is key.message.Failed.
	 */
	public boolean validate(AppConnectionVO appConnectionVO,Session session) throws BusinessException, AppException{
		boolean isValidConnection=false;
		boolean connectionNameAvailable = false;
		boolean displayNameAvailable = false;
		int appConnectionId=0;
		MessageVO messageVO=null;
		Map<String,String> validationMap=null;
		List<MessageVO> messageVOList=null;
		String endpointName=null;
		try
		{	
		    messageVOList=new ArrayList<>();
			appConnectionId=appConnectionVO.getAppConnectionId();
			// Only existing records (positive id) are compared with their stored version; new
			// records skip this check.
			if(appConnectionId > 0)
            {
			    isConfigChanged(session, appConnectionVO);
            }
			connectionNameAvailable = appConnectionVO.getAppConnectionName() != null && !appConnectionVO.getAppConnectionName().equals("");
			// The display name counts as present only if it has non-whitespace text. The
			// connection name is checked without trimming, so a name made only of spaces is still
			// looked up.
			displayNameAvailable = appConnectionVO.getDisplayName() != null && !"".equals(appConnectionVO.getDisplayName().trim());
			if(connectionNameAvailable)
			{
			    // A non-empty return is the endpoint name of a clashing record and becomes the
			    // argument of APP2_0005.
			    endpointName=findNameAlreadyExists(appConnectionVO, appConnectionVO.getOrgId());
			    if(endpointName!=null&&!endpointName.equals("")){
			        messageVO = new MessageVO();
			        messageVO.setType(MessageType.ERROR);
			        messageVO.setCode("APP2_0005");
			        messageVO.setArg1(endpointName);
			        messageVOList.add(messageVO);
			    }
        		}
			if(displayNameAvailable)
			{
			    endpointName=findDisplayNameAlreadyExists(appConnectionVO, appConnectionVO.getOrgId());
			    if(endpointName!=null&&!endpointName.equals("")){
			        messageVO = new MessageVO();
			        messageVO.setType(MessageType.ERROR);
			        messageVO.setCode("APP2_0012");
			        messageVO.setArg1(endpointName);
			        messageVOList.add(messageVO);
			    }
        		}
			else{
				// A missing or blank display name is itself an error, APP2_0026, with no argument.
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP2_0026");
				messageVOList.add(messageVO);
			}
            // Duplicate-connection hook. The implementation in this class returns null, so a
            // message is added only when findConnectionAlreadyExist returns a map with
            // isDuplicated set to Y; duplicateConnection then becomes the message argument.
            validationMap=findConnectionAlreadyExist(appConnectionVO,session);
            if(validationMap!=null&&validationMap.containsKey("isDuplicated")&&validationMap.get("isDuplicated").equals("Y")){
                messageVO = new MessageVO();
                messageVO.setType(MessageType.ERROR);
                messageVO.setCode("APP2_0001");
                messageVO.setArg1(validationMap.get("duplicateConnection"));
                messageVOList.add(messageVO);
                
            }
            
            
            
            // Connectivity is tested even when earlier checks already failed, so its message can
            // join the list. Only a BusinessException is collected; any other exception aborts
            // validation.
            try
            {
                isValidConnection=isValidConnection(appConnectionVO);
            }
            catch(BusinessException e){

                // Only the exception's single message VO is added; any message list the exception
                // carries is not copied.
                messageVOList.add(e.getMessageVO());
            }
	        if(messageVOList!=null&&messageVOList.size()>0)
	        {
	            BusinessException businessException=new BusinessException();
	            businessException.setMessageVOList(messageVOList);
	            messageVO = new MessageVO();
	            messageVO.setType(MessageType.ERROR);
	            messageVO.setMessage("key.message.Failed");
	            businessException.setMessageVO(messageVO);
	         
	            throw businessException;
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
		catch (Exception exception) {
			throw new AppException("AppConnection","validate",exception.getMessage(),exception);
		}
		return isValidConnection;
	}
	/**
	 * Checks for a name clash without saving and throws at the first clash. The connection name is
	 * checked when present, and the display name only when the connection name is absent, so a VO
	 * carrying both is checked by connection name alone. Returns false whenever no exception is
	 * thrown.
	 */
	@Override
	public boolean doesNameAlreadyExist(AppConnectionVO appConnectionVO)
			throws BusinessException, AppException {

		boolean doesConnectionNameAlreadyExist = false;
		boolean connectionNameAvailable = false;
		boolean displayNameAvailable = false;
		MessageVO messageVO = null;
		String endpointName = null;
		try {
			connectionNameAvailable = appConnectionVO.getAppConnectionName() != null && !appConnectionVO.
					getAppConnectionName().equals("");
			// Unlike validate, the display name is not trimmed here, so a value of spaces counts
			// as present.
			displayNameAvailable = appConnectionVO.getDisplayName() != null && !appConnectionVO.getDisplayName().equals("");
			if(connectionNameAvailable)
			{
			    endpointName=findNameAlreadyExists(appConnectionVO, appConnectionVO.getOrgId());
			    if(endpointName!=null&&!endpointName.equals("")){
			        messageVO = new MessageVO();
			        messageVO.setType(MessageType.ERROR);
			        messageVO.setCode("APP2_0005");
			        messageVO.setArg1(endpointName);
        			BusinessException businessException=new BusinessException();
        			businessException.setMessageVO(messageVO);
        			throw businessException;
			    }
            }
			else if (displayNameAvailable)
			{
			    endpointName=findDisplayNameAlreadyExists(appConnectionVO, appConnectionVO.getOrgId());
			    if(endpointName!=null&&!endpointName.equals("")){
			        messageVO = new MessageVO();
			        messageVO.setType(MessageType.ERROR);
			        messageVO.setCode("APP2_0012");
			        messageVO.setArg1(endpointName);
			        BusinessException businessException=new BusinessException();
			        businessException.setMessageVO(messageVO);
			        throw businessException;
			    }
			}
		}
		catch (BusinessException businessException) {
			throw businessException;
		}
		catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection",
					"doesNameAlreadyExist", exception.getMessage(),
					exception);
		}
		return doesConnectionNameAlreadyExist;
	}
	/**
	 * Copies the VO onto a fresh entity to use as the query argument and returns the endpoint name
	 * of a record the DAO's name lookup finds in the organization. With several matches the loop
	 * keeps the last one; with none it returns null, which callers treat as no clash.
	 */
	private String findNameAlreadyExists(AppConnectionVO appConnectionVO,int organizationId) throws AppException, BusinessException {
		List<AppConnectionEO> appConnectionEOList=null;
		AppConnectionEO appConnectionEO=null;
		AppConnectionDAO appConnectionDAO=null;
		SpringBeanUtils springBeanUtils=null;
		String endpointName=null;
		int i=0;
		try
		{
			appConnectionEO=new AppConnectionEO();
			appConnectionDAO=new AppConnectionDAO();
			springBeanUtils=new SpringBeanUtils();
			appConnectionEO=(AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO, new AppConnectionEO());
			appConnectionEOList=appConnectionDAO.findNameAlreadyExists(appConnectionEO, organizationId);
			for(i=0;appConnectionEOList.size()>i;i++) 
			{
				endpointName=appConnectionEOList.get(i).getEndpointName();
			}
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","findNameAlreadyExists",exception.getMessage(),exception);
		}
		return endpointName;
	}
	/**
	 * Same as findNameAlreadyExists but using the DAO's display-name lookup. The last match's
	 * endpoint name wins, and no match gives null.
	 */
	private String findDisplayNameAlreadyExists(AppConnectionVO appConnectionVO,int organizationId) throws AppException, BusinessException {
		List<AppConnectionEO> appConnectionEOList=null;
		AppConnectionEO appConnectionEO=null;
		AppConnectionDAO appConnectionDAO=null;
		SpringBeanUtils springBeanUtils=null;
		String endpointName=null;
		int i=0;
		try
		{
			appConnectionEO=new AppConnectionEO();
			appConnectionDAO=new AppConnectionDAO();
			springBeanUtils=new SpringBeanUtils();
			appConnectionEO=(AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO, new AppConnectionEO());
			appConnectionEOList=appConnectionDAO.findDisplayNameAlreadyExists(appConnectionEO,organizationId);
			for(i=0;appConnectionEOList.size()>i;i++) 
			{
				endpointName=appConnectionEOList.get(i).getEndpointName();
			}
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","findDisplayNameAlreadyExists",exception.getMessage(),exception);
		}
		return endpointName;
	}
	/**
	 * Entry point for saving from a generic AppVO. The connectionType array is turned into Y/N
	 * source and destination flags: ["source","destination"] sets both to Y, ["source"] sets only
	 * isSource, and unknown entries or a null array leave N. The VO is then passed to the contract
	 * the factory returns for its endpoint name and organization.
	 */
	@Override
	public AppVO save(AppVO appVo) throws AppException, BusinessException {
		AppConnectionContract appConnectionContract=null;
		AppConnectionVO appConnectionVO=(AppConnectionVO) appVo;
		AppVO savedAppVO=null;
		try
		{
			savedAppVO=new AppVO();
			// Reset first, so a role missing from connectionType is stored as N even if the VO
			// arrived with Y.
			appConnectionVO.setIsSource("N");
			appConnectionVO.setIsDestination("N");
			if(appConnectionVO.getConnectionType()!=null)
	            {
	                for(int i=0;i<appConnectionVO.getConnectionType().length;i++)
	                {
	                    if(appConnectionVO.getConnectionType()[i].equals("source"))
	                    {
	                        appConnectionVO.setIsSource("Y");
	                    }
	                    else if(appConnectionVO.getConnectionType()[i].equals("destination"))
	                    {
	                        appConnectionVO.setIsDestination("Y");
	                    }
	                }
	            }
			appConnectionContract=AppConnectionFactory.getAppConnectionContract(appConnectionVO.getEndpointName(),appConnectionVO.getOrgId());
			savedAppVO=appConnectionContract.save(appConnectionVO);
		}
		catch(BusinessException businessException)
		{
			throw businessException;
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","save",exception.getMessage(),exception);
		}
		return savedAppVO;
	}
	/**
	 * Delegates the connectivity test to the contract the factory returns for the VO's endpoint
	 * and organization. validate calls this and collects any BusinessException it throws.
	 */
	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO)
			throws AppException, BusinessException {
		boolean isValidConnection=false;
		AppConnectionContract appConnectionContract=null;
		try
		{
			appConnectionContract=AppConnectionFactory.getAppConnectionContract(appConnectionVO.getEndpointName(),appConnectionVO.getOrgId());
			isValidConnection=appConnectionContract.isValidConnection(appConnectionVO);
		}
		catch(BusinessException businessException)
		{
			throw businessException;
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","isValidConnection",exception.getMessage(),exception);
		}
		return isValidConnection;
	}
	/**
	 * Attaches the logged-in user's sharing privileges for the connection object type, under the
	 * same COR_APP_CONNECTIONS name used when ownership is recorded on save.
	 */
	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO)
			throws AppException {
		RecordPrivilegeVO recordPrivilegeVO=null;
		try
		{
		    recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege("COR_APP_CONNECTIONS", appConnectionVO.getOrgId(),
					appConnectionVO.getLoggedUserId());
		    appConnectionVO.setRecordPrivilegeVO(recordPrivilegeVO);
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","setDefaultValues",exception.getMessage(),exception);
		}
		return appConnectionVO;
	}
	/**
	 * Returns null here, which validate treats as no duplicate. The map keys validate reads are
	 * isDuplicated and duplicateConnection.
	 */
	public Map<String,String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO,Session session) throws AppException
	{
		return null;
	}

	/**
	 * Loads one connection by id and organization and returns it as the VO type the factory maps
	 * to the stored endpoint name, filled from the entity and stamped with the organization id.
	 */
	@Override
	public AppVO fetch(int appConnectionId, int organizationId)
			throws AppException {
		AppConnectionEO appConnectionEO=null;
		AppConnectionVO appConnectionVO=null;
		AppConnectionDAO appConnectionDAO=null;
		SpringBeanUtils springBeanUtils=null;
		String endpointName=null;
		try
		{
			springBeanUtils=new SpringBeanUtils();
			appConnectionDAO=new AppConnectionDAO();
			appConnectionVO=new AppConnectionVO();
			appConnectionEO=appConnectionDAO.fetch(appConnectionId, organizationId);
			endpointName=appConnectionEO.getEndpointName();
			appConnectionVO=AppConnectionFactory.getAppConnectionVO(endpointName, organizationId);
			appConnectionVO= (AppConnectionVO) springBeanUtils.populateEOToVO(appConnectionEO, appConnectionVO);
			appConnectionVO.setOrgId(organizationId);
		}
		catch(AppException appException)
		{
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("AppConnection","fetch", exception.getMessage(),exception);
		}
		return appConnectionVO;
	}
	/**
	 * Returns null here, so this class's implementation yields no list.
	 */
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}
	/**
	 * Returns false here without checking anything. Save-time validation in this class goes
	 * through validate(AppConnectionVO, Session).
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}
	
	/**
	 * Opens a connection from an already populated VO instead of a stored id. Meta and inactive
	 * handling and the retry loop match the id-based overloads, and retry settings are looked up
	 * for the VO and its organization. The business class name is taken from the VO; when it is
	 * null or empty, the DAO resolves it from the organization, endpoint name and the BUSINESS
	 * type.
	 */
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		AppConnectionContract appConnectionContract=null;
		Object object=null;
		AppConnectionDAO appConnectionDAO=null;
		String classPath=null;
		AppConnectionSettingEO appConnectionSettingEO=null;
		EndpointDAO endpointDAO=null;
		int totalRetryCount=0;
        int currentRetryCount=0;
        int retryInterval=0;
        String isAutoRetryEnabled="";
        BusinessException inactiveConnectionException = null;
		try{
		    endpointDAO=new EndpointDAO();
		    appConnectionDAO=new AppConnectionDAO();
			if(!"Y".equalsIgnoreCase(appConnectionVO.getIsMeta()))
            {
                if ("N".equals(appConnectionVO.getIsActive())) {
                    inactiveConnectionException = formBusinessException(appConnectionVO.getDisplayName());
                    throw inactiveConnectionException;
                }
                appConnectionSettingEO=endpointDAO.fetch(appConnectionVO, appConnectionVO.getOrgId());
                if(appConnectionSettingEO!=null){
                    totalRetryCount=appConnectionSettingEO.getRetryAttempts();
                    retryInterval=appConnectionSettingEO.getRetryInterval();
                    isAutoRetryEnabled=appConnectionSettingEO.getIsAutoRetryEnabled();
                }
                classPath=appConnectionVO.getImplementerClassForBusiness();
                if(classPath==null||classPath.equals("")){
                    classPath=appConnectionDAO.getClassPath(appConnectionVO.getOrgId(),appConnectionVO.getEndpointName(),"BUSINESS");
                    }
                // A new implementation object is created on each call, and the retry loop reuses
                // this one instance for every attempt.
                Class classObject=Class.forName(classPath);
                appConnectionContract=(AppConnectionContract) classObject.newInstance();
                // Same retry rules as above: one attempt always, retries only with auto retry Y,
                // and a 3-second pause when the interval is 0.
                while(currentRetryCount==0||(currentRetryCount<=totalRetryCount&& "Y".equals(isAutoRetryEnabled)))
                {
                    try
                    {
                        if(currentRetryCount>0&&retryInterval>0)
                           {
                            TimeUnit.SECONDS.sleep(retryInterval); 
                            
                           }
                        else if(currentRetryCount>0&&retryInterval==0)
                           {
                             TimeUnit.SECONDS.sleep(3);
                             
                           }
                        currentRetryCount++;
                        object=appConnectionContract.establishConnection(appConnectionVO);
                        break;
                    }
                    catch(BusinessException businessException)
                    {
                        throw businessException;
                    }
                    catch(Exception exception){
                        if(currentRetryCount<=totalRetryCount && "Y".equals(isAutoRetryEnabled))//retry while attempts remain and auto retry is enabled, otherwise throw
                        {
                        	continue;
                        }
                        else{
                        	throw new AppException("AppConnection","establishConnection", exception.getMessage(),exception);
                        }
                    }
                }
            }
            else{
                
                // The organization comes from the VO here, so it has to be set before calling.
                object=DatabaseUtilities.getDBConnection(appConnectionVO.getOrgId());
                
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
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"establishConnection",exception.getMessage(),exception);
		}
		return object;
	}
	/**
	 * Returns the data mart id the DAO reports for the connection, adding no check or conversion.
	 */
	public int fetchDataMart(int appConnectionId,int organizationId) throws AppException {
		int dataMartId=0;
		AppConnectionDAO appConnectionDAO=null;
		try
		{
			appConnectionDAO=new AppConnectionDAO();
			dataMartId=appConnectionDAO.getDataMartId(appConnectionId, organizationId);
		}
		catch(AppException appException)
 		{
			throw appException;
		}
		catch(Exception exception)
		{
			throw new AppException(this.getClass().getName(),"fetchDataMart",exception.getMessage(),exception);
		}
		return dataMartId;
	}
	/**
	 * Returns the endpoint name the DAO reports for the connection within the organization.
	 */
	public String fetchEndpointName(int appConnectionId,int organizationId) throws AppException {
		String endpointName="";
		AppConnectionDAO appConnectionDAO=null;
				try
		{
			appConnectionDAO=new AppConnectionDAO();
			endpointName=appConnectionDAO.fetchEndpointName(appConnectionId, organizationId);
		}
		catch(AppException appException)
 		{
			throw appException;
		}
		catch(Exception exception)
		{
			throw new AppException(this.getClass().getName(),"fetchEndpointName",exception.getMessage(),exception);
		}
		
		return endpointName;
		
	}

	/**
	 * Builds, but does not throw, the APP1_0050 error used for inactive connections, with the
	 * display name as its argument; each caller throws the result itself.
	 */
	private BusinessException formBusinessException(
			String displayName) throws AppException {
		BusinessException businessException=null;
		MessageVO messageVO=null;
		try{
			businessException = new BusinessException();
			messageVO=new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP1_0050");
			messageVO.setArg1(displayName);
			businessException.setMessageVO(messageVO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"formBusinessException", exception.getMessage(),
					exception);
		}
		
		return businessException;
	}
	
	/**
	 * Variant for callers that already hold both the connection VO and its settings, so no
	 * database lookup happens before the attempt. Settings may be null, which gives one attempt
	 * without retry. The business class is read only from the VO, and a missing name ends as an
	 * AppException. The meta path takes the organization from the user profile rather than the VO.
	 */
	public Object establishConnection(AppConnectionVO appConnectionVO, AppConnectionSettingVO appConnectionSettingVO, UserProfileVO userProfileVO) throws AppException, BusinessException {
		AppConnectionContract appConnectionContract=null;
		Object object=null;
		int totalRetryCount=0;
        int currentRetryCount=0;
        int retryInterval=0;
        String isAutoRetryEnabled="";
        BusinessException inactiveConnectionException = null;
        
		try{
			if(!"Y".equalsIgnoreCase(appConnectionVO.getIsMeta()))
            {
			    // The inactive check comes before settings are read or the class is loaded, so an
			    // inactive record fails without touching the implementation class.
			    if ("N".equals(appConnectionVO.getIsActive())) {
                    inactiveConnectionException = formBusinessException(appConnectionVO.getDisplayName());
                    throw inactiveConnectionException;
                }
                if(appConnectionSettingVO!=null){
                    totalRetryCount=appConnectionSettingVO.getRetryAttempts();
                    retryInterval=appConnectionSettingVO.getRetryInterval();
                    isAutoRetryEnabled=appConnectionSettingVO.getIsAutoRetryEnabled();
                }
                Class classObject=Class.forName(appConnectionVO.getImplementerClassForBusiness());
                appConnectionContract=(AppConnectionContract) classObject.newInstance();
                // Attempt counting matches the other overloads: with retryAttempts 1 and auto
                // retry Y, at most two attempts are made with one pause between them.
                while(currentRetryCount==0||(currentRetryCount<=totalRetryCount&& "Y".equals(isAutoRetryEnabled)))
                {
                    try
                    {
                        if(currentRetryCount>0&&retryInterval>0)
                           {
                            TimeUnit.SECONDS.sleep(retryInterval); 
                            
                           }
                        else if(currentRetryCount>0&&retryInterval==0)
                           {
                             TimeUnit.SECONDS.sleep(3);
                             
                           }
                        currentRetryCount++;
                        object=appConnectionContract.establishConnection(appConnectionVO);
                        break;
                    }
                    catch(BusinessException businessException)
                    {
                        throw businessException;
                    }
                    catch(Exception exception){
                        if(currentRetryCount<=totalRetryCount && "Y".equals(isAutoRetryEnabled)) //retry while attempts remain and auto retry is enabled, otherwise throw
                        {
                           continue;
                        }
                        else{
                            throw new AppException(this.getClass().getName(),"establishConnection", exception.getMessage(),exception);
                        }
                    }
                }
            }
            else{
                
                object=DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
                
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
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"establishConnection",exception.getMessage(),exception);
		}
		return object;
	}
	/**
	 * Loads a connection and its settings and returns them in a map under the keys appConnectionVO
	 * and appConnectionSettingVO. The connection VO is the class named on the record, stamped with
	 * the profile's organization and user. An inactive record throws APP1_0050 before anything is
	 * added, and meta records get no special treatment here.
	 */
	public Map<String, Object> fetch(Session session, int appConnectionId, UserProfileVO userProfileVO) throws BusinessException,AppException{
	    Map<String,Object> connectionDetailsMap=null;
	    AppConnectionDAO appConnectionDAO=null;
	    AppConnectionEO appConnectionEO=null;
	    AppConnectionVO appConnectionVO=null;
	    BusinessException businessException=null;
		Class<?> classObjectForVO = null;
		SpringBeanUtils springBeanUtils=null;
		AppConnectionSettingEO appConnectionSettingEO=null;
		AppConnectionSettingVO appConnectionSettingVO=null;
		EndpointDAO endpointDAO=null;	
	    try
	    {
	        connectionDetailsMap=new HashMap<>();
	        appConnectionDAO=new AppConnectionDAO();
	        springBeanUtils=new SpringBeanUtils();
	        appConnectionSettingEO=new AppConnectionSettingEO();
	        appConnectionSettingVO=new AppConnectionSettingVO();
	        endpointDAO=new EndpointDAO();
	        appConnectionEO=appConnectionDAO.fetch(session, appConnectionId);
	        if ("N".equals(appConnectionEO.getIsActive())) {
	            businessException = formBusinessException(appConnectionEO.getDisplayName());
	            throw businessException;
	        }
	        // The VO class name comes from the stored record, as in establishConnection, so the
	        // map holds that class rather than a factory-chosen one.
	        classObjectForVO = Class.forName(appConnectionEO.getImplementerClassForVO());
            appConnectionVO = (AppConnectionVO) classObjectForVO.newInstance();
            appConnectionVO = (AppConnectionVO) springBeanUtils.populateEOToVO(appConnectionEO, appConnectionVO);
            appConnectionVO.setOrgId(userProfileVO.getOrgId());
            appConnectionVO.setLoggedUserId(userProfileVO.getLoggedUserId());
            connectionDetailsMap.put("appConnectionVO", appConnectionVO);
            
            // When no settings exist, an empty entity is copied instead, so a successful call
            // always returns a settings VO, holding the entity's default values in that case.
            appConnectionSettingEO=endpointDAO.fetch(session);
            if(appConnectionSettingEO==null){
            	appConnectionSettingEO=new AppConnectionSettingEO();
            }
            appConnectionSettingVO= (AppConnectionSettingVO) springBeanUtils.populateEOToVO(appConnectionSettingEO, appConnectionSettingVO);
            appConnectionSettingVO.setOrgId(userProfileVO.getOrgId());
            appConnectionSettingVO.setLoggedUserId(userProfileVO.getLoggedUserId());
            connectionDetailsMap.put("appConnectionSettingVO", appConnectionSettingVO);
        }
        catch(BusinessException businesException)
        {
            throw businesException;
        }
        catch(AppException appException)
        {
            throw appException;
        }
        catch(Exception exception)
        {
            throw new AppException(this.getClass().getName(),"fetch", exception.getMessage(),exception);
        }
       
	    return connectionDetailsMap;
	}
}
