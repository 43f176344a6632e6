/*
 * Saves, reads and validates organization profiles, and also serves locale option lists and a CSV
 * export of an organization's open cache keys. save first calls validate, which fails if the name
 * is already taken. It then writes the profile, and a new crypto record when the secret key
 * changed, to the meta database and then to the node database. The meta write only happens when
 * installation_type is set and is not "O". Versioning scripts run when the version connection
 * changed, then the node transaction commits before the meta one, and other failures roll both
 * back. getOpenCacheKeys reads the keys through Redis, builds CSV text in getCacheKeyContent and
 * returns the URL that writeFileContent produces.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.ListOptionsVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.cache.NodeCacheManager;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.cache.CacheEnum;
import com.evravan.core.cache.OrganizationCryptoCache;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.contract.OrganizationProfileContract;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.dao.OrganizationProfileDAO;
import com.evravan.core.dao.RedisOpenCacheKeyDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.OrganizationCryptoDetailsEO;
import com.evravan.core.entity.OrganizationProfileEO;
import com.evravan.core.util.LocaleUtils;
import com.evravan.core.util.RedisCacheUtil;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.OrganizationCryptoDetailsVO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.OrganizationVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * @category  		Global Profile(Language, LOcale etc...)
 * @purpose   		Organization profile CRUD operation.
 */
public final class OrganizationProfile implements OrganizationProfileContract {

	/**
	 * Saves the organization profile and, when the secret key changed, its crypto details.
	 */
	@Override
	public boolean save(AppVO appVO) throws AppException, BusinessException {
		OrganizationProfileDAO organizationProfileDao = new OrganizationProfileDAO();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		OrganizationProfileEO organizationProfileEO = null;
		Session metaHibernateSession = null;
		Session nodeHibernateSession = null;
		Transaction metaHibernateTx = null;
		Transaction nodeHibernateTx = null;
		Properties properties = null;
		String installationType = null;
		int tempVersionConnectionId = 0;
		OrganizationProfileVO organizationProfileVo = null;
		OrgnizationCryptoUtil orgnizationCryptoUtil = null;

		OrganizationCryptoDetailsVO organizationCryptoDetailsVO = null;
		// Stays zero and is copied into the new crypto details VO, so the record is built without
		// an id of its own.
		int organizationCryptoDetailId = 0;
		OrganizationCryptoDetailsEO organizationCryptoDetailsEO = null;
		// Receives the encrypted form of the submitted key; it is written back into the profile VO
		// only after the node save succeeds.
		String secretKey = "";
		OrganizationCryptoCache organizationDataEncryptionCache = null;

		try {
			// Name uniqueness is checked before any session is opened, so a duplicate name fails
			// here with nothing to roll back.
			validate(appVO);
			orgnizationCryptoUtil = new OrgnizationCryptoUtil();
			organizationCryptoDetailsVO = new OrganizationCryptoDetailsVO();
			// appVO must be an OrganizationProfileVO; any other type fails the cast and surfaces
			// as an AppException from the generic handler.
			organizationProfileVo = (OrganizationProfileVO) appVO;
			organizationProfileEO = (OrganizationProfileEO) springBeanUtils.populateVOToEO(organizationProfileVo,
					new OrganizationProfileEO());
			properties = (Properties) NodeCacheManager.getCache().get("APPPLATFORM_PROPERTIES");
			// This property decides below whether the meta database is written at all.
			installationType = properties.getProperty("installation_type");

			// The crypto entity is built only for a non-blank key; otherwise
			// organizationCryptoDetailsEO stays null, and the later blocks that use it require the
			// same non-blank condition.
			if (organizationProfileVo.getSecretKey() != null && !"".equals(organizationProfileVo.getSecretKey())) {
				// The key goes into the crypto record in encrypted form, while the plain key stays
				// in the VO so it can be compared with tempSecretKey below.
				secretKey = StringEncrypter.encrypt((organizationProfileVo.getSecretKey()));

				organizationCryptoDetailsVO.setCryptoAlgorithm(organizationProfileVo.getCryptoAlgorithm());
				organizationCryptoDetailsVO.setOrganizationCryptoDetailId(organizationCryptoDetailId);
				organizationCryptoDetailsVO.setSecretKey(secretKey);
				organizationCryptoDetailsVO.setOrganizationId(organizationProfileVo.getOrganizationId());
				// The profile's last editor becomes the creator of the crypto record, stamped with
				// the current UTC time.
				organizationCryptoDetailsVO.setCreatedBy(organizationProfileVo.getLastModifiedBy());
				organizationCryptoDetailsVO.setCreatedOn(DateUtilities.getCurrentTimeAsUTC());
				organizationCryptoDetailsVO.setIsActive("Y");

				// fetch reports a stored depth of 0 as 1, so an edited profile usually sends at
				// least 1 back here.
				organizationCryptoDetailsVO.setHashingDepth(organizationProfileVo.getHashingDepth());

				organizationCryptoDetailsEO = (OrganizationCryptoDetailsEO) springBeanUtils
						.populateVOToEO(organizationCryptoDetailsVO, new OrganizationCryptoDetailsEO());

			}

			/**
			 * save the data into meta hibernate session
			 */
			if (installationType != null && !installationType.equals("O")) {
				metaHibernateSession = HibernateUtils.getMetaHibernateSession();
				metaHibernateTx = metaHibernateSession.beginTransaction();
				organizationProfileEO = organizationProfileDao.save(metaHibernateSession, organizationProfileEO);

				// The comparison ignores case, so a key of "abc" against a stored "ABC" adds no
				// crypto record. fetch seeds tempSecretKey with the stored key, so an unchanged
				// key also adds nothing.
				if (organizationProfileVo.getSecretKey() != null && !organizationProfileVo.getSecretKey().equals("")
						&& !organizationProfileVo.getSecretKey()
						.equalsIgnoreCase(organizationProfileVo.getTempSecretKey())) {

					// updateIsActive runs before saveDataEncryption here and in the node block, so
					// both databases apply the two steps in the same order.
					organizationProfileDao.updateIsActive(metaHibernateSession, organizationCryptoDetailsEO);
					organizationCryptoDetailsEO = organizationProfileDao.saveDataEncryption(metaHibernateSession,
							organizationCryptoDetailsEO);

				}

			}

			/**
			 * save the data into node hibernate session
			 */
			nodeHibernateSession = HibernateUtils.getHibernateSession(organizationProfileVo.getOrgId());
			nodeHibernateTx = nodeHibernateSession.beginTransaction();

			organizationProfileEO = organizationProfileDao.save(nodeHibernateSession, organizationProfileEO);

			if (organizationProfileVo.getSecretKey() != null && !organizationProfileVo.getSecretKey().equals("")
					&& !organizationProfileVo.getSecretKey()
					.equalsIgnoreCase(organizationProfileVo.getTempSecretKey())) {
				organizationProfileDao.updateIsActive(nodeHibernateSession, organizationCryptoDetailsEO);
				organizationCryptoDetailsEO = organizationProfileDao.saveDataEncryption(nodeHibernateSession,
						organizationCryptoDetailsEO);

				// The saved entity is converted back to a VO so the caches get what
				// saveDataEncryption returned, and then the plain key replaces the encrypted one.
				organizationCryptoDetailsVO = (OrganizationCryptoDetailsVO) springBeanUtils
						.populateEOToVO(organizationCryptoDetailsEO, new OrganizationCryptoDetailsVO());
				organizationCryptoDetailsVO.setSecretKey(organizationProfileVo.getSecretKey());

				// The new crypto details go both to OrgnizationCryptoUtil and to the CORE crypto
				// cache under ACTIVE_CRYPTO_KEY, both keyed by organization id.
				orgnizationCryptoUtil.putAllCryptoDetails(organizationProfileVo.getOrganizationId(),
						organizationCryptoDetailsVO);

				organizationDataEncryptionCache = new OrganizationCryptoCache(CacheEnum.CORE.toString(),
						organizationProfileVo.getOrganizationId());

				organizationDataEncryptionCache.put(CoreConstants.ACTIVE_CRYPTO_KEY, organizationCryptoDetailsVO);
				// After caching, the caller's VO holds the encrypted key in both fields, so a
				// further save with this same VO finds them equal and adds no new record.
				organizationProfileVo.setSecretKey(secretKey);
				organizationProfileVo.setTempSecretKey(secretKey);

			}

			// The caller gets the organization id of the entity that was actually saved.
			organizationProfileVo.setOrganizationId(organizationProfileEO.getOrganizationId());

			tempVersionConnectionId = organizationProfileVo.getTempVersionConnectionId();
			// For example, a previous connection 3 saved as 5 runs scripts against connection 5.
			// They run before the commits, so a script failure wrapped as an AppException rolls
			// back both databases.
			if (tempVersionConnectionId != organizationProfileEO.getVersionConnectionId()) {
				executeVersioningScripts(organizationProfileEO.getVersionConnectionId(), organizationProfileVo.getOrgId());
			}
			// The node transaction commits first; meta commits only if a meta transaction was
			// begun and is still active.
			nodeHibernateTx.commit();
			if (metaHibernateTx != null && metaHibernateTx.isActive()) {
				metaHibernateTx.commit();
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			if (nodeHibernateTx != null && nodeHibernateTx.isActive()) {
				nodeHibernateTx.rollback();
			}
			if (metaHibernateTx != null && metaHibernateTx.isActive()) {
				metaHibernateTx.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			// Each transaction is rolled back only if it was begun and is still active.
			if (nodeHibernateTx != null && nodeHibernateTx.isActive()) {
				nodeHibernateTx.rollback();
			}
			if (metaHibernateTx != null && metaHibernateTx.isActive()) {
				metaHibernateTx.rollback();
			}
			// Other exceptions are wrapped with the class and method labels after the rollbacks.
			throw new AppException("OrganizationProfiles", "save", exception.getMessage(), exception);

		} finally {
			// Both sessions are closed whatever the outcome, each only if it was opened.
			if (nodeHibernateSession != null && nodeHibernateSession.isOpen()) {
				nodeHibernateSession.close();
			}
			if (metaHibernateSession != null && metaHibernateSession.isOpen()) {
				metaHibernateSession.close();
			}

		}
		return true;
	}

	/**
	 * @param organizationId
	 * @param orgId
	 * @return the organization profile, or null if none is found
	 * @throws AppException
	 */
	@Override
	public AppVO fetch(int organizationId, int orgId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		OrganizationProfileDAO organizationProfileDao = new OrganizationProfileDAO();
		OrganizationProfileVO organizationProfileVO = null;

		try {
			// The DAO result is null when no profile matches, and the method then returns null
			// unchanged.
			OrganizationProfileEO organizationProfileEO = organizationProfileDao.fetch(organizationId, orgId);
			if (organizationProfileEO != null) {
				organizationProfileVO = (OrganizationProfileVO) springBeanUtils.populateEOToVO(organizationProfileEO,
						new OrganizationProfileVO());
				// tempSecretKey gets the stored key, which is the value save compares against to
				// detect a changed key.
				organizationProfileVO.setTempSecretKey(organizationProfileVO.getSecretKey());
				// A stored hashing depth of 0 is reported as 1.
				if(organizationProfileVO.getHashingDepth() == 0) {
					organizationProfileVO.setHashingDepth(1);
				}
			}
			return organizationProfileVO;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("Organization", "fetch", exception.getMessage(), exception);

		}
	}

	/**
	 * This meth fetch all organization informations. 
	 * 
	 * @return OrganizationVO list this vo contains all organization informations.
	 * @throws AppException
	 */
	@Override
	public List<AppVO> fetchAll(int orgId) throws AppException {

		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> OrganizationProfileVoList = new ArrayList<>();
		OrganizationProfileDAO organizationProfileDAO = new OrganizationProfileDAO();
		List<?> OrganizationProfileEoList = null;
		List<AppVO> organizationProfileVoTypedList = null;

		try {
			OrganizationProfileEoList = organizationProfileDAO.fetchAll(orgId);
			// Each entity is converted using an OrganizationVO template, so the list holds
			// OrganizationVO objects.
			OrganizationProfileVoList = springBeanUtils.populateEOListToVOList(OrganizationProfileEoList,
					OrganizationProfileVoList, new OrganizationVO());
			// Unchecked cast: the list's element type is not checked here.
			organizationProfileVoTypedList = (List<AppVO>) OrganizationProfileVoList;

			return organizationProfileVoTypedList;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "fetchAll", exception.getMessage(), exception);

		}

	}

	/**
	 * @param appVO
	 * @return false if the name is free
	 * @throws AppException
	 * @throws BusinessException if the name already exists
	 */
	@Override
	public boolean doesNameAlreadyExist(AppVO appVO) throws AppException, BusinessException {
		OrganizationProfileDAO organizationProfileDao = new OrganizationProfileDAO();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		OrganizationProfileEO organizationProfileEo = null;
		boolean doesNameAlreadyExist = false;

		try {
			organizationProfileEo = (OrganizationProfileEO) springBeanUtils.populateVOToEO(appVO,
					new OrganizationProfileEO());
			// The VO is first copied into an entity because the DAO check takes an entity plus the
			// orgId.
			doesNameAlreadyExist = organizationProfileDao.doesNameAlreadyExist(organizationProfileEo,
					appVO.getOrgId());

			// This method never returns true: a duplicate throws a BusinessException carrying
			// error code APP1_0001, so a normal return always means the name is free.
			if (doesNameAlreadyExist) {
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0001");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			return doesNameAlreadyExist;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "doesNameAlreadyExist", exception.getMessage(), exception);

		}

	}

	/**
	 * @param appVO
	 * @return true if valid
	 * @throws AppException
	 * @throws BusinessException
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {

		try {
			// Name uniqueness is the only rule checked, and its boolean result is ignored because
			// a failure arrives as an exception.
			doesNameAlreadyExist(appVO);
			return true;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "validate", exception.getMessage(), exception);

		}

	}

	@Override
	public List<ListOptionsVO> getMonths() throws AppException {

		List<ListOptionsVO> monthList = null;

		try {
			// A new LocaleUtils is created for each call, as in the other list getters below.
			monthList = new LocaleUtils().getMonths();
			return monthList;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "getMonths", exception.getMessage(), exception);

		}

	}

	@Override
	public List<ListOptionsVO> getLocales() throws AppException {

		List<ListOptionsVO> localeList = null;

		try {

			localeList = new LocaleUtils().getLocales();
			return localeList;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "getLocales", exception.getMessage(), exception);

		}

	}

	@Override
	public List<ListOptionsVO> getCurrencies() throws AppException {

		List<ListOptionsVO> currencyList = null;

		try {

			currencyList = new LocaleUtils().getCurrencies();
			return currencyList;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "getCurrencies", exception.getMessage(), exception);

		}

	}

	@Override
	public List<ListOptionsVO> getTimeZones() throws AppException {

		List<ListOptionsVO> timezoneList = null;

		try {

			timezoneList = new LocaleUtils().getTimeZones();
			return timezoneList;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "getTimeZones", exception.getMessage(), exception);

		}

	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, String type) throws AppException {
		return null;
	}

	@Override
	public List<ListOptionsVO> getCountries() throws AppException {

		List<ListOptionsVO> countryList = null;

		try {

			countryList = new LocaleUtils().getCountries();
			return countryList;
		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfiles", "getCountries", exception.getMessage(), exception);

		}

	}

	/**
	 * This method for write organization specific key and value using csv.
	 * 
	 * @param userProfileVO
	 * @return key and value url.
	 * @throws AppException
	 */		
	@Override
	public String getOpenCacheKeys(UserProfileVO userProfileVO) throws AppException {
		
		String orgName = "";
		String fileURLPath = "";
		String cacheKeyContent = "";

		RedisOpenCacheKeyDAO redisOpenCacheKeyDAO = null;
		RedisCacheUtil redisCacheUtil = null;
		Set<Object> cacheKeySet = null;
		Map<String, Object> cacheKeyAndConnectionMap = null;

		try {

			redisOpenCacheKeyDAO = new RedisOpenCacheKeyDAO();

			// The returned map carries the connection details RedisCacheUtil is built from, plus
			// the organization name under ORGANIZATION_NAME.
			cacheKeyAndConnectionMap = redisOpenCacheKeyDAO.getOrgCacheKeys(userProfileVO.getOrgId());

			redisCacheUtil = new RedisCacheUtil(cacheKeyAndConnectionMap);
			// A missing ORGANIZATION_NAME entry causes a NullPointerException here, which is
			// wrapped as an AppException.
			orgName = cacheKeyAndConnectionMap.get("ORGANIZATION_NAME").toString();
			cacheKeySet = redisCacheUtil.getCacheKeys();

			cacheKeyContent = getCacheKeyContent(orgName, cacheKeySet);
			// The CSV text is built fully in memory before being written out as one file.
			fileURLPath = writeFileContent(orgName, cacheKeyContent, userProfileVO);

		} catch (AppException appException) {
			throw appException;

		} catch (Exception exception) {

			throw new AppException("OrganizationProfile", "getCountries", exception.getMessage(), exception);

		}
		return fileURLPath;
	}

	/**
	 * This method for set the key and value to csv file.
	 * 
	 * @param orgName
	 *            in this parameter used to write the organization name.
	 * @param cacheKeySet
	 *            this parameter used to add the key and value into csv file.
	 * @return set of key and value.
	 * @throws AppException
	 */
	private String getCacheKeyContent(String orgName, Set<Object> cacheKeySet) throws AppException {

		String keyString = "";
		StringBuffer strBuffContent = null;

		try {

			strBuffContent = new StringBuffer();
			// The header row comes first, so an empty key set gives a file with only the header.
			strBuffContent.append("Organization Name,Cache Key");
			strBuffContent.append("\n");

			// For example, orgName "OrgA" with keys "k1" and "menuList_7" gives the header
			// followed by the single row "OrgA,k1".
			for (Object object : cacheKeySet) {
				// Each key must be a String; any other type fails the cast and surfaces as an
				// AppException.
				keyString = (String) object;

				// Null keys and any key containing "menuList" are left out of the export.
				if (keyString == null || keyString.contains("menuList")) {
					continue;
				}

				strBuffContent.append(orgName + "," + object);
				strBuffContent.append("\n");

			}

		} catch (Exception exception) {
			throw new AppException("OrganizationProfile", "getCacheKeyContent", exception.getMessage(), exception);
		}

		return strBuffContent.toString();
	}

	/**
	 * This method writes the csv file named after the organization name.
	 * 
	 * @param orgName used to write csv file.
	 * @param userProfileVO to get login user details.
	 * @return url of the file path.
	 * @throws AppException
	 */
	private String writeFileContent(String orgName, String cacheKeyContent, UserProfileVO userProfileVO)
			throws AppException {

		String fileName = "";
		String fileURLPath = "";
		PfmNodeInfoVO nodeInfoVO = null;
		IConfigurationService service = null;

		try {

			// For example, orgName "OrgA" gives the file name "OrgA_OPEN_CACHE_KEY.csv"; the same
			// name is written again on each export.
			fileName = orgName + "_" + "OPEN_CACHE_KEY" + "." + "csv";
			// The file service is looked up for the request's orgId with the logged-in user id;
			// the service itself is not shown here.
			service = (IConfigurationService) NodeContext.getContext(userProfileVO.getOrgId(), "file", userProfileVO.getLoggedUserId(),"configuration");
			// getBytes with no argument encodes the text in the platform default charset.
			service.writeFile(fileName, "", cacheKeyContent.getBytes());

			nodeInfoVO = NodeContext.getFileServerNodeInfoVO(userProfileVO.getOrgId(), userProfileVO.getUserId());
			// The URL is built from the file server's host name, then getEntity1 after the colon,
			// then the file name, always over plain http.
			fileURLPath = "http://" + nodeInfoVO.getHostName() + ":" + nodeInfoVO.getEntity1() + "/" + fileName;

		} catch (Exception exception) {
			throw new AppException("OrganizationProfile", "writeFileContent", exception.getMessage(), exception);
		}

		return fileURLPath;

	}

	/**
	 * Runs the versioning scripts on the given connection unless it is an SVN or GIT endpoint.
	 * 
	 * @param connectionId
	 * @param orgId
	 */
	private void executeVersioningScripts(int connectionId,int orgId) throws AppException, BusinessException {
		OrganizationProfileDAO organizationProfileDAO = null;
		AppConnectionDAO appConnectionDAO = null;
		SpringBeanUtils springBeanUtils = null;
		AppConnectionEO appConnectionEO = null;
		AppConnectionVO appConnectionVO = null;
		String connectionType = "";
		Connection connection = null;
		String filePath = null;
		String tableName = "";
		AppConnection appConnection = null;
		AppConnectionContract appConnectionContract = null;
		MessageVO messageVO = null;
		BusinessException businesException = null;
		try {
			organizationProfileDAO = new OrganizationProfileDAO();
			springBeanUtils = new SpringBeanUtils();
			appConnectionDAO = new AppConnectionDAO();
       		// The connection row is loaded first; a null result fails on the next line and is
       		// wrapped as an AppException.
       		appConnectionEO = appConnectionDAO.fetch(connectionId,orgId);

       		connectionType = appConnectionEO.getEndpointName();
       		// SVN and GIT endpoints return at once, and the comparison is case-sensitive.
       		if(connectionType.equals("SVN") || connectionType.equals("GIT")){
       		  return;
       		}

			// The DAO supplies a VO of the type that matches the connection type, and the entity's
			// fields are copied into it.
			appConnectionVO = organizationProfileDAO.getAppConnectionVO(connectionType,orgId);// object for child class
			appConnectionVO = (AppConnectionVO) springBeanUtils.populateEOToVO(appConnectionEO, appConnectionVO);
			// The contract that opens the connection is chosen by the same connection type.
			appConnectionContract = organizationProfileDAO.getAppConnectionContract(connectionType, orgId);// object for factory class
		    connection = (Connection) appConnectionContract.establishConnection(appConnectionVO);
			
			// If no connection is returned, the scripts are skipped without an error.
			if(connection != null) 
			{
				tableName = "versioning_scripts";
				// The script file is read from the node install path at
				// resources/versioning_scripts.xml, and the table name is passed along with it.
				filePath = BaseConstants.NODE_INSTALL_PATH+"/" + "resources" + "/"
						+ tableName +".xml";
				organizationProfileDAO.executeVersioningScripts(connection, filePath,tableName,connectionType);
			}
		} 
		catch (BusinessException businessException) 
		{
			// A BusinessException reaches the caller as is. Any other failure here is wrapped as an
			// AppException, so save rolls back instead of committing.
			throw businessException;
		}
		catch (Exception exception) 
		{
			// The stack trace is printed before wrapping, so the failure also appears on standard
			// error.
			exception.printStackTrace();
			throw new AppException("OrganizationProfile", "executeVersioningScripts", exception.getMessage(), exception);
		}
	}
}
