/*
 * Lists the log nodes of an organisation, browses log directories on the server as JSON listings,
 * and zips chosen files for download. Node ids come from the NodeManager member map, grouped by
 * the short code in each key. Any path sent by a caller first goes through isFileExists, which
 * throws a BusinessException when the path is missing or not under a directory from
 * ApplicationLogsDAO.getDirectoryPaths. Listings share one entry shape: a folder is
 * "dir/name,date" and a file is "dir/name#sizeKB,date". Nodes other than WEB and FILE get their
 * folders from DAO rows instead of the disk.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.node.NodeManager;
import com.evravan.appplatform.node.RoundRobinNode;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.core.contract.ApplicationLogsContract;
import com.evravan.core.dao.ApplicationLogsDAO;
import com.evravan.core.vo.UserProfileVO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationLogs implements ApplicationLogsContract {

	String finalPath = "";
	/**
	 * JSON keys reused by every listing method, so all responses share the same shape.
	 */
	String folders = "folders";
	String appShortCode = "appShortCode";
	String files = "files";
	/**
	 * Message code given to isFileExists when a path sent by a caller is missing or lies outside
	 * the log directories.
	 */
	String fileExistException = "PFM.0017";

	@Override
	public Map<String, Object> getNodeinfo(int orgId, int loggedUserId) throws AppException {
		Map<String, RoundRobinNode> initialMembers =null;
		RoundRobinNode roundRobinNode = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		List<PfmNodeInfoVO> nodeList =null;
		String nodeKey = null;
		Iterator<String> keyIterator = null;
		Map<String, Object> nodeMap = null;
		ArrayList<Integer> finalNodeList = null;
		int nodeId = 0;
		int organizationId = 0;
		
		try {
			initialMembers = NodeManager.getInitialMembers();
			keyIterator = initialMembers.keySet().iterator();
			nodeMap = new HashMap<>();

			while (keyIterator.hasNext()) {
				nodeKey = keyIterator.next();
				String[] nodeKeyArr = nodeKey.split("_");
				// A key with no "_" or a non-numeric prefix throws here, and the catch below wraps
				// it in an AppException.
				organizationId = Integer.parseInt(nodeKeyArr[0]);
				String shortCode = nodeKeyArr[1];
				if (organizationId == orgId) {
					roundRobinNode = initialMembers.get(nodeKey);
					// Iterates a copy of the node list made here, collecting only the numeric node
					// ids.
					nodeList = new ArrayList<>(roundRobinNode.getNodeList());
					finalNodeList = new ArrayList<>();
					for (int i = 0; i < nodeList.size(); i++) {
						pfmNodeInfoVO = nodeList.get(i);
						nodeId = pfmNodeInfoVO.getNodeId();
						finalNodeList.add(nodeId);
					}

					// Ascending order, so node ids 3, 1, 2 are returned as [1, 2, 3].
					Collections.sort(finalNodeList);
					nodeMap.put(shortCode, finalNodeList);
				}

			}
			// If no key matches orgId the map is empty, not null.
			return nodeMap;
		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getNodeinfo", exception.getMessage(), exception);
		}
	}

	@Override
	public String getNodeInfoPath(UserProfileVO userProfileVO, String nodeName, String nodeId, String filePath,
			int appLogId) throws AppException, BusinessException {
		JSONObject jsonObject = null;
		List<String> totalFolderList =new ArrayList<>();
		
		try {
			jsonObject = new JSONObject();

			// An empty filePath skips the check, so nodes listed from DAO rows can be opened
			// without a path.
			isFileExists(fileExistException, filePath);

			if (nodeName.equalsIgnoreCase("WEB") || nodeName.equalsIgnoreCase("FILE"))
				jsonObject = fileIteratorAPI(filePath);

			if (!"WEB".equalsIgnoreCase(nodeName) && !"FILE".equalsIgnoreCase(nodeName)) {
				// The admin flag is true only when the user's org id equals appLogId; for example
				// org 1 with appLogId 1 passes true to the DAO.
				if (userProfileVO.getOrgId() == appLogId)
					jsonObject = getTableEntryFolders(Integer.parseInt(nodeId), true, nodeName, totalFolderList);
				else
					jsonObject = getTableEntryFolders(Integer.parseInt(nodeId), false, nodeName, totalFolderList);
			}
			// Added after the listing, so these keys are present even when the listing object came
			// back empty.
			jsonObject.put("nodeId", nodeId);
			jsonObject.put("userOrgId", userProfileVO.getOrgId());
			jsonObject.put("appLogId", appLogId);
			jsonObject.put(appShortCode, nodeName);

		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getNodeInfoPath", exception.getMessage(), exception);
		}
		return jsonObject.toString();
	}

	/**
	 * Builds the folder list from DAO rows rather than from the disk. Each entry is stamped with
	 * the current time, since the rows give no modification time.
	 */
	private JSONObject getTableEntryFolders(int nodeId, boolean isadminorg, String nodeName, List<String> totalFolderList)
			throws AppException {

		List<String> folderList =new ArrayList<>();
		Map<String, Object> appLogMap = null;
		ApplicationLogsDAO applicationLogsDAO = null;
		JSONArray folderJsonArray = null;
		JSONObject jsonObject = null;
		String formattedDate = null;

		try {
			applicationLogsDAO = new ApplicationLogsDAO();
			jsonObject = new JSONObject();

			// The format here is 24-hour "yyyy-MM-dd HH:mm", unlike the "dd-MM-yyyy  hh:mm" used
			// for entries read from the disk.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formattedDate = dateFormat.format(new Date());

			appLogMap = applicationLogsDAO.getFileList(nodeId, isadminorg);

			// With no rows, or for a WEB node, no folders or files keys are put, so the returned
			// object has neither.
			if (appLogMap == null || appLogMap.size() == 0 || nodeName.equalsIgnoreCase("WEB")) {
				if (nodeName.equalsIgnoreCase("WEB") || nodeName.equalsIgnoreCase("FILE"));
				else
					isFileExists("PFM.0021", "");
			} else {
				// totalFolderList is appended to in place; a row with key "node1" and value
				// "/logs" becomes "/logs/node1,<now>".
				folderList = tableEntryFolderAddedToList(appLogMap, formattedDate, totalFolderList);
				folderJsonArray = new JSONArray(folderList);
				jsonObject.put(folders, folderJsonArray);
				// The files key holds an empty string here, not an array as in the disk listings.
				jsonObject.put(files, "");

			}

		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "getTableEntryFolders", e.getMessage(), e);
		}

		return jsonObject;
	}

	/**
	 * isFileExists method is used to check whether the file path is exists or not; a path outside
	 * the log directories counts as missing
	 * 
	 * @param code
	 * @param filePath
	 * @return
	 * @throws AppException
	 * @throws BusinessException
	 */

	private File isFileExists(String code, String filePath) throws AppException, BusinessException {
		BusinessException businessException = null;
		File folder = null;
		MessageVO messageVO = null;

		try {
			// An empty path skips the check and returns null; fetchLastModifiedFiles uses that
			// null to return an empty object.
			if (!filePath.equals("")) {
				folder = new File(filePath);
				// The containment check compares canonical paths, so ".." segments and symbolic
				// links are resolved before the comparison.
				if (!folder.exists() || !isInLogDirectories(folder)) {
					messageVO = new MessageVO();
					businessException = new BusinessException();
					messageVO.setCode(code);
					messageVO.setType(MessageType.ERROR);
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}

		} catch (BusinessException businesException) {
			// Rethrown as is, so callers that catch BusinessException see the message code instead
			// of a wrapped AppException.
			throw businessException;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "isFileExists", e.getMessage(), e);
		}
		return folder;
	}

	/**
	 * Canonicalises both sides and uses Path.startsWith, which compares whole name elements:
	 * "/logs/app" contains "/logs/app/x" but not "/logs/application". Null entries are skipped,
	 * and the DAO is queried afresh on each call.
	 */
	private boolean isInLogDirectories(File file) throws Exception {
		Path path = file.getCanonicalFile().toPath();
		for (String directoryPath : new ApplicationLogsDAO().getDirectoryPaths()) {
			if (directoryPath != null && path.startsWith(new File(directoryPath).getCanonicalFile().toPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * fileIteratorAPI method is used to return the total files and folders
	 * information
	 * 
	 * @param filePath
	 * @return
	 * @throws AppException
	 */
	private JSONObject fileIteratorAPI(String filePath) throws AppException {

		Path directoryPath = null;
		List<Path> pathfiles =new ArrayList<>();
		File file = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray fileJsonArray = null;
		JSONArray folderJsonArray = null;
		List<String> allFolderList =new ArrayList<>();
		List<String> allFileList =new ArrayList<>();

		try {
			directoryPath = Paths.get(filePath);

			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy  hh:mm");

			// Files.list reads one level only and keeps the first 500 entries in the order the
			// file system gives them, without sorting; try-with-resources closes the stream.
			try (Stream<Path> walk = Files.list(directoryPath)) {
				pathfiles = walk.limit(500).collect(Collectors.toList());
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "FileUtilsApi", exception.getMessage(), exception);
			}

			for (Path path : pathfiles) {
				file = path.toFile();
				if (!path.toString().equalsIgnoreCase(filePath)) {
					// Sizes use integer division, so a 5000-byte "a.log" in "/logs" becomes
					// "/logs/a.log#4,<date>" and a file under 1024 bytes shows 0. The 12-hour
					// format has no AM/PM marker.
					if (file.isDirectory())
						allFolderList
								.add(filePath + "/" + file.getName() + "," + dateFormat.format(file.lastModified()));
					else
						allFileList.add(filePath + "/" + file.getName() + "#" + (file.length() / 1024) + ","
								+ dateFormat.format(file.lastModified()));
				}
			}
			fileJsonArray = new JSONArray(allFileList);
			folderJsonArray = new JSONArray(allFolderList);
			jsonObject.put(folders, folderJsonArray);
			jsonObject.put(files, fileJsonArray);

		}

		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fileIteratorAPI", exception.getMessage(), exception);
		}

		return jsonObject;
	}

	/**
	 * tableEntryFolderAddedToList method is used to add application logs table
	 * folder names with the given date to the list
	 * 
	 * @param appLogMap
	 * @param formattedDate
	 * @param folderList
	 * @return
	 * @throws AppException
	 */
	private List<String> tableEntryFolderAddedToList(Map<String, Object> appLogMap, String formattedDate,
			List<String> folderList) throws AppException {
		try {
			for (Map.Entry<String, Object> entry : appLogMap.entrySet()) {
				// The caller's list is changed in place and the same list is returned; entries
				// follow the map's iteration order.
				folderList.add(entry.getValue() + "/" + entry.getKey() + "," + formattedDate);
			}

			return folderList;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "tableEntryFolderAddedToList", e.getMessage(), e);
		}
	}

	@Override
	public String fetchLastModifiedFiles(String filePath, boolean isDateFilter, long filterTimeInMillis,
			UserProfileVO userProfileVO, long endDateFilter, String nodeId, String nodeName)
			throws AppException, BusinessException {
		JSONObject jsonObject = null;
		JSONArray folderJsonArray = null;
		JSONArray fileJsonArray = null;
		Calendar currentDay = Calendar.getInstance();
		Calendar nextDay = Calendar.getInstance();
		int start = 0;
		int end = 0;
		List<String> totalFileList =new ArrayList<>();
		List<String> totalFolderList =new ArrayList<>();
		
		try {
			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy  hh:mm");

			// With an empty filePath the result is null and the method returns "{}".
			File folder = isFileExists(fileExistException, filePath);

			jsonObject = new JSONObject();

			if (folder != null) {

				if (!isDateFilter) {
					jsonObject = fileIteratorAPI(filePath);
				}

				else {
					// Setting DATE to its own value leaves the instant unchanged, so the window
					// opens at the exact time of filterTimeInMillis, not at midnight.
					currentDay.setTimeInMillis(filterTimeInMillis);
					start = currentDay.get(Calendar.DATE);
					currentDay.set(Calendar.DATE, start);

					nextDay.setTimeInMillis(endDateFilter);
					end = nextDay.get(Calendar.DATE);
					// The window ends one day after endDateFilter; for a start at 10:00 on the 5th
					// and an end at 10:00 on the 7th it is [5th 10:00, 8th 10:00). The lenient
					// Calendar rolls the last day of a month over into the next month.
					nextDay.set(Calendar.DATE, end + 1);

					// listFiles is called only for the filter's side effects and its returned
					// array is ignored; the filter keeps folders and files whose modification time
					// falls in the window.
					folder.listFiles(new FileFilter() {

						@Override
						public boolean accept(File file) {
							if (file.isDirectory()) {
								if (file.lastModified() >= currentDay.getTimeInMillis()
										&& file.lastModified() < nextDay.getTimeInMillis())
									totalFolderList.add(filePath + "/" + file.getName() + "," + dateFormat.format(file.lastModified()));
								return true;
							}

							else if (currentDay.getTimeInMillis() <= file.lastModified()
									&& nextDay.getTimeInMillis() > file.lastModified()) {
								totalFileList.add(filePath + "/" + file.getName() + "#" + file.length() / 1024 + ","
										+ dateFormat.format(file.lastModified()));
							}
							return true;

						}
					});
					fileJsonArray = new JSONArray(totalFileList);
					folderJsonArray = new JSONArray(totalFolderList);
					jsonObject.put(folders, folderJsonArray);
					jsonObject.put(files, fileJsonArray);
				}
				jsonObject.put(appShortCode, nodeName);
				jsonObject.put("nodeId", nodeId);
			}

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchLastModifiedFiles", exception.getMessage(),
					exception);
		}
		return jsonObject.toString();

	}

	/**
	 * Formats the given files newest first; at most 300 entries unless date
	 * filtering is on.
	 * 
	 * @param files
	 * @param isDirectory
	 * @param filePath
	 * @param isDateFilter
	 * @return
	 * @throws AppException
	 */
	private ArrayList<String> fileLastModifiedComparator(List<File> files, boolean isDirectory, String filePath,
			boolean isDateFilter) throws AppException {
		File newestFile = null;
		ArrayList<String> list =new ArrayList<>();
		
		int finalCount = 300;
		int breakCount = 0;

		try {
			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy  hh:mm");

			// The cap of 300 applies only without date filtering; 450 files with no filter give
			// the 300 last in sort order, while with the filter all 450 are kept.
			if ((files.size() < finalCount) || isDateFilter == true) {
				finalCount = files.size();
			}

			ApplicationLogsLastModifiedWrapper[] wrappedFilesList = new ApplicationLogsLastModifiedWrapper[files.size()];

			for (int i = 0; i < files.size(); i++) {
				wrappedFilesList[i] = new ApplicationLogsLastModifiedWrapper(files.get(i));
			}

			// The loop below walks the sorted array from its last element, so output order is the
			// reverse of the wrapper's natural ordering.
			Arrays.parallelSort(wrappedFilesList);

			for (int counter = files.size() - 1; counter >= 0; counter--) {
				breakCount++;
				newestFile = wrappedFilesList[counter].file;

				if (isDirectory)
					list.add(filePath + "/" + newestFile.getName() + "," + dateFormat.format(newestFile.lastModified()));
				else
					list.add(filePath + "/" + newestFile.getName() + "#" + (newestFile.length() / 1024) + ","
							+ dateFormat.format(newestFile.lastModified()));

				// For an empty list finalCount is 0 and the loop never runs, so an empty list is
				// returned.
				if (breakCount == finalCount) {
					break;
				}

			}
		}

		catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "fileLastModifiedComparator", exception.getMessage(),
					exception);
		}

		return list;
	}

	@Override
	public byte[] getFileFromServer(UserProfileVO userProfileVO, String fileName) throws AppException {
		byte[] fileData = null;
		String[] fileNameArray = null;
		ByteArrayOutputStream baos = null;
		ZipOutputStream out = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		HashSet<String> setOfFiles =null;
		
		try {
			fileNameArray = fileName.split(",");
			setOfFiles = new HashSet<>(Arrays.asList(fileNameArray));
			
			File file;
			String entryname;
			byte[] buf = new byte[2048];
			
			baos = new ByteArrayOutputStream();
			out = new ZipOutputStream(baos);
			
			for (String downloadFile : setOfFiles) {
				file = isFileExists(fileExistException, downloadFile);
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);

				entryname = file.getName();
				ZipEntry entry = new ZipEntry(entryname);

				out.putNextEntry(entry);
				int bytesRead;
				while ((bytesRead = bis.read(buf)) != -1) {
					out.write(buf, 0, bytesRead);
				}
				out.closeEntry();
				bis.close();
				fis.close();
			}
			baos.flush();
			out.flush();
			// Closing the zip stream writes its central directory; the bytes taken after it form a
			// complete archive.
			out.close();
			fileData = baos.toByteArray();
		}
		catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFileFromServer", exception.getMessage(), exception);
		}
		finally {
			try {
				if (baos != null)
					baos.close();
				else if (out != null)
					out.close();
				else if (fis != null)
					fis.close();
				else if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileData;
		
	}

	@Override
	public String getBreadCromSearchPath(String filepath, String search, String nodeId, String nodeName)
			throws AppException {
		File directory = null;
		ArrayList<String> fileNameList =new ArrayList<>();
		ArrayList<String> folderNameList =new ArrayList<>();
		File[] listOfMatchingFiles = null;
		JSONArray folderJsonArray = null;
		JSONObject jsonObject = null;
		JSONArray fileJsonArray = null;
		
		try {

			directory = isFileExists(fileExistException, filepath);
			String searchCase = search.toLowerCase();

			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy  hh:mm");
			
			// The lambda captures searchCase, lowered once outside the filter, so only the entry
			// names are lowered per call.
			listOfMatchingFiles = directory.listFiles((dir, name) -> name.toLowerCase().contains(searchCase));
			
			for (File matchingfiles : listOfMatchingFiles) {
				if (matchingfiles.isDirectory()) {
					folderNameList.add(filepath + "/" + matchingfiles.getName() + ","
							+ dateFormat.format(matchingfiles.lastModified()));
				} else
					fileNameList.add(filepath + "/" + matchingfiles.getName() + "#"
							+ (matchingfiles.length() / 1024) + "," + dateFormat.format(matchingfiles.lastModified()));
			}

			folderJsonArray = new JSONArray(folderNameList);
			fileJsonArray = new JSONArray(fileNameList);
			
			jsonObject = new JSONObject();

			jsonObject.put(folders, folderJsonArray);
			jsonObject.put(files, fileJsonArray);
			jsonObject.put(appShortCode, nodeName);
			jsonObject.put("nodeId", nodeId);

		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "getBreadCromSearchPath", e.getMessage(), e);
		}

		return jsonObject.toString();
	}

	@Override 
	public String getBreadCromFetchPath(String filepath, String nodeId, String nodeName)
			throws AppException, BusinessException {
		JSONObject jsonObject = null;
		try {
			isFileExists(fileExistException, filepath);
			jsonObject = fileIteratorAPI(filepath);
			jsonObject.put("nodeId", nodeId);
			jsonObject.put(appShortCode, nodeName);

		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "getBreadCromFetchPath", e.getMessage(), e);
		}
		return jsonObject.toString();
	}
}
