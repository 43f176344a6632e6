/*
 * Turns per-organization login rows from the DAO into session views for users. fetchhistory maps
 * each row into one UserSessionControlPanelVO. fetchactive groups rows by user id into per-user
 * maps, tallies rows per browser or mobile OS name, and returns those groups with counts. Each
 * call creates its own DAO and keeps no state between calls, so the methods can be called in any
 * order. blobToString reads a JDBC Blob into a String using the platform default charset.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.dao.UserSessionControlPanelDAO;
import com.evravan.core.vo.UserSessionControlPanelVO;

import java.io.InputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a <b>UserSessionControlPanel Business</b> class it delegates
 * the database operations to DAO layer.
 *
 */

public final class UserSessionControlPanel {
	/**
	 * This method used to call methods in DAO class and contain business logics
	 * 
	 * @param AppVO
	 * @return List<AppVO>
	 * @throws AppException
	 */


	public List<AppVO> fetchhistory(AppVO userProfileVO) throws AppException {
		UserSessionControlPanelVO userSessionControlPanelVO = null;
		UserSessionControlPanelDAO userSessionControlPanelDAO = null;
		List<AppVO> userVOList = null;
		List<Map<String, Object>> userLoginDetailList = null;
		// The DAO's fetchhistory takes this code together with the organization id; fetchactive
		// calls the same DAO method with "A".
		String logType = "H";
		try {
			userSessionControlPanelDAO = new UserSessionControlPanelDAO();
			userLoginDetailList = userSessionControlPanelDAO.fetchhistory(userProfileVO.getOrgId(),logType);

			// When the DAO returns null or no rows, the list is never created and the method
			// returns null rather than an empty list.
			if (userLoginDetailList != null && userLoginDetailList.size() > 0) {
				userVOList = new ArrayList<AppVO>();

				for (Map<String, Object> userLoginDetailValues : userLoginDetailList) {
					userSessionControlPanelVO = new UserSessionControlPanelVO();
					// USERID and USERNAME are read with toString() without a null check, so a row
					// missing either one raises an exception that the catch below wraps in an
					// AppException.
					userSessionControlPanelVO.setUserId((userLoginDetailValues.get("USERID").toString()));
					userSessionControlPanelVO.setUserName((userLoginDetailValues.get("USERNAME").toString()));
					userSessionControlPanelVO.setLoggedSessionIp(
							(String) userLoginDetailValues.get("LOGGED_SESSION_IP"));
					userSessionControlPanelVO
							.setBrowser(userLoginDetailValues.get("AGENTMODE") != null
									? userLoginDetailValues.get("AGENTMODE").toString() : "");
					// For rows where LOGGEDBY is "MOBILE", the OS name and version come from
					// MOBILEOS and OSVERSION. Any other value, including null, uses HARDWAREOS and
					// AGENTVERSION. A missing column gives "".
					if (userLoginDetailValues.get("LOGGEDBY") != null
							&& userLoginDetailValues.get("LOGGEDBY").equals("MOBILE")) {
						userSessionControlPanelVO
								.setOsName(userLoginDetailValues.get("MOBILEOS") != null
										? userLoginDetailValues.get("MOBILEOS").toString() : "");
						userSessionControlPanelVO
								.setVersion(userLoginDetailValues.get("OSVERSION") != null
										? userLoginDetailValues.get("OSVERSION").toString() : "");
					} else {
						userSessionControlPanelVO
								.setOsName(userLoginDetailValues.get("HARDWAREOS") != null
										? userLoginDetailValues.get("HARDWAREOS").toString() : "");
						userSessionControlPanelVO
								.setVersion(userLoginDetailValues.get("AGENTVERSION") != null
										? userLoginDetailValues.get("AGENTVERSION").toString() : "");
					}

					// The value is "2020" only when LOGIN_MODE is "PUBLISHER" and LOGGEDBY is
					// "WEB". Otherwise it is LOGGEDBY as text, or "" when that is null. For
					// example, PUBLISHER/WEB gives "2020", BROWSER/WEB gives "WEB", and
					// PUBLISHER/null gives "". LOGIN_MODE must be non-null, or equals throws.
					userSessionControlPanelVO.setLoggedBy(
							(userLoginDetailValues.get("LOGIN_MODE").equals("PUBLISHER") && userLoginDetailValues.get("LOGGEDBY") !=null
							&& userLoginDetailValues.get("LOGGEDBY").equals("WEB"))
								?
										"2020" :
									(userLoginDetailValues.get("LOGGEDBY") !=null ?userLoginDetailValues.get("LOGGEDBY").toString(): ""));

					userSessionControlPanelVO
							.setLoggedInTime(userLoginDetailValues.get("LOGGED_IN_TIME") != null
									? userLoginDetailValues.get("LOGGED_IN_TIME").toString() : "");
					userSessionControlPanelVO
							.setLoggedOutTime(userLoginDetailValues.get("LOGGEDOUTTIME") != null
									? userLoginDetailValues.get("LOGGEDOUTTIME").toString() : "");
					userSessionControlPanelVO.setMobileAppName(userLoginDetailValues.get("APPNAME") != null
							? userLoginDetailValues.get("APPNAME").toString() : "");
					userSessionControlPanelVO
							.setHardwareId(userLoginDetailValues.get("DEVICENAME") != null
									? userLoginDetailValues.get("DEVICENAME").toString() : "");
					userSessionControlPanelVO
							.setLoggedInDate(userLoginDetailValues.get("LOGGEDINDATE") != null
									? userLoginDetailValues.get("LOGGEDINDATE").toString() : "");
					userVOList.add(userSessionControlPanelVO);
				}
			}
		} catch (AppException appException) {
			// AppException is rethrown as it is, so it is not wrapped twice. Any other failure is
			// wrapped and tagged with this class and "fetchhistory".
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserSessionControlPanel", "fetchhistory", exception.getMessage(), exception);
		}
		return userVOList;
	}

	/**
	 * This method used to call methods in DAO class and contain business logics
	 * 
	 * @param AppVO
	 * @return HashMap<String, Object>
	 * @throws AppException
	 */
	public HashMap<String, Object> fetchactive(AppVO userProfileVO) throws AppException {
		UserSessionControlPanelVO activelistVO = null;
		UserSessionControlPanelDAO userSessionControlPanelDAO = null;
		List<Map<String, Object>> userVOList = null;
		int totalUser = 0;
		// During the loop this map holds user id to index in userVOList. After the loop it is
		// cleared and reused as the result map.
		HashMap<String, Object> userActivelist = null;
		HashMap<String, Object> userActiveParanetlist = null;
		List<Map<String, Object>> userLoginDetailList = null;
		String logType = "A", browserName = null, loggedBy = null;
		HashMap<String, Object> browsercount = null;
        String imageForCropping = null;
		try {
			// The database type is read once per call. It decides how the PHOTO column is read
			// below.
			String dbType = DatabaseUtilities.getDBType();
			userActivelist = new HashMap<String, Object>();
			userSessionControlPanelDAO = new UserSessionControlPanelDAO();
			userLoginDetailList = userSessionControlPanelDAO.fetchhistory(userProfileVO.getOrgId(), logType);
			totalUser = userSessionControlPanelDAO.getOrgCount(userProfileVO.getOrgId());

			// With no rows, the result stays an empty map, not null, and has none of the result
			// keys.
			if (userLoginDetailList != null && userLoginDetailList.size() > 0) {
				userVOList = new ArrayList<Map<String, Object>>();
				int count = 0;
				// The seven known names start at 0 so that they appear in the result even with no
				// matching sessions. Any other name is added when first seen.
				browsercount = new HashMap<String, Object>();
				browsercount.put("CHROME", 0);
				browsercount.put("OPERA", 0);
				browsercount.put("SAFARI", 0);
				browsercount.put("FIREFOX", 0);
				browsercount.put("IE", 0);
				browsercount.put("ANDROID", 0);
				browsercount.put("IOS", 0);

				for (Map<String, Object> userLoginDetailValues : userLoginDetailList) {
					activelistVO = new UserSessionControlPanelVO();
					// WEB is the default, and it is kept only by the BROWSER branch.
					loggedBy = "WEB";
					activelistVO.setUserId(userLoginDetailValues.get("USERID").toString());
					activelistVO.setLoggedSessionIp((String) userLoginDetailValues.get("LOGGED_SESSION_IP"));
					activelistVO.setLoggedInTime(userLoginDetailValues.get("LOGGED_IN_TIME") != null
							? userLoginDetailValues.get("LOGGED_IN_TIME").toString() : "");
					activelistVO.setLoggedInDate(userLoginDetailValues.get("LOGGEDINDATE") != null
							? userLoginDetailValues.get("LOGGEDINDATE").toString() : "");
					// The branches are tried in order. BROWSER uses AGENTMODE. PUBLISHER with
					// LOGGEDBY WEB uses AGENTMODE and "2020". PUBLISHER with LOGGEDBY MOBILE uses
					// MOBILEOS. PUBLISHER with MOBILEOS "Browser", reached only when LOGGEDBY is
					// neither of those, gives Chrome and "2020". Anything else uses MOBILEOS as
					// MOBILE. Each missing name falls back to "Chrome".
					if (userLoginDetailValues.get("LOGIN_MODE").equals("BROWSER")) {
						browserName = userLoginDetailValues.get("AGENTMODE") != null
								? userLoginDetailValues.get("AGENTMODE").toString() : "Chrome";
					} else if (userLoginDetailValues.get("LOGIN_MODE").equals("PUBLISHER")
							&& userLoginDetailValues.get("LOGGEDBY") !=null
							&& userLoginDetailValues.get("LOGGEDBY").equals("WEB")) {
						browserName = userLoginDetailValues.get("AGENTMODE") != null
								? userLoginDetailValues.get("AGENTMODE").toString() : "Chrome";
						loggedBy = "2020";
					}
					 else if (userLoginDetailValues.get("LOGIN_MODE").equals("PUBLISHER")
								&& userLoginDetailValues.get("LOGGEDBY") !=null
								&& userLoginDetailValues.get("LOGGEDBY").equals("MOBILE")) {
							browserName = userLoginDetailValues.get("MOBILEOS") != null
							? userLoginDetailValues.get("MOBILEOS").toString() : "Chrome";
							loggedBy = "MOBILE";
						}
					else if (userLoginDetailValues.get("LOGIN_MODE").equals("PUBLISHER")
							&& userLoginDetailValues.get("MOBILEOS") !=null
				            && userLoginDetailValues.get("MOBILEOS").equals("Browser")) {
						browserName = "Chrome";
						loggedBy =  "2020";
					}
					else{
						browserName = userLoginDetailValues.get("MOBILEOS") != null
								? userLoginDetailValues.get("MOBILEOS").toString() : "Chrome";
						loggedBy = "MOBILE";
					}
					// MOBILE sessions take OSVERSION. WEB and "2020" sessions take AGENTVERSION.
					if (loggedBy.equalsIgnoreCase("MOBILE")) {
						activelistVO.setVersion(userLoginDetailValues.get("OSVERSION") != null
								? userLoginDetailValues.get("OSVERSION").toString() : "");
					} else {
						activelistVO.setVersion(userLoginDetailValues.get("AGENTVERSION") != null
								? userLoginDetailValues.get("AGENTVERSION").toString() : "");

					}
					// The name is trimmed and upper-cased before counting, so "chrome " and
					// "Chrome" both count under CHROME. For example, two such rows raise CHROME
					// from 0 to 2.
					browserName = browserName.trim();
					activelistVO.setLoggedBy(loggedBy);
					activelistVO.setBrowser(browserName.toUpperCase());
					if (browsercount.containsKey(browserName.toUpperCase())) {
						int j = (int) browsercount.get(browserName.toUpperCase());
						browsercount.put(browserName.toUpperCase(), 1 + j);
					} else {
						browsercount.put(browserName.toUpperCase(), 1);
					}
					// For a user already seen, the row's VO is appended to that user's activeList.
					// A device entry is added only when no existing entry holds the same
					// upper-cased name. For example, rows CHROME, CHROME, ANDROID for one user
					// give three VOs but two devices.
					if (userActivelist.containsKey(userLoginDetailValues.get("USERID").toString())) {
						int getcount = (int) userActivelist.get(userLoginDetailValues.get("USERID").toString());
						HashMap<String, Object> addlist = (HashMap<String, Object>) userVOList.get(getcount);
						List<UserSessionControlPanelVO> addinerlist = (List<UserSessionControlPanelVO>) addlist
								.get("activeList");
						List<HashMap<String, Object>> activelist = (List<HashMap<String, Object>>) addlist
								.get("activeDevice");
						int k = 0;
						for (int i = 0; i < activelist.size(); i++) {
							if (activelist.get(i).containsValue(browserName.toUpperCase())) {
								k = 1;
								break;
							}
						}
						if (k == 0) {
							HashMap<String, Object> subactive = new HashMap<String, Object>();
							subactive.put("loggedByDeviceImg", browserName.toUpperCase());
							activelist.add(subactive);
							// The lists and map are changed in place, so these puts and the set
							// store back the same objects.
							addlist.put("activeDevice", activelist);
						}
						addinerlist.add(activelistVO);
						addlist.put("activeList", addinerlist);
						userVOList.set(getcount, addlist);
					} else {
						// The first row for a user creates that user's group with its id, name,
						// email ("" if null), image, a one-entry device list and a one-entry
						// session list.
						userActiveParanetlist = new HashMap<String, Object>();
						userActiveParanetlist.put("userId", userLoginDetailValues.get("USERID").toString());
						userActiveParanetlist.put("userName", userLoginDetailValues.get("USERNAME").toString());
						userActiveParanetlist
								.put("userEmail",userLoginDetailValues.get("EMAILID") != null
										? userLoginDetailValues.get("EMAILID").toString() : "");

						userActiveParanetlist.put("userImage", "");

						if (userLoginDetailValues.get("PHOTO") != null) {
							// On Oracle, PHOTO arrives as a Blob and is read into a buffer sized
							// to its length. Other database types deliver it as a byte array.
							// Either way the bytes become text through the platform default
							// charset.
							if (dbType.equalsIgnoreCase("ORACLE")) {
								Blob data = (Blob) userLoginDetailValues.get("PHOTO");
								InputStream reader = null;
								byte[] bytebuffer =null ;
								reader = data.getBinaryStream();
								bytebuffer = new byte[(int) data.length()];
								// Reads are repeated until the whole buffer is filled or the stream ends.
								int offset = 0, readCount;
								while (offset < bytebuffer.length
										&& (readCount = reader.read(bytebuffer, offset, bytebuffer.length - offset)) > 0) {
									offset += readCount;
								}
								if (bytebuffer != null) {
									imageForCropping = new String(bytebuffer);
									userActiveParanetlist.put("userImage", imageForCropping);
								}

							} else {
								byte[] blobAsBytes =(byte[]) userLoginDetailValues.get("PHOTO");
								
								if (blobAsBytes != null) {
									imageForCropping = new String(blobAsBytes);
									userActiveParanetlist.put("userImage", imageForCropping);
								}
							}

						} else {
							// Users with no stored photo get this relative image path instead.
							userActiveParanetlist.put("userImage", "../images/sample-user.png");
						}
						List<HashMap<String, Object>> activelist = new ArrayList<>();
						HashMap<String, Object> subactive = new HashMap<String, Object>();
						subactive.put("loggedByDeviceImg", browserName.toUpperCase());
						activelist.add(subactive);
						userActiveParanetlist.put("activeDevice", activelist);

						List<UserSessionControlPanelVO> addlist = new ArrayList<UserSessionControlPanelVO>();
						addlist.add(activelistVO);
						userActiveParanetlist.put("activeList", addlist);

						userVOList.add(userActiveParanetlist);
						// count equals the index the new group just took in userVOList, because
						// groups are only ever appended. This is how later rows for the same user
						// find their group.
						userActivelist.put(userLoginDetailValues.get("USERID").toString(), count);
						count++;
					}
				}

				// Clearing removes the user id to index entries, so only the four result keys
				// remain. activeUser is the number of distinct users, not the number of sessions.
				userActivelist.clear();
				userActivelist.put("userVOList", userVOList);
				userActivelist.put("activeUser", userVOList.size());
				userActivelist.put("totalUser", totalUser);
				userActivelist.put("browsercount", browsercount);
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Non-App failures, such as a null LOGIN_MODE or an unexpected PHOTO type, are wrapped
			// with the label "fetchactivesession".
			throw new AppException("UserSessionControlPanel", "fetchactivesession", exception.getMessage(), exception);
		}
		return userActivelist;
	}
	private String blobToString(Blob data) throws AppException {
        String blobToString = "";
        InputStream reader = null;
        byte[] bytebuffer = null;
        try
        {
            reader = data.getBinaryStream();
            // The buffer is sized from the Blob length cast to int. The bytes are decoded with the
            // platform default charset. Any failure is wrapped with this class's name.
            bytebuffer = new byte[(int) data.length()];
            reader.read(bytebuffer);
            blobToString = new String(bytebuffer);
        }
        catch (Exception exception)
        {
            throw new AppException(this.getClass().getName(), "blobToString", exception.getMessage(), exception);
        }
        return blobToString;
    }
	
	
	
	
	
}
