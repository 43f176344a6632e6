package com.evravan.base.util;

import com.evravan.appplatform.exception.BusinessException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNFileRevision;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * @name SVNUtils
 * @description Reads and writes one file in a Subversion repository through SVNKit (http(s)://,
 *              svn(+ssh):// and file:// URLs). Paths are relative to the repository URL: dirPath
 *              is the folder and fileName the file in it; a leading '/' is ignored and an empty
 *              path is the URL itself. Each call opens its own session and closes it.
 */
public class SVNUtils {

	static {
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		FSRepositoryFactory.setup();
	}

	private String repositoryUrl;
	private String userName;
	private String password;
	private String dirPath;
	private String fileName;

	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * True when the path (a file or a folder) exists in the latest revision; "" checks the
	 * repository URL itself. Unreachable repositories and refused credentials throw.
	 */
	public boolean checkPathIfExists(String relativePath) throws SVNException {
		SVNRepository repository = openRepository();
		try {
			// Revision -1 means the latest revision. Any kind other than NONE counts, so a folder
			// at that path also returns true.
			return repository.checkPath(normalize(relativePath), -1) != SVNNodeKind.NONE;
		} finally {
			repository.closeSession();
		}
	}

	/**
	 * Commits the content as dirPath/fileName with the comment as log message: the file is
	 * replaced when it exists and added otherwise, and folders of dirPath that do not exist yet
	 * are added. The lock tokens (path to token) may be null. Returns the new revision's info.
	 */
	public SVNCommitInfo commitObject(byte[] content, String comment, Map<String, String> lockTokens)
			throws SVNException, BusinessException {
		SVNRepository repository = openRepository();
		ISVNEditor editor = null;
		String folder = normalize(dirPath);
		String filePath = join(folder, fileName);
		List<String> folderPaths = new ArrayList<>();
		List<Boolean> folderExists = new ArrayList<>();
		String currentPath = "";
		boolean fileExists = false;
		String checksum = null;
		try {
			// The repository cannot be queried while the commit editor is open, so the tree is
			// read first.
			if (!folder.isEmpty()) {
				// Splitting on runs of '/' keeps "a//b" from giving an empty segment. It yields
				// "a", then "a/b". normalize has already removed leading and trailing slashes.
				for (String segment : folder.split("/+")) {
					currentPath = join(currentPath, segment);
					folderPaths.add(currentPath);
					// Paths are collected from the outermost folder to the innermost, because the
					// editor below has to open them in that nesting order.
					folderExists.add(repository.checkPath(currentPath, -1) == SVNNodeKind.DIR);
				}
			}
			fileExists = repository.checkPath(filePath, -1) == SVNNodeKind.FILE;

			// keepLocks is false, so the locks passed in are released once the commit succeeds.
			editor = repository.getCommitEditor(comment, lockTokens, false, null);
			try {
				editor.openRoot(-1);
				// Each folder is opened or added inside the one before it. The closeDir loop below
				// must close exactly as many folders, and then the root.
				for (int i = 0; i < folderPaths.size(); i++) {
					if (folderExists.get(i)) {
						editor.openDir(folderPaths.get(i), -1);
					} else {
						// A null copy path and revision -1 make this a plain add, not a copy.
						editor.addDir(folderPaths.get(i), null, -1);
					}
				}
				if (fileExists) {
					editor.openFile(filePath, -1);
				} else {
					editor.addFile(filePath, null, -1);
				}
				editor.applyTextDelta(filePath, null);
				// With the checksum flag on, sendDelta returns the MD5 of the content. closeFile
				// passes it on so the server can verify the text. Null content commits an empty
				// file.
				checksum = new SVNDeltaGenerator().sendDelta(filePath,
						new ByteArrayInputStream(content == null ? new byte[0] : content), editor, true);
				editor.closeFile(filePath, checksum);
				for (int i = 0; i < folderPaths.size(); i++) {
					editor.closeDir();
				}
				editor.closeDir();
				return editor.closeEdit();
			} catch (SVNException | RuntimeException exception) {
				// Aborting discards the half-built transaction, so a failed commit leaves no
				// partial revision. The exception is then rethrown unchanged.
				editor.abortEdit();
				throw exception;
			}
		} finally {
			repository.closeSession();
		}
	}

	/** The content of dirPath/fileName as it was in the given revision. */
	public byte[] getObjectFromRepository(long revision) throws SVNException {
		SVNRepository repository = openRepository();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			repository.getFile(join(normalize(dirPath), fileName), revision, null, outputStream);
			return outputStream.toByteArray();
		} finally {
			repository.closeSession();
		}
	}

	/**
	 * Every revision in which dirPath/fileName changed, oldest first, each with its revision
	 * properties (svn:log, svn:author, svn:date).
	 */
	public SVNFileRevision[] getObjectRevisions() throws SVNException {
		SVNRepository repository = openRepository();
		Collection<?> revisions = null;
		try {
			// Revisions 0 to the latest cover the whole history of the file. Passing a null
			// collection makes SVNKit return a new one.
			revisions = repository.getFileRevisions(join(normalize(dirPath), fileName), null, 0,
					repository.getLatestRevision());
			return revisions.toArray(new SVNFileRevision[0]);
		} finally {
			repository.closeSession();
		}
	}

	private SVNRepository openRepository() throws SVNException {
		SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(repositoryUrl));
		// Null credentials become an empty user name and password rather than failing here.
		repository.setAuthenticationManager(BasicAuthenticationManager.newInstance(userName == null ? "" : userName,
				password == null ? new char[0] : password.toCharArray()));
		return repository;
	}

	/** Drops leading and trailing '/' so the path stays relative to the repository URL. */
	private static String normalize(String path) {
		// Backslashes become '/' so Windows-style paths work. For example, " \docs\a\ " becomes
		// "docs/a".
		String normalized = path == null ? "" : path.trim().replace('\\', '/');
		while (normalized.startsWith("/")) {
			normalized = normalized.substring(1);
		}
		while (normalized.endsWith("/")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		return normalized;
	}

	private static String join(String folder, String name) {
		String normalizedName = normalize(name);
		// An empty folder returns just the name, and an empty name returns just the folder.
		// join("docs", "/a.txt") gives "docs/a.txt".
		if (folder.isEmpty()) {
			return normalizedName;
		}
		return normalizedName.isEmpty() ? folder : folder + "/" + normalizedName;
	}
}
