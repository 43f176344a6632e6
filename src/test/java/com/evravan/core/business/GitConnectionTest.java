/*
 * Checks that Git connections are saved, fetched, validated and opened against a bare repository
 * that JGit creates in a temporary folder and that a local HTTP server advertises. setUp builds
 * the repository and the server once, the git helper points each connection at the server's port,
 * and every test goes through AppConnectionWrapper. The server has a handler only for the
 * reference advertisement, and it answers 401 unless the decoded Basic credentials end with the
 * expected password. A wrong password or a path with no handler therefore makes the check fail.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.codes;
import static com.evravan.core.business.ConnectionFixture.connection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.PacketLineOut;
import org.eclipse.jgit.transport.RefAdvertiser;
import org.eclipse.jgit.transport.UploadPack;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.GitConnectionVO;
import com.evravan.test.TestDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Git connections to a local repository made with JGit in a temporary folder. A connection's URL
 * names its user (protocol://user@host/path), which JGit takes over HTTP, so the test serves the
 * repository's references as Git's smart HTTP does, with JGit's UploadPack, behind basic
 * authentication with the password git#1.
 */
public class GitConnectionTest {

	/**
	 * Temporary folder that holds the bare repository; tearDown deletes it with everything under
	 * it.
	 */
	private static File folder;
	private static File repository;
	private static HttpServer server;
	/**
	 * Owner of every connection built here, set once in setUp by ConnectionFixture.user.
	 */
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		folder = Files.createTempDirectory("conn-git").toFile();
		repository = new File(folder, "repository.git");
		// The repository is bare and has no commits, so its advertisement lists no branches.
		Git.init().setBare(true).setDirectory(repository).call().close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only the info/refs path has a handler, so a request for any other repository path, such
		// as /missing.git, gets no advertisement.
		server.createContext("/repository.git/info/refs", GitConnectionTest::advertiseReferences);
		server.start();
		userId = ConnectionFixture.user();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
		server.stop(0);
		FileUtils.deleteDirectory(folder);
	}

	/** GET /repository.git/info/refs?service=git-upload-pack, the first step of git ls-remote. */
	private static void advertiseReferences(HttpExchange exchange) throws IOException {
		// A missing header becomes empty credentials, which fail the check below and lead to the
		// 401 challenge.
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String credentials = authorization == null ? ""
				: new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8);
		// Only the password part is checked, so any user name passes, which lets the tests use
		// unique user names.
		if (!credentials.endsWith(":git#1")) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"git\"");
			// A length of -1 sends the status with no body.
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().add("Content-Type", "application/x-git-upload-pack-advertisement");
		// A length of 0 selects chunked transfer, since the size of the advertisement is not known
		// beforehand.
		exchange.sendResponseHeaders(200, 0);
		try (Repository served = new FileRepositoryBuilder().setGitDir(repository).build();
				OutputStream out = exchange.getResponseBody()) {
			PacketLineOut packetLineOut = new PacketLineOut(out);
			// Smart HTTP expects this service line and a flush packet (end) before the reference
			// list.
			packetLineOut.writeString("# service=git-upload-pack\n");
			packetLineOut.end();
			UploadPack uploadPack = new UploadPack(served);
			// Marks the exchange as stateless, as HTTP is, rather than a two-way pipe.
			uploadPack.setBiDirectionalPipe(false);
			// Writes the references and capabilities as pkt-lines. Leaving the try block closes
			// the repository and the response body, which ends the chunked response.
			uploadPack.sendAdvertisedRefs(new RefAdvertiser.PacketLineOutRefAdvertiser(packetLineOut));
		}
	}

	private static GitConnectionVO git(String repositoryPath, String username, String password) throws Exception {
		GitConnectionVO gitConnectionVO = connection(new GitConnectionVO(), "GIT", userId);
		gitConnectionVO.setProtocol("http");
		gitConnectionVO.setHost("127.0.0.1:" + server.getAddress().getPort());
		gitConnectionVO.setRepositoryPath(repositoryPath);
		gitConnectionVO.setUsername(username);
		gitConnectionVO.setPassword(password);
		return gitConnectionVO;
	}

	@Test
	public void savesAndOpensAConnection() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		// A unique user name keeps this connection from colliding with rows from the duplicate
		// test, because duplicates are matched on repository and user.
		GitConnectionVO saved = (GitConnectionVO) wrapper.save(git("/repository.git", ConnectionFixture.unique("git"), "git#1"));
		assertTrue(saved.getAppConnectionId() > 0);

		GitConnectionVO fetched = (GitConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "GIT");
		assertEquals("/repository.git", fetched.getRepositoryPath());
		assertEquals(Boolean.TRUE, wrapper.establishConnection(fetched));
		// This opens the connection a second way: the factory looks up the saved connection by id
		// and organization and opens it itself.
		assertEquals(Boolean.TRUE, AppConnectionFactory.getAppConnectionContract(saved.getAppConnectionId(), ORG_ID)
				.establishConnection(saved.getAppConnectionId(), ORG_ID));
	}

	@Test
	public void reportsAWrongPasswordOrAMissingRepositoryAndRejectsADuplicate() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		try {
			// The wrong password makes the server answer 401, which the check reports as
			// APP2_0002.
			wrapper.isValidConnection(git("/repository.git", "git", "not-the-password"));
			fail("a wrong password was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}
		try {
			// /missing.git has no handler on the server, and this failure is reported with the
			// same code.
			wrapper.isValidConnection(git("/missing.git", "git", "git#1"));
			fail("a connection to a missing repository was reported valid");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}

		String username = ConnectionFixture.unique("git");
		wrapper.save(git("/repository.git", username, "git#1"));
		try {
			// The same repository and user a second time. codes gathers every code of the
			// exception, so the assertion's message shows all of them when APP2_0001 is missing.
			wrapper.save(git("/repository.git", username, "git#1"));
			fail("a second connection to the same repository as the same user was saved");
		} catch (BusinessException businessException) {
			assertTrue(codes(businessException), codes(businessException).contains("APP2_0001"));
		}
	}
}
