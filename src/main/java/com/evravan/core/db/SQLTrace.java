/*
 * Reports database connections, statements, result sets and sessions that a log shows as obtained
 * or opened but never closed. checkOpenConnection builds four fresh maps, then sorts the files in
 * one fixed directory using this class as the Comparator. For the file named connection_log.log,
 * it adds an entry at each "get" or "open" line, keyed by the text from the "@", and removes it at
 * the matching "close" line. iterateHashMap then turns what is left in each map into report lines.
 * The maps, the reader and the parse scratch values are instance fields that every call
 * overwrites, so the one instance from getInstance should run one scan at a time.
 */
package com.evravan.core.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Implements Comparator only so that checkOpenConnection can pass itself to Arrays.sort.
 */
public final class SQLTrace implements Comparator<Object> {
	BufferedReader br = null;
	/**
	 * Not read or written by any method here.
	 */
	ArrayList<String> openList = null;
	/**
	 * Open connections: key is the parsed "@" text, value is the caller text plus the file name
	 * and line number where it was obtained.
	 */
	HashMap<String, String> hm = null;
	HashMap<String, String> rshm = null;
	HashMap<String, String> pshm = null;
	HashMap<String, String> sesshm = null;
	/**
	 * Scratch values for the line being parsed, kept as fields and overwritten on every matching
	 * line.
	 */
	String hash;
	String javaFile;
	/**
	 * Shared instance for getInstance; main builds its own separate instance.
	 */
	private static final SQLTrace sqlTrace = new SQLTrace();

	public static SQLTrace getInstance() {
		return sqlTrace;
	}

	/**
	 * Returns the report built by iterateHashMap, or throws IllegalStateException if listing,
	 * reading or parsing fails.
	 */
	public ArrayList<String> checkOpenConnection() {

		try {
			// Recreated on each call so that a second scan does not carry over entries from the
			// first.
			hm = new HashMap<String, String>();
			rshm = new HashMap<String, String>();
			pshm = new HashMap<String, String>();
			sesshm = new HashMap<String, String>();
			String str = "";
			// One-based number of the line just read, counted across every line of the matching
			// file.
			int l = 0;

			// The only location scanned; no argument or setting overrides it.
			String path = "D:/APPCONNECT_V16/DOC_ROOT/applogs";

			File f = new File(path);
			File[] fileArr = f.listFiles();
			// Sorts the files oldest first by last-modified time. If the directory is missing or
			// unreadable, listFiles returns null and this throws, so nothing is reported.
			Arrays.sort(fileArr, this);
			String fileName = "";
			// Every file name is printed, but only the log file matched below is parsed.
			for (File file : fileArr) {
				fileName = file.getName();
				System.out.println(fileName);
				if (fileName.equals("connection_log.log")) {
					// Opened with the platform default charset.
					br = new BufferedReader(new InputStreamReader(new FileInputStream(path + "/" + fileName)));
					while ((str = br.readLine()) != null) {
						l++;
						// Example: "Connection- get @1a2b3c for Foo.java" gives the key "@1a2b3"
						// and the value " Foo.java File name: connection_log.log Line: 7", because
						// substring starts right after the four characters of " for".
						if (str.indexOf("Connection- get @") != -1) {
							// The key runs from the "@" up to one character before " for", so the
							// character just before " for" is dropped. A line without " for" makes
							// substring throw, which ends the whole scan with that exception.
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							javaFile = str.substring(str.indexOf(" for") + 4) + " File name: " + fileName + " Line: "
									+ l;
							// put replaces an earlier entry with the same key, so a repeated get
							// before a close keeps only the latest location, and one close clears
							// it.
							hm.put(hash, javaFile);

						}
						if (str.indexOf("Statement- get @") != -1) {

							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							javaFile = str.substring(str.indexOf(" for") + 4) + " File name: " + fileName + " Line: "
									+ l;
							pshm.put(hash, javaFile);

						}

						if (str.indexOf("ResultSet- get @") != -1) {
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							javaFile = str.substring(str.indexOf(" for") + 4) + " File name: " + fileName + " Line: "
									+ l;
							rshm.put(hash, javaFile);

						}
						if (str.indexOf("Session- open @") != -1) {
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							javaFile = str.substring(str.indexOf(" for") + 4) + " File name: " + fileName + " Line: "
									+ l;
							sesshm.put(hash, javaFile);

						}
						// Close lines use the same key rule, so the keys match their get lines; a
						// close with no earlier get leaves the map unchanged.
						if (str.indexOf("Connection- close @") != -1) {
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							hm.remove(hash);
						}
						if (str.indexOf("Statement- close @") != -1) {
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							pshm.remove(hash);
						}
						if (str.indexOf("ResultSet- close @") != -1) {
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							rshm.remove(hash);
						}
						if (str.indexOf("Session- close @") != -1) {
							hash = str.substring(str.indexOf("@"), str.indexOf(" for") - 1);
							sesshm.remove(hash);
						}

					}
				}
			}
		} catch (Exception exe) {
			exe.printStackTrace();
			// The cause is printed, then rethrown wrapped, so the caller gets no partial report.
			throw new IllegalStateException(exe);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Cleared so that the finally block of a later call does not close a reader twice.
				br = null;
			}
		}
		return iterateHashMap();
	}
	
	
	/**
	 * Builds the report in a fixed section order: connections, statements, result sets, sessions.
	 * Each section gives one line per leftover key with its source location, or a single "All ...
	 * Closed" line when its map is empty, so the list always holds at least four entries, each
	 * ending in a newline.
	 */
	private ArrayList<String> iterateHashMap() {
		ArrayList<String> conList = new ArrayList<String>();
		if (hm.size() != 0) {
			String[] keyArr = new String[hm.size()];
			// Copies the keys so the loop can look each value up. The order within a section
			// follows HashMap iteration, not the order of the log.
			hm.keySet().<String> toArray(keyArr);
			String hashKey;
			for (int i = 0; i < keyArr.length; i++) {
				hashKey = keyArr[i];
				System.out.println("Connection Not Closed for : " + hashKey + " - " + hm.get(keyArr[i]));
				conList.add("Connection Not Closed for : " + hashKey + " - " + hm.get(keyArr[i]) + "\n");
			}
		} else {
			System.out.println("****** All Connections Closed **********");
			conList.add("****** All Connections Closed **********" + "\n");
		}
		if (pshm.size() != 0) {
			String[] keyArr = new String[pshm.size()];
			pshm.keySet().<String> toArray(keyArr);
			String hashKey;
			for (int i = 0; i < keyArr.length; i++) {
				hashKey = keyArr[i];
				System.out.println("Statement Not Closed for : " + hashKey + " - " + pshm.get(keyArr[i]));
				conList.add("Statement Not Closed for : " + hashKey + " - " + pshm.get(keyArr[i]) + "\n");
			}
		} else {
			System.out.println("****** All Statements Closed **********");
			conList.add("****** All Statements Closed **********" + "\n");
		}
		if (rshm.size() != 0) {
			String[] keyArr = new String[rshm.size()];
			rshm.keySet().<String> toArray(keyArr);
			String hashKey;
			for (int i = 0; i < keyArr.length; i++) {
				hashKey = keyArr[i];
				System.out.println("ResultSet Not Closed for : " + hashKey + " - " + rshm.get(hashKey));
				conList.add("ResultSet Not Closed for : " + hashKey + " - " + rshm.get(hashKey) + "\n");
			}
		} else {
			System.out.println("****** All Resultsets Closed **********");
			conList.add("****** All ResultSets Closed **********" + "\n");
		}
		if (sesshm.size() != 0) {
			String[] keyArr = new String[sesshm.size()];
			sesshm.keySet().<String> toArray(keyArr);
			String hashKey;
			for (int i = 0; i < keyArr.length; i++) {
				hashKey = keyArr[i];
				System.out.println("DBSession Not Closed for : " + hashKey + " - " + sesshm.get(keyArr[i]) + "\n");
				conList.add("DBSession Not Closed for : " + hashKey + " - " + sesshm.get(keyArr[i]) + "\n");
			}
		} else {
			System.out.println("****** All Sessions Closed **********");
			conList.add("****** All Sessions Closed **********" + "\n");
		}
		return conList;

	}

	// Orders log files by last-modified time
	@Override
	public int compare(Object o1, Object o2) {
		// Casts both arguments to File, so any other type throws ClassCastException; equal
		// timestamps return 0 and keep no defined order between them.
		return new Long(((File) o1).lastModified()).compareTo(new Long(((File) o2).lastModified()));
	}

	/**
	 * Runs one scan on a fresh instance; the returned list is dropped, and only the console output
	 * shows the result.
	 */
	public static void main(String[] args) {
		SQLTrace sqlt = new SQLTrace();
		sqlt.checkOpenConnection();

	}

}
