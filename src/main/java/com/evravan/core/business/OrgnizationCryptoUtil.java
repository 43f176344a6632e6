/*
 * Looks up an organization's crypto detail records (algorithm, secret key, hashing depth and
 * creator data) from a per-organization cache, filling it from the COR_ORG_CRYPTO_DETAILS table on
 * a miss. The cache holds two entries: ACTIVE_CRYPTO_KEY holds the single record flagged active,
 * and ALL_CRYPTO_KEY holds a map of every record of the organization keyed by its detail id. The
 * public getters read the cache first and only query the database through a per-organization JDBC
 * connection when the entry is absent. Stored secret keys are decrypted while rows are read, so
 * cached records carry the decrypted key. putAllCryptoDetails goes through getAllCryptoDetails, so
 * the full map is loaded before a record is added to it.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.cache.CacheEnum;
import com.evravan.core.cache.OrganizationCryptoCache;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.vo.OrganizationCryptoDetailsVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless helper: every member works on the shared cache or the database, and no fields are kept
 * on the class.
 */
public class OrgnizationCryptoUtil {
	
	//get the active crypto details from cache
	
		/**
		 * Initially Check the active crypto details object is present in the cache,
		 * 
		 * 	If present it will get the object from cache
		 * else
		 * 	fetch the data and set it to cache
		 * 	return the object
		 * 
		 * @param organizationId
		 * @return
		 * @throws AppException
		 * @throws BusinessException
		 */
		public static OrganizationCryptoDetailsVO getActiveCryptoDetails(int organizationId) throws AppException, BusinessException{
			OrganizationCryptoCache organizationCryptoCache = null;
			OrganizationCryptoDetailsVO  organizationCryptoDetailsVO= null;
			MessageVO messageVO =null;
			BusinessException businessException = null;
			try {
				// A cache handle is built on each call from the CORE cache name and the
				// organization id, and the active record is read under the fixed ACTIVE_CRYPTO_KEY
				// entry.
				organizationCryptoCache = new OrganizationCryptoCache(CacheEnum.CORE.toString(), organizationId);
				organizationCryptoDetailsVO = (OrganizationCryptoDetailsVO) organizationCryptoCache.get(CoreConstants.ACTIVE_CRYPTO_KEY);
				if(organizationCryptoDetailsVO == null){
				
					// fetchActiveCryptoDetails returns null when no active row exists; only a
					// found record is cached, and the null check below reports the missing one.
					organizationCryptoDetailsVO = fetchActiveCryptoDetails(organizationId);
					if(organizationCryptoDetailsVO != null){
						organizationCryptoCache.put(CoreConstants.ACTIVE_CRYPTO_KEY, organizationCryptoDetailsVO);
					}
				
				}
				// Reached when neither the cache nor the table holds an active record, and
				// reported as warning APP1_0067.
				if(organizationCryptoDetailsVO == null){
					messageVO = new MessageVO();
					businessException = new BusinessException();
					messageVO.setCode("APP1_0067");
					messageVO.setType(MessageType.WARNING);
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
				return organizationCryptoDetailsVO;
			} catch (BusinessException businessException2) {
				throw businessException2;
			}catch (Exception e) {
				throw new AppException("OrgnizationDataEncryptionUtil", "fetchActiveEncryptedMap", e.getMessage(), e);
			}
			
		}
		
		
		//Get the particular cryptovo from the cache
		public static OrganizationCryptoDetailsVO getCryptoDetails(int organizationId, int cryptoDetailId) throws AppException{
			Map<Integer, OrganizationCryptoDetailsVO> organizationCryptoVOMap = null;
			OrganizationCryptoDetailsVO  organizationCryptoDetailsVO= null;
			MessageVO messageVO =null;
			BusinessException businessException = null;
			try {
				 organizationCryptoVOMap = getAllCryptoDetails(organizationId);
				 // A missing map or an unknown id gives the same APP1_0067 warning as the active
				 // lookup. For example, if the map holds ids 3 and 7, a request for 5 is rejected,
				 // while a request for 7 returns that record.
				 if(organizationCryptoVOMap == null || !organizationCryptoVOMap.containsKey(cryptoDetailId)){//If not present throw exception.
						messageVO = new MessageVO();
						businessException = new BusinessException();
						messageVO.setCode("APP1_0067");
						messageVO.setType(MessageType.WARNING);
						businessException.setMessageVO(messageVO);
						throw businessException;
					}
				else{
					organizationCryptoDetailsVO = organizationCryptoVOMap.get(cryptoDetailId);
					}
				return organizationCryptoDetailsVO;
			} catch (Exception e) {
				throw new AppException("OrgnizationDataEncryptionUtil", "getEncryptedKeyWithId", e.getMessage(), e);
			}
		}
		
		
		/**
		 * Returns the cached map of all records of the organization, keyed by
		 * ORG_CRYPTO_DETAIL_ID, and loads and caches it on a miss.
		 */
		public static Map<Integer, OrganizationCryptoDetailsVO> getAllCryptoDetails(int organizationId) throws AppException{
			OrganizationCryptoCache organizationCryptoCache = null;
			Map<Integer, OrganizationCryptoDetailsVO> allEncryptedkeyMap = null;
			try {
				organizationCryptoCache = new OrganizationCryptoCache(CacheEnum.CORE.toString(), organizationId);
				allEncryptedkeyMap = (Map<Integer, OrganizationCryptoDetailsVO>) organizationCryptoCache.get(CoreConstants.ALL_CRYPTO_KEY);
				// The table fetch returns an empty map rather than null when no rows exist. That
				// empty map is cached too, so later calls for the same organization do not query
				// the table again.
				if(allEncryptedkeyMap== null){
					allEncryptedkeyMap = fetchAllCryptoDetailsFromTable(organizationId);
					organizationCryptoCache = new OrganizationCryptoCache(CacheEnum.CORE.toString(), organizationId);
					organizationCryptoCache.put(CoreConstants.ALL_CRYPTO_KEY, allEncryptedkeyMap);
				}
				 return allEncryptedkeyMap;
			} catch (Exception e) {
				throw new AppException("OrgnizationDataEncryptionUtil", "saveDataEncryption", e.getMessage(), e);
			}
		}
		

		/**
		 * Fetches the encryption details for a organization
		 * @param organizationId
		 * @return
		 * @throws AppException
		 * @throws SQLException
		 */
		private static OrganizationCryptoDetailsVO fetchActiveCryptoDetails(int organizationId) throws AppException, SQLException {
			Connection connection = null;
			PreparedStatement preparedStatement = null;
			ResultSet resultSet = null;
			StringBuilder query = null;
			OrganizationCryptoDetailsVO  organizationCryptoDetailsVO= null;
			try {
				query = new StringBuilder();
			query.append("SELECT * FROM COR_ORG_CRYPTO_DETAILS ");
			query.append("WHERE ORGANIZATION_ID = ? ");
			// Only rows whose IS_ACTIVE column equals "Y" (bound below) count as active.
			query.append("AND IS_ACTIVE = ? ");
			// The connection is taken for the organization's own database, and it is released in
			// the finally block on both success and failure.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, organizationId);
			preparedStatement.setString(2, "Y");
			resultSet = preparedStatement.executeQuery();
			// A VO is built for each row, so if several rows are active, the last one
			// returned wins; with no rows null is returned.
			while (resultSet.next()) {
				organizationCryptoDetailsVO = new OrganizationCryptoDetailsVO();
				organizationCryptoDetailsVO.setOrganizationCryptoDetailId(resultSet.getInt("ORG_CRYPTO_DETAIL_ID"));
				organizationCryptoDetailsVO.setOrganizationId(organizationId);
				organizationCryptoDetailsVO.setCryptoAlgorithm(resultSet.getString("CRYPTO_ALGORITHM"));
				// The stored key is decrypted with StringEncrypter before it is set, so the VO,
				// and any cache entry built from it, holds the decrypted value.
				organizationCryptoDetailsVO.setSecretKey(StringEncrypter.decrypt(resultSet.getString("SECRET_KEY"), BaseConstants.SERIAL_NUMBER));
				organizationCryptoDetailsVO.setHashingDepth(resultSet.getInt("HASHING_DEPTH"));
				organizationCryptoDetailsVO.setCreatedBy(resultSet.getInt("CREATED_BY"));
				organizationCryptoDetailsVO.setCreatedOn(resultSet.getLong("CREATED_ON"));
			}
			return organizationCryptoDetailsVO;
			}
			catch (Exception e) {
				throw new AppException("OrgnizationDataEncryptionUtil", "fetchAllEncryptedkeyFromTable", e.getMessage(), e);
			}finally{
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			}
		}
		
		/**
		 * Reads every crypto record of the organization, active or not, into a map keyed by detail
		 * id.
		 */
		private static Map<Integer, OrganizationCryptoDetailsVO> fetchAllCryptoDetailsFromTable(int organizationId) throws AppException, SQLException {
			Connection connection = null;
			PreparedStatement preparedStatement = null;
			ResultSet resultSet = null;
			StringBuilder query = null;
			Map<Integer, OrganizationCryptoDetailsVO> allCryptoDetailsMap = null;
			OrganizationCryptoDetailsVO  organizationCryptoDetailsVO = null;
			int organizationCryptoDeatilId = 0;
			try {
				// The map is created before the query runs, so an organization without rows yields
				// an empty map instead of null.
				allCryptoDetailsMap = new HashMap<>();
			query = new StringBuilder();
			query.append("SELECT * FROM COR_ORG_CRYPTO_DETAILS ");
			query.append(" WHERE ORGANIZATION_ID = ? ");
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, organizationId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				organizationCryptoDetailsVO = new OrganizationCryptoDetailsVO();
				organizationCryptoDeatilId =  resultSet.getInt("ORG_CRYPTO_DETAIL_ID");
				organizationCryptoDetailsVO.setOrganizationCryptoDetailId(organizationCryptoDeatilId);
				organizationCryptoDetailsVO.setOrganizationId(organizationId);
				organizationCryptoDetailsVO.setCryptoAlgorithm(resultSet.getString("CRYPTO_ALGORITHM"));
				organizationCryptoDetailsVO.setHashingDepth(resultSet.getInt("HASHING_DEPTH"));
				organizationCryptoDetailsVO.setSecretKey(StringEncrypter.decrypt(resultSet.getString("SECRET_KEY"), BaseConstants.SERIAL_NUMBER));
				organizationCryptoDetailsVO.setCreatedBy(resultSet.getInt("CREATED_BY"));
				organizationCryptoDetailsVO.setCreatedOn(resultSet.getLong("CREATED_ON"));
				// The entry is keyed by ORG_CRYPTO_DETAIL_ID, so a later row with the same id
				// would replace an earlier one.
				allCryptoDetailsMap.put(organizationCryptoDeatilId, organizationCryptoDetailsVO);
			}
			return allCryptoDetailsMap;
			}
			catch (Exception e) {
				throw new AppException("OrgnizationDataEncryptionUtil", "fetchAllEncryptedkeyFromTable", e.getMessage(), e);
			}finally{
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			}
		}
		
	
		/**
		 * Adds the given crypto details to the cached map of all crypto details
		 * of the organization and stores the map back in the cache
		 * 
		 * @param organizationId
		 * @param organizationCryptoDetailsVO
		 * @throws AppException
		 */
		public void putAllCryptoDetails(int organizationId, OrganizationCryptoDetailsVO organizationCryptoDetailsVO) throws AppException{
			OrganizationCryptoCache organizationDataEncryptionCache = null;
			Map<Integer, OrganizationCryptoDetailsVO> allEncryptedCacheMap=null;
			try {
				// Loads the map from the cache, or from the table on a miss, so the new record is
				// added to the full set rather than to an empty map.
				allEncryptedCacheMap = getAllCryptoDetails(organizationId);
				// The record's own detail id is the key, so putting a record whose id is already
				// present replaces the existing entry.
				allEncryptedCacheMap.put(organizationCryptoDetailsVO.getOrganizationCryptoDetailId(), organizationCryptoDetailsVO);
				organizationDataEncryptionCache = new OrganizationCryptoCache(CacheEnum.CORE.toString(), organizationId);
				// The map is written back under ALL_CRYPTO_KEY so that later lookups through
				// getAllCryptoDetails and getCryptoDetails see the added record.
				organizationDataEncryptionCache.put(CoreConstants.ALL_CRYPTO_KEY, allEncryptedCacheMap);
			} catch (Exception e) {
				throw new AppException("OrgnizationDataEncryptionUtil", "putAllEncryptedKeyToCache", e.getMessage(), e);
			}
		}

}
