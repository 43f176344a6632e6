/*
 * Tests OrganizationProfile against the test database: saving and fetching a profile with its
 * locale, the encrypted organization key and when a new key row is stored, versioning scripts run
 * on a version connection, the one-profile-per-organization rule, the option lists for the profile
 * screen, and the CSV export of open cache keys read from Redis. Each profile test first creates
 * its own organization through newOrganization, so the saved profiles do not collide. Calls run as
 * organization 1 and user 7 unless a test sets another organization.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.ListOptionsVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.cache.CacheEnum;
import com.evravan.core.cache.OrganizationCryptoCache;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.OrganizationCryptoDetailsVO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.OrganizationVO;
import com.evravan.core.vo.PostgreSQLConnectionVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

import redis.clients.jedis.Jedis;

public class OrganizationProfileTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * Saves an organization through the business class and returns the generated id on which the
	 * profile rows are keyed.
	 */
	private static int newOrganization(String name) throws Exception {
		OrganizationVO organizationVO = new OrganizationVO();
		organizationVO.setOrganizationName(name);
		organizationVO.setOrgId(1);
		organizationVO.setLoggedUserId(7);
		return ((OrganizationVO) new Organization().save(organizationVO)).getOrganizationId();
	}

	/**
	 * Builds a profile with fixed sample values; secretKey is null in the tests that don't check
	 * the key.
	 */
	private static OrganizationProfileVO profile(int organizationId, String secretKey) {
		OrganizationProfileVO profileVO = new OrganizationProfileVO();
		profileVO.setOrganizationId(organizationId);
		profileVO.setOrgId(1);
		profileVO.setLoggedUserId(7);
		profileVO.setLastModifiedBy(7);
		profileVO.setCity("Pune");
		profileVO.setUserLocale(new Locale("en", "US"));
		profileVO.setTimeZoneId("Asia/Kolkata");
		profileVO.setPasswordExpiryDays(90);
		profileVO.setSecretKey(secretKey);
		profileVO.setCryptoAlgorithm("AES");
		profileVO.setHashingDepth(3);
		return profileVO;
	}

	@Test
	public void savesFetchesAndListsAProfile() throws Exception {
		int organizationId = newOrganization("Profile Org org");
		OrganizationProfile organizationProfile = new OrganizationProfile();
		// A first profile for a new organization must save with a true result.
		assertTrue(organizationProfile.save(profile(organizationId, "first-key")));

		// The organization name comes from COR_ORGANIZATIONS through the entity's formula, not
		// from the saved profile.
		OrganizationProfileVO fetched = (OrganizationProfileVO) organizationProfile.fetch(organizationId, 1);
		assertEquals("Pune", fetched.getCity());
		assertEquals("Profile Org org", fetched.getOrganizationName());
		assertEquals(90, fetched.getPasswordExpiryDays());
		assertEquals("AES", fetched.getCryptoAlgorithm());
		assertEquals(3, fetched.getHashingDepth());
		assertEquals(new Locale("en", "US"), fetched.getUserLocale());
		// The key comes back encrypted, and decrypting it with the serial number must give the
		// plain key that was saved.
		assertEquals("first-key", StringEncrypter.decrypt(fetched.getSecretKey(), BaseConstants.SERIAL_NUMBER));
		// The test relies on tempSecretKey holding the same value as secretKey, so that the key
		// can be recognized as unchanged on the next save.
		assertEquals(fetched.getSecretKey(), fetched.getTempSecretKey());

		List<AppVO> all = organizationProfile.fetchAll(1);
		// fetchAll returns OrganizationVO items, so each one is cast to read its name.
		assertTrue(all.stream().map(vo -> ((OrganizationVO) vo).getOrganizationName()).collect(Collectors.toList())
				.contains("Profile Org org"));
	}

	@Test
	public void rotatesTheSecretKeyOnlyWhenItChanges() throws Exception {
		int organizationId = newOrganization("Crypto Org org");
		OrganizationProfile organizationProfile = new OrganizationProfile();
		organizationProfile.save(profile(organizationId, "key-one"));

		// Saving the fetched profile unchanged keeps the one key.
		OrganizationProfileVO fetched = (OrganizationProfileVO) organizationProfile.fetch(organizationId, 1);
		// Only the city changes and the key stays the one fetch returned, so save must add no
		// crypto row.
		fetched.setCity("Goa");
		organizationProfile.save(fetched);
		assertEquals(1, OrgnizationCryptoUtil.getAllCryptoDetails(organizationId).size());

		fetched = (OrganizationProfileVO) organizationProfile.fetch(organizationId, 1);
		assertEquals("Goa", fetched.getCity());
		// The column holds en$US, the form the entity's locale accessors read back.
		assertEquals("en$US", TestDatabase.value("SELECT LOCALE FROM COR_ORGANIZATION_PROFILES WHERE ORGANIZATION_ID = ?", organizationId));
		// A new plain key no longer matches tempSecretKey, so save adds a second crypto row and
		// makes it the active one.
		fetched.setSecretKey("key-two");
		organizationProfile.save(fetched);
		assertEquals(2, OrgnizationCryptoUtil.getAllCryptoDetails(organizationId).size());
		assertEquals("key-two", OrgnizationCryptoUtil.getActiveCryptoDetails(organizationId).getSecretKey());

		// Read back from the table (cache emptied): the one active row decrypts with the serial number.
		new OrganizationCryptoCache(CacheEnum.CORE.toString(), organizationId).put("ACTIVE_CRYPTO_KEY", null);
		// With null put under ACTIVE_CRYPTO_KEY, this lookup must go to the table and still return
		// the new key with depth 3.
		OrganizationCryptoDetailsVO active = OrgnizationCryptoUtil.getActiveCryptoDetails(organizationId);
		assertEquals("key-two", active.getSecretKey());
		assertEquals(Integer.valueOf(3), active.getHashingDepth());
	}

	@Test
	public void runsTheVersioningScriptsOnANewVersionConnectionOnce() throws Exception {
		UserProfileVO user = OrgAppsFixture.user("Versioner");
		OrgAppsFixture.grant(user, "COR_APP_CONNECTIONS", 0);
		java.net.URI database = java.net.URI.create(BaseConstants.DB_URL.substring("jdbc:".length()));
		PostgreSQLConnectionVO versionStore = new PostgreSQLConnectionVO();
		// Spaces become underscores, so a unique name of "version store 12" turns into
		// version_store_12.
		String name = OrgAppsFixture.unique("version store").replace(' ', '_');
		versionStore.setEndpointName("POSTGRESQL");
		versionStore.setEndpointId((int) OrgAppsFixture.number(
				"SELECT ENDPOINT_ID FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = 'POSTGRESQL'"));
		versionStore.setAppConnectionName(name);
		versionStore.setDisplayName(name);
		versionStore.setIsActive("Y");
		versionStore.setIsSource("Y");
		versionStore.setIsDestination("N");
		versionStore.setHost("localhost");
		versionStore.setPort(database.getPort());
		versionStore.setDatabase(database.getPath().substring(1));
		versionStore.setUsername(BaseConstants.DB_USER);
		versionStore.setPassword(BaseConstants.DB_PASSWORD);
		versionStore.setOrgId(1);
		versionStore.setLoggedUserId(user.getUserId());
		// Saving through the wrapper returns the connection id that the profile then points at.
		int connectionId = ((AppConnectionVO) new AppConnectionWrapper().save(versionStore)).getAppConnectionId();

		int organizationId = newOrganization("Versioned Org org");
		OrganizationProfileVO profileVO = profile(organizationId, null);
		profileVO.setVersionConnectionId(connectionId);
		OrganizationProfile organizationProfile = new OrganizationProfile();
		organizationProfile.save(profileVO);
		// Saving a profile with this version connection runs the scripts, which leave one row in
		// VERSIONING_SCRIPTS.
		assertEquals(1, OrgAppsFixture.number("SELECT COUNT(*) FROM VERSIONING_SCRIPTS"));

		// The fetched profile saved again finds the scripts already run on that database.
		organizationProfile.save(organizationProfile.fetch(organizationId, 1));
		// The count stays at one, so the second save does not run the scripts again.
		assertEquals(1, OrgAppsFixture.number("SELECT COUNT(*) FROM VERSIONING_SCRIPTS"));
	}

	@Test
	public void refusesASecondProfileForAnOrganization() throws Exception {
		int organizationId = newOrganization("Twin Profile Org org");
		OrganizationProfile organizationProfile = new OrganizationProfile();
		organizationProfile.save(profile(organizationId, null));
		try {
			// A second profile for the same organization must fail with business code APP1_0001
			// rather than add a row.
			organizationProfile.save(profile(organizationId, null));
			fail("a second profile was saved for the organization");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0001", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void listsLocalesCurrenciesCountriesMonthsAndTimeZones() throws Exception {
		OrganizationProfile organizationProfile = new OrganizationProfile();
		List<ListOptionsVO> months = organizationProfile.getMonths();
		// Twelve months plus the leading "--Select--" placeholder give 13 options.
		assertEquals(13, months.size());
		assertEquals("--Select--", months.get(0).getLabel());
		// Locale option values end in " - en_US" form, and currency options are valued by code,
		// such as USD.
		assertTrue(values(organizationProfile.getLocales()).stream().anyMatch(value -> value.endsWith(" - en_US")));
		assertTrue(values(organizationProfile.getCurrencies()).contains("USD"));
		assertTrue(organizationProfile.getCountries().size() > 100);
		List<ListOptionsVO> timeZones = organizationProfile.getTimeZones();
		ListOptionsVO kathmandu = timeZones.stream().filter(option -> "Asia/Kathmandu".equals(option.getValue()))
				.findFirst().get();
		// Labels begin with the offset as "(GMT +hh:mm)", here +05:45, and Kathmandu must come
		// after Kolkata, whose offset is +05:30.
		assertTrue(kathmandu.getLabel(), kathmandu.getLabel().startsWith("(GMT +05:45) "));
		assertTrue(timeZones.indexOf(kathmandu) > timeZones.indexOf(
				timeZones.stream().filter(option -> "Asia/Kolkata".equals(option.getValue())).findFirst().get()));
	}

	private static List<String> values(List<ListOptionsVO> options) {
		return options.stream().map(ListOptionsVO::getValue).collect(Collectors.toList());
	}

	@Test
	public void writesTheOrganizationsOpenCacheKeysToACsvFile() throws Exception {
		// Reads organization 1's cache server host and port, which the Jedis client below connects
		// to.
		Map<String, Object> cacheInfo = new com.evravan.core.dao.RedisOpenCacheKeyDAO().getOrgCacheKeys(1);
		// Another organization saved after the platform's own must not lend its name to the export.
		newOrganization("Later Org org");
		// The file lands in the node install path, named after the organization followed by
		// _OPEN_CACHE_KEY.csv.
		Path csv = Paths.get(BaseConstants.NODE_INSTALL_PATH, "Evravan_OPEN_CACHE_KEY.csv");
		try (Jedis jedis = new Jedis((String) cacheInfo.get("HOST_NAME"), (Integer) cacheInfo.get("PORT"))) {
			// Of these four keys, the test expects only the session key and the key beginning with
			// 1_ to be exported, and neither the menuList key nor org_other.
			jedis.set("org_U7_session", "a");
			jedis.set("1_coreCache_org", "b");
			jedis.set("org_U7_menuList", "c");
			jedis.set("org_other", "d");
			try {
				UserProfileVO userProfileVO = new UserProfileVO();
				userProfileVO.setOrgId(1);
				userProfileVO.setUserId(7);
				userProfileVO.setLoggedUserId(7);
				String url = new OrganizationProfile().getOpenCacheKeys(userProfileVO);

				// The returned URL names the file, and the file must begin with its header row.
				assertEquals("http://localhost:8080/Evravan_OPEN_CACHE_KEY.csv", url);
				List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
				assertEquals("Organization Name,Cache Key", lines.get(0));
				assertTrue(lines.contains("Evravan,org_U7_session"));
				assertTrue(lines.contains("Evravan,1_coreCache_org"));
				assertTrue(lines.stream().noneMatch(line -> line.contains("menuList") || line.contains("org_other")));
			} finally {
				// The keys and the file are removed even when an assertion fails, so later runs
				// start from the same state.
				jedis.del("org_U7_session", "1_coreCache_org", "org_U7_menuList", "org_other");
				Files.deleteIfExists(csv);
			}
		}
	}

	@Test
	public void reportsAnUnreachableCacheServer() throws Exception {
		// Organization 4401 gets a cache row pointing at port 1 on localhost, where no Redis
		// server listens, so reading its keys must fail.
		try (java.sql.Connection connection = DatabaseUtilities.getDBConnection(0);
				java.sql.Statement statement = connection.createStatement()) {
			statement.execute("INSERT INTO COR_ORGANIZATIONS (ORGANIZATION_ID, ORGANIZATION_NAME, CREATED_BY, "
					+ "LAST_MODIFIED_BY) VALUES (4401, 'Dark Org org', 0, 0)");
			statement.execute("INSERT INTO PFM_ORG_CACHE_INFO (ORG_ID, HOST_NAME, PORT, POOL_SIZE) VALUES (4401, 'localhost', 1, 1)");
		}
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(4401);
		userProfileVO.setUserId(7);
		// The failure must surface as an AppException, and no CSV named after the organization may
		// be left behind.
		try {
			new OrganizationProfile().getOpenCacheKeys(userProfileVO);
			fail("keys were read from a port no Redis server listens on");
		} catch (com.evravan.appplatform.exception.AppException appException) {
			assertTrue(Files.notExists(Paths.get(BaseConstants.NODE_INSTALL_PATH, "Dark Org org_OPEN_CACHE_KEY.csv")));
		}
	}
}
