package com.evravan.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @name ZipUtil
 * @description Zips the files of a folder.
 */
public class ZipUtil {

	private ZipUtil() {
	}

	/**
	 * Writes outDir/zipName holding every file under sourceDir, each entry named by its path
	 * relative to sourceDir ('/' separated). The zip file itself is left out when it lies inside
	 * sourceDir; an existing file of that name is replaced.
	 */
	public static void zipFiles(File sourceDir, String outDir, String zipName) throws IOException {
		// Both paths are absolute and normalized, so relativize and the comparison with zipPath
		// work on the same form.
		Path sourcePath = sourceDir.toPath().toAbsolutePath().normalize();
		File zipFile = new File(outDir, zipName);
		Path zipPath = zipFile.toPath().toAbsolutePath().normalize();
		List<Path> files = new ArrayList<>();
		if (!sourceDir.isDirectory()) {
			throw new IOException("Not a directory: " + sourceDir);
		}
		try (Stream<Path> paths = Files.walk(sourcePath)) {
			// Sorting keeps the entry order the same between runs. Leaving out zipPath stops an
			// earlier zip of the same name inside sourceDir from being packed into the new one.
			files = paths.filter(Files::isRegularFile).filter(path -> !path.equals(zipPath)).sorted()
					.collect(Collectors.toList());
		}
		if (zipFile.getParentFile() != null) {
			// Missing output folders are created. If that fails, opening the FileOutputStream
			// throws.
			zipFile.getParentFile().mkdirs();
		}
		try (OutputStream outputStream = new FileOutputStream(zipFile);
				ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream)) {
			for (Path file : files) {
				// Entry names always use '/', whatever the platform separator. Empty folders get
				// no entry, since only regular files are listed.
				zipOutputStream.putNextEntry(new ZipEntry(sourcePath.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zipOutputStream);
				zipOutputStream.closeEntry();
			}
		}
	}
}
