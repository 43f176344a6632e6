/*
 * Pairs a file with its modification time, read once at construction, so a list of them sorts
 * oldest first.
 */
package com.evravan.core.business;

import java.io.File;

public class ApplicationLogsLastModifiedWrapper implements Comparable<ApplicationLogsLastModifiedWrapper> {
	
		   public final File file;
		   public final long lastModified;

		   public ApplicationLogsLastModifiedWrapper(File file) {
		     this.file = file;
		     // Capturing the time here keeps the order stable even if the file changes while
		     // sorting.
		     this.lastModified = file.lastModified();
		   }

		   @Override
		   public int compareTo(ApplicationLogsLastModifiedWrapper other) {
		     // Ascending order: with times 100 and 200, the earlier file returns a negative result
		     // and sorts first.
		     return Long.compare(lastModified, other.lastModified);
		   }

}
