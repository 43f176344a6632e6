/*
 * Exercises SSODefinition against the test database. Saving a custom SAML provider generates its
 * metadata XML and stores it as a binary. A second provider whose name differs only in case is
 * refused. ssoPublisherDeployment packs the active providers into an sso.war under the
 * organization's SSO context folder. Each test builds providers through custom and then changes
 * only the fields it is about. The deployment test writes below the node install path and removes
 * that output in a finally block.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.SSOBinaryVO;
import com.evravan.core.vo.SSODefinitionVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class SSODefinitionTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * Builds an active custom SAML provider for organization 1 with one name-ID format and a POST
	 * location. The entity id ends in the name with spaces turned to hyphens, so "Custom IdP org"
	 * gives Custom-IdP-org, which later assertions look for.
	 */
	private static SSODefinitionVO custom(String name) {
		SSODefinitionVO ssoDefinitionVO = new SSODefinitionVO();
		ssoDefinitionVO.setIdpDisplayName(name);
		ssoDefinitionVO.setMetaDataType("Custom");
		ssoDefinitionVO.setSsoType("SAML");
		ssoDefinitionVO.setIsActive("Y");
		ssoDefinitionVO.setEntityId("https://idp.example.org/" + name.replace(' ', '-'));
		ssoDefinitionVO.setCertificate("MIIBCERT");
		ssoDefinitionVO.setWantAuthenticationSigned("Y");
		ssoDefinitionVO.setNameIdFormatList(List.of("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress"));
		ssoDefinitionVO.setPost("https://idp.example.org/sso/post");
		ssoDefinitionVO.setOrgId(1);
		ssoDefinitionVO.setLoggedUserId(7);
		return ssoDefinitionVO;
	}

	@Test
	public void savesACustomProviderWithItsGeneratedMetadata() throws Exception {
		SSODefinition ssoDefinition = new SSODefinition();
		SSODefinitionVO saved = ssoDefinition.save(custom("Custom IdP org"));
		assertTrue(saved.getSsoSetUpId() > 0);

		SSODefinitionVO fetched = (SSODefinitionVO) ssoDefinition.fetch(saved.getSsoSetUpId(), 1);
		assertEquals("Custom IdP org", fetched.getIdpDisplayName());
		// A custom provider comes back with exactly one binary: the metadata generated on save.
		assertEquals(1, fetched.getsSOBinarySet().size());
		String metadata = new String(fetched.getsSOBinarySet().iterator().next().getObjectContent(),
				StandardCharsets.UTF_8);
		assertTrue(metadata.contains("entityID=\"https://idp.example.org/Custom-IdP-org\""));
		// The "Y" flag appears in the metadata as the boolean true.
		assertTrue(metadata.contains("WantAuthnRequestsSigned=\"true\""));
		assertTrue(metadata.contains("<NameIDFormat>urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress</NameIDFormat>"));
		assertTrue(metadata.contains("HTTP-POST\" Location=\"https://idp.example.org/sso/post\""));

		// a location with a query string still gives metadata that parses
		SSODefinitionVO query = custom("Query IdP org");
		query.setPost("https://idp.example.org/sso/post?tenant=org&lang=en");
		byte[] queryMetadata = ((SSODefinitionVO) ssoDefinition.fetch(ssoDefinition.save(query).getSsoSetUpId(), 1))
				.getsSOBinarySet().iterator().next().getObjectContent();
		// The DOM parse only succeeds if the ampersand in the query string was escaped in the XML,
		// and the parsed Location attribute gives back the unescaped URL.
		assertEquals("https://idp.example.org/sso/post?tenant=org&lang=en", ((Element) DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(new ByteArrayInputStream(queryMetadata)).getElementsByTagName("SingleSignOnService")
				.item(0)).getAttribute("Location"));
		assertTrue(ssoDefinition.fetchAll(1).stream()
				.anyMatch(vo -> "Custom IdP org".equals(((SSODefinitionVO) vo).getIdpDisplayName())));
	}

	@Test
	public void refusesATakenProviderName() throws Exception {
		SSODefinition ssoDefinition = new SSODefinition();
		ssoDefinition.save(custom("Twin IdP org"));
		try {
			// The same name in upper case is refused, so the name check ignores case.
			ssoDefinition.save(custom("TWIN IDP ORG"));
			fail("a provider with a taken name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0003", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void buildsTheSsoWarFromTheActiveProviders() throws Exception {
		SSODefinition ssoDefinition = new SSODefinition();
		// Four providers cover the metadata sources. The custom one has generated metadata, the
		// File one uploaded bytes, and the HTTP one a remote URL with type OAUTH2. The inactive
		// one must stay out of the war.
		ssoDefinition.save(custom("War Custom org"));
		SSODefinitionVO file = custom("War File org");
		file.setMetaDataType("File");
		file.setObjectContent("<EntityDescriptor entityID=\"uploaded-org\"/>".getBytes(StandardCharsets.UTF_8));
		ssoDefinition.save(file);
		SSODefinitionVO http = custom("War Http org");
		http.setMetaDataType("HTTP");
		http.setHttpURL("https://idp.example.org/metadata-org");
		http.setSsoType("OAUTH2");
		ssoDefinition.save(http);
		SSODefinitionVO inactive = custom("War Off org");
		inactive.setIsActive("N");
		ssoDefinition.save(inactive);
		// Organization 1 may or may not already have a profile row. The context is first set by an
		// update, and a row is inserted only when the update changed no row. The context 'orgsso'
		// names the output folder.
		if (TestDatabase.update("UPDATE COR_ORGANIZATION_PROFILES SET SSO_CONTEXT = 'orgsso' WHERE ORGANIZATION_ID = 1") == 0) {
			TestDatabase.update("INSERT INTO COR_ORGANIZATION_PROFILES (ORGANIZATION_PROFILE_ID, ORGANIZATION_ID, "
					+ "SSO_CONTEXT, CREATED_BY, LAST_MODIFIED_BY) VALUES (nextval('organization_profile_id_seq'), 1, 'orgsso', 0, 0)");
		}
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(1);
		userProfileVO.setLoggedUserId(7);
		File context = new File(BaseConstants.NODE_INSTALL_PATH, "SSO_Context/orgsso");
		try {
			// The profile VO passed in is empty, yet the war lands in the orgsso folder, so the
			// context comes from the profile row set above.
			assertTrue(ssoDefinition.ssoPublisherDeployment(userProfileVO, new OrganizationProfileVO()));

			assertTrue(new File(context, "sso.war").isFile());
			// The exploded working folder is removed after packing; only the war remains.
			assertTrue(!new File(context, "ssoproject_war").exists());
			try (ZipFile war = new ZipFile(new File(context, "sso.war"))) {
				String securityContext = IOUtils.toString(war.getInputStream(war.getEntry("WEB-INF/securityContext.xml")),
						StandardCharsets.UTF_8);
				// Custom and File providers are referenced as classpath metadata files named after
				// their display names. The HTTP provider is referenced by its URL.
				assertTrue(securityContext.contains("classpath:metadata/War Custom org.xml"));
				assertTrue(securityContext.contains("classpath:metadata/War File org.xml"));
				assertTrue(securityContext.contains("https://idp.example.org/metadata-org"));
				assertTrue(!securityContext.contains("War Off org"));
				// The uploaded metadata is copied into the war unchanged.
				assertEquals("<EntityDescriptor entityID=\"uploaded-org\"/>", IOUtils.toString(
						war.getInputStream(war.getEntry("WEB-INF/classes/metadata/War File org.xml")), StandardCharsets.UTF_8));
				assertTrue(IOUtils.toString(war.getInputStream(war.getEntry("WEB-INF/classes/metadata/War Custom org.xml")),
						StandardCharsets.UTF_8).contains("https://idp.example.org/War-Custom-org"));
				assertTrue(war.getEntry("WEB-INF/web.xml") != null);
			}
		} finally {
			// Deletes the whole SSO_Context folder, not just orgsso, so no deployment output
			// outlives the test.
			FileUtils.deleteDirectory(context.getParentFile());
		}
	}
}
