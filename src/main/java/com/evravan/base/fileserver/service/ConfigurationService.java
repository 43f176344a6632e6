package com.evravan.base.fileserver.service;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.util.StringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * @name ConfigurationService
 * @description The file service of this node, which is the platform's file-server node: its folder
 *              is BaseConstants.NODE_INSTALL_PATH. Folders and paths are taken relative to that
 *              folder, a leading "/" included ("/ExportedFiles" and "ExportedFiles" are the same
 *              folder, as in the file server's download URLs); "" is the folder itself. An absolute
 *              path that already lies inside the folder is used as it is. A path that would lead
 *              out of the folder is refused.
 */
public class ConfigurationService implements IConfigurationService {

	private final Path root;

	public ConfigurationService() {
		// Normalized and absolute, so the startsWith checks in resolve compare like with like.
		root = Paths.get(BaseConstants.NODE_INSTALL_PATH).toAbsolutePath().normalize();
	}

	@Override
	public void writeFile(String fileName, String folder, byte[] data) throws IOException {
		Path file = resolve(folder, fileName);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
	}

	@Override
	public void writeFile(String fileName, String folder, String content) throws IOException {
		writeFile(fileName, folder, content.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public byte[] readFile(String path) throws IOException {
		// The path is passed as the folder with no name, so "F/N" reaches the same file that
		// writeFile(N, F) made.
		return Files.readAllBytes(resolve(path, ""));
	}

	@Override
	public String readFileData(String path) throws IOException {
		return new String(readFile(path), StandardCharsets.UTF_8);
	}

	@Override
	public void createFile(boolean refresh, String fileName, String folder) throws IOException {
		Path file = resolve(folder, fileName);
		Files.createDirectories(file.getParent());
		if (refresh) {
			// With no open options the file is created or truncated to zero bytes.
			Files.write(file, new byte[0]);
		} else {
			// APPEND with nothing to write creates the file if missing and leaves existing content
			// as it is.
			Files.write(file, new byte[0], StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
	}

	/**
	 * The place of folder/name in the file server's folder.
	 */
	private Path resolve(String folder, String name) throws IOException {
		String folderPath = folder == null ? "" : folder;
		Path path = Paths.get(folderPath);
		// An absolute path outside root is not refused here. Its leading slashes are stripped and
		// it is placed under root: "/ExportedFiles" becomes root/ExportedFiles.
		if (!path.isAbsolute() || !path.normalize().startsWith(root)) {
			path = root.resolve(folderPath.replaceFirst("^[/\\\\]+", ""));
		}
		if (StringUtils.isNotEmpty(name)) {
			path = path.resolve(name);
		}
		// Normalizing after the name is joined collapses ".." first, so "a/../../x" lands outside
		// root and is refused below.
		path = path.normalize();
		// root itself is refused as well, so readFile("") throws.
		if (!path.startsWith(root) || path.equals(root)) {
			throw new IOException("Path " + folderPath + (StringUtils.isNullOrEmpty(name) ? "" : "/" + name)
					+ " is outside the file server folder " + root);
		}
		return path;
	}
}
