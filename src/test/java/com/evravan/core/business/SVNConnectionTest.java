/*
 * Tests SVN connections through AppConnectionWrapper and AppConnectionFactory against a repository
 * that SVNKit creates on disk. The repository is made once per class and deleted after the last
 * test. A saved connection is fetched and then opened two ways: from its VO, and by id through the
 * factory. A path with no repository fails validation, and saving the same repository with the
 * same username twice is refused. Usernames come from ConnectionFixture.unique so rows from other
 * tests do not collide.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.codes;
import static com.evravan.core.business.ConnectionFixture.connection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.SVNConnectionVO;
import com.evravan.test.TestDatabase;

/**
 * SVN connections to a local file:// repository made with SVNKit in a temporary folder.
 */
public class SVNConnectionTest {

	private static File folder;
	private static String repositoryUrl;
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		folder = Files.createTempDirectory("conn-svn").toFile();
		File repository = new File(folder, "repository");
		// The flags enable revision property changes and ask SVNKit not to overwrite an existing
		// repository.
		SVNRepositoryFactory.createLocalRepository(repository, true, false);
		repositoryUrl = SVNURL.fromFile(repository).toString();
		userId = ConnectionFixture.user();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		FileUtils.deleteDirectory(folder);
	}

	/**
	 * A connection VO prepared by ConnectionFixture for the SVN type and the class's user, with
	 * the given path and username and a fixed password.
	 */
	private static SVNConnectionVO svn(String repositoryPath, String username) throws Exception {
		SVNConnectionVO svnConnectionVO = connection(new SVNConnectionVO(), "SVN", userId);
		svnConnectionVO.setRepositoryPath(repositoryPath);
		svnConnectionVO.setUsername(username);
		svnConnectionVO.setPassword("svn#1");
		return svnConnectionVO;
	}

	@Test
	public void savesAndOpensAConnection() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		SVNConnectionVO saved = (SVNConnectionVO) wrapper.save(svn(repositoryUrl, ConnectionFixture.unique("svn")));
		assertTrue(saved.getAppConnectionId() > 0);

		SVNConnectionVO fetched = (SVNConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "SVN");
		assertEquals(repositoryUrl, fetched.getRepositoryPath());
		// Both ways of opening must succeed: the wrapper with the fetched VO, and the contract the
		// factory looks up by connection id and organization.
		assertEquals(Boolean.TRUE, wrapper.establishConnection(fetched));
		assertEquals(Boolean.TRUE, AppConnectionFactory.getAppConnectionContract(saved.getAppConnectionId(), ORG_ID)
				.establishConnection(saved.getAppConnectionId(), ORG_ID));
	}

	@Test
	public void reportsAMissingRepositoryAndRejectsADuplicate() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		try {
			// The folder "missing" is never created, so validation must fail with this code.
			wrapper.isValidConnection(svn(SVNURL.fromFile(new File(folder, "missing")).toString(), "svn"));
			fail("a connection to a missing repository was reported valid");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}

		String username = ConnectionFixture.unique("svn");
		wrapper.save(svn(repositoryUrl, username));
		try {
			wrapper.save(svn(repositoryUrl, username));
			fail("a second connection to the same repository as the same user was saved");
		} catch (BusinessException businessException) {
			// The duplicate may be reported among several messages, so the code is searched for in
			// the string of all codes, which is also shown on failure.
			assertTrue(codes(businessException), codes(businessException).contains("APP2_0001"));
		}
	}
}
