/*
 * Runs a bulk user import from an XLS or XLSX spreadsheet on its own thread, keeping a status row
 * in the database up to date as it goes. run opens a Hibernate session for the organization, calls
 * save, then writes a final status. save inserts a RUNNING status row and reads the sheet. It
 * skips the first row, and for each later row it builds nine ordered values, validates them,
 * resolves role and manager ids through the DAO, and then either saves the user or records the row
 * as an error. Success and error rows are written to local spreadsheets and copied to a file
 * server. The status entity and errorMessage fields are shared between these steps, and
 * saveUserUploadStatus must create the entity before updateUsersUploadStatus can use it.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.file.manager.FileManager;
import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.writer.XlsWriter;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.UserContract;
import com.evravan.core.dao.UsersUploadDAO;
import com.evravan.core.entity.UserEO;
import com.evravan.core.entity.UsersUploadStatusEO;
import com.evravan.core.vo.UserVO;
import com.evravan.core.vo.UsersUploadVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * A Thread whose fields carry one upload's state between run, save and the helpers, so each
 * instance serves a single upload.
 */
public class UsersUploadStatus extends Thread {
	/**
	 * Must hold a UsersUploadVO, since run and save cast it to that type.
	 */
	private AppVO usersUploadVO;
	/**
	 * Set by the catch blocks in run, save, callUsersSave and writeXLSFile. When it is non-null at
	 * the end of save, save's finally block logs it and marks the upload ERROR.
	 */
	private String errorMessage;
	/**
	 * Holds the last status that updateUsersUploadStatus committed. run reads it so that an ERROR
	 * written during save is kept.
	 */
	private String status;
	/**
	 * Created in save only after the status row exists, because the status id is part of the log
	 * name. It is null before that point.
	 */
	private AppLogger userUploadStatusLogger = null;
	/**
	 * Created by saveUserUploadStatus and then reused and replaced by every
	 * updateUsersUploadStatus call. save's finally block checks it for null before updating,
	 * because it stays null if the status row was never created.
	 */
	private UsersUploadStatusEO usersUploadStatusEO = null;

	/**
	 * Only stores the VO; no work happens until the thread starts.
	 */
	public UsersUploadStatus(AppVO usersUploadVO) {
		this.usersUploadVO = usersUploadVO;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Exceptions are caught and reduced to errorMessage rather than rethrown, because run cannot
	 * throw checked exceptions; callers read the outcome through getErrorMessage and getStatus.
	 */
	public void run() {
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(usersUploadVO.getOrgId());
			this.save(usersUploadVO, session);
			// Passing counts of 0 and 0 takes the status-only branch of updateUsersUploadStatus,
			// so the success and error counts that save already stored in the shared entity are
			// kept. Only the status is rewritten, to ERROR if save left it there and to COMPLETED
			// otherwise.
			this.updateUsersUploadStatus("ERROR".equals(status) ? "ERROR" : "COMPLETED",
					((UsersUploadVO) usersUploadVO).getUsersUploadStatusId(), 0, 0, session);
		} catch (BusinessException businessException) {
			businessException.printStackTrace();
			errorMessage = businessException.getMessage();
		} catch (AppException appException) {
			appException.printStackTrace();
			errorMessage = appException.getMessage();
		} catch (Exception exception) {
			exception.printStackTrace();
			errorMessage = exception.getMessage();
		} finally {
			// session stays null if getHibernateSession threw, so it is closed only when it was
			// opened.
			if (session != null) {
				session.clear();
				session.close();
			}
		}

	}

	/**
	 * Updates the shared entity and saves it in a transaction of its own. Counts are written only
	 * when at least one is positive. For example, COMPLETED with 3 successes and 0 errors stores
	 * all three values, while ERROR with 0 and 0 changes only the status and keeps the earlier
	 * counts.
	 */
	public void updateUsersUploadStatus(String status, int usersUploadStatusId, int successCount, int errorCount,
			Session session) throws AppException {
		Transaction transaction = null;
		UsersUploadDAO usersUploadDAO = new UsersUploadDAO();
		try {
			transaction = session.beginTransaction();
			usersUploadStatusEO.setUsersUploadStatusId(usersUploadStatusId);
			if (successCount > 0 || errorCount > 0) {
				usersUploadStatusEO.setStatus(status);
				usersUploadStatusEO.setSuccessRecords(successCount);
				usersUploadStatusEO.setErrorRecords(errorCount);
			} else {
				usersUploadStatusEO.setStatus(status);
			}
			// The DAO's returned entity replaces the field, so later status updates work on the
			// instance it returned.
			usersUploadStatusEO = usersUploadDAO.save(session, usersUploadStatusEO);
			transaction.commit();
			// Assigned only after the commit succeeds, so the field never reports a status that
			// was not stored.
			this.status = status;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "updateUsersUploadStatus", exception.getMessage(), exception);
		}
	}

	@SuppressWarnings("unchecked")
	public AppVO save(AppVO usersUploadVO, Session session) throws AppException, BusinessException, IOException {
		int userId = 0, roleId = 0, count = 0, successCount = 0, errorCount = 0, usersUploadStatusId = 0,
				loopCountSuccess = 0;
		String statusMessage = "", fileName = "", userExceptionMessage = "";
		UserVO userVO = null;
		UsersUploadDAO usersUploadDAO = null;
		UsersUploadVO usersUploadSaveVO = null;
		FileManager fileManager = null;
		LinkedList<String> errorList = null, headerList = null, successList = null;
		List<String> rowValueList = null;
		List<Map<String, Object>> existingUserList = null;
		LinkedHashMap<String, Object> fileHashMap = null;
		List<LinkedList<? extends Object>> listError = new ArrayList<LinkedList<? extends Object>>(),
				listSuccess = new ArrayList<LinkedList<? extends Object>>();
		try {
			usersUploadDAO = new UsersUploadDAO();
			usersUploadSaveVO = (UsersUploadVO) usersUploadVO;
			fileName = usersUploadSaveVO.getFileName();
			// Takes the text after the last dot, so "users.xlsx" gives "xlsx". Only xls and xlsx,
			// in any letter case, select a reader.
			String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
			if (fileExtension.equalsIgnoreCase("xls")) {
				fileManager = FileManagerFactory.getFileManager(FileType.XLS);
			} else if (fileExtension.equalsIgnoreCase("xlsx")) {
				fileManager = FileManagerFactory.getFileManager(FileType.XLSX);
			}
			fileManager.loadFile(usersUploadSaveVO.getObjectContent());
			// The status row is committed as RUNNING with zero counts before any data row is read.
			// Its id names the developer log and both output files.
			usersUploadStatusId = this.saveUserUploadStatus(session, successCount, errorCount,
					usersUploadSaveVO.getLoggedUserId(), fileName);
			usersUploadSaveVO.setUsersUploadStatusId(usersUploadStatusId);
			// With status id 42, for example, the log is named USERS_UPLOAD_DEVELOPER_LOG_42.
			userUploadStatusLogger = AppLoggerFactory.getLogger(usersUploadSaveVO.getOrgId(),
					usersUploadSaveVO.getLoggedUserId(),
					new StringBuilder("USERS_UPLOAD_DEVELOPER_LOG_").append(usersUploadStatusId).toString(), null);
			userUploadStatusLogger.writeLine("Users Upload Status : Started");
			// Each next() returns one row as a map keyed by column name. convertHashMapToList
			// reads it by those keys.
			while (fileManager.hasNext()) {
				fileHashMap = (LinkedHashMap<String, Object>) fileManager.next();
				// A new empty list is created on every pass and filled later in the row. Only the
				// first filled one is kept, as the header of both output lists.
				headerList = new LinkedList<String>();
				// the first row is the header row
				if (count > 0) {
					userVO = new UserVO();
					successList = new LinkedList<String>();
					errorList = new LinkedList<String>();
					rowValueList = new LinkedList<String>();
					rowValueList = this.convertHashMapToList(fileHashMap);
					// Each validator message begins with ", ", and an empty result means the row
					// passed format checks. The lookups below append further messages in the same
					// form.
					statusMessage = validateExcelSheet(rowValueList);
					// Index 0 is the user name. It is lowercased and used as both the user name
					// and the display name, so names that differ only in case map to the same
					// user.
					userVO.setUserName(rowValueList.get(0).toLowerCase());
					userVO.setDisplayName(rowValueList.get(0).toLowerCase());
					userVO.setTitle(rowValueList.get(1));
					userVO.setFirstName(rowValueList.get(2));
					userVO.setLastName(rowValueList.get(3));
					userVO.setPassword(rowValueList.get(4));
					userVO.setEmail(rowValueList.get(5));
					userVO.setManager(rowValueList.get(6));
					userVO.setUserPrincipalName(rowValueList.get(7));
					userVO.setActiveFlag("Yes");
					userVO.setRole(rowValueList.get(8));
					userVO.setOrgId(usersUploadVO.getOrgId());
					userVO.setOrganizationId(usersUploadVO.getOrgId());
					userVO.setIsLocked("N");
					// The role name is resolved to an id for the organization. The manager is
					// looked up only when that id is positive and the manager cell is not empty,
					// and the user id passed here is read before the existing-user lookup below
					// sets it.
					roleId = usersUploadDAO.getRoleId(session, rowValueList.get(8), userVO.getOrgId());
					if (roleId > 0 && !rowValueList.get(6).equals("")) {
						userVO.setManagerId(usersUploadDAO.getManagerId(session, rowValueList.get(6),
								userVO.getOrgId(), roleId, userVO.getUserId()));
						userVO.setRoleId(roleId);
					} else {
						userVO.setManagerId(0);
						statusMessage = new StringBuilder().append(statusMessage).append(", Role is Invalid")
								.toString();
					}
					// A manager id of 0 means the lookup was skipped or found nothing.
					if (userVO.getManagerId() == 0) {
						statusMessage = new StringBuilder().append(statusMessage)
								.append(", Manager is Invalid").toString();
					}
					userVO.setCreatedBy(usersUploadVO.getLoggedUserId());
					userVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
					userVO.setLastModifiedBy(usersUploadVO.getLoggedUserId());
					userVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
					userVO.setLoggedUserId(usersUploadVO.getLoggedUserId());
					// Each match returns USER_ID as a BigDecimal along with a GUID. Any match with
					// a positive id adds "Username already exists", which sends the row to the
					// error list.
					existingUserList = this.getUserDetails(session, userVO.getUserName(), userVO.getOrganizationId());
					if (existingUserList.size() > 0) {
						for (Map<String, Object> userVOUploadValues : existingUserList) {
							userVO.setUserId(((BigDecimal) userVOUploadValues.get("USER_ID")).intValue());
							userVO.setGUID(userVOUploadValues.get("GUID").toString());
							if (userVO.getUserId() > 0) {
								statusMessage = new StringBuilder().append(statusMessage)
										.append(", Username already exists").toString();
							}
						}
					}
					// callUsersSave saves only when active is "Y" and the previous active value is
					// null or "Y".
					userVO.setActive("Y");
					headerList = this.usersUploadHeaderList(headerList);
					// loopCountSuccess makes sure the header goes in exactly once, at index 0 of
					// both lists. The later counts subtract one for it.
					if (loopCountSuccess == 0) {
						listSuccess.add(headerList);
						listError.add(headerList);
						loopCountSuccess++;
					}
					try {
						// replaceFirst removes only the leading comma, so ", Role is Invalid"
						// becomes "ERROR : Role is Invalid" in the STATUS column.
						if (statusMessage != null && !statusMessage.equals("")) {
							errorList.addAll(rowValueList);
							errorList.add("ERROR :" + statusMessage.replaceFirst(",", ""));
							listError.add(errorList);
						} else {
							// The id from the existing-user lookup is captured before saving. That
							// way the message reflects whether the row was new (0) or already had
							// an id.
							userId = userVO.getUserId();
							this.callUsersSave(userVO, usersUploadStatusId, session);
							successList.addAll(rowValueList);
							if (userId == 0 && (userVO.getUserName() != null && !userVO.getUserName().equals(""))) {
								successList.add("SUCCESS : Created Successfully");
								listSuccess.add(successList);
							} else if (userId > 0) {
								successList.add("SUCCESS : Updated Successfully");
								listSuccess.add(successList);
							}

						}
					} catch (BusinessException businessException) {
						errorList.addAll(rowValueList);
						if (businessException.getMessageVOList() != null
								&& businessException.getMessageVOList().size() > 0) {
							userExceptionMessage = new StringBuilder(" Please change the manager for the subordinates :")
									.append(businessException.getMessageVOList().get(0).getArg1()
											.replaceAll("</br>", ","))
									.toString();
							userExceptionMessage = userExceptionMessage.replaceFirst(",", "");
							errorList.add("ERROR :" + userExceptionMessage);
						} else {
							errorList.add("ERROR :" + businessException.getMessageVO().getMessage());
						}
						listError.add(errorList);
					} catch (Exception exception) {
						userExceptionMessage = exception.getMessage();
						errorList.addAll(rowValueList);
						errorList.add("ERROR : Exception Occured");
						userUploadStatusLogger
								.writeLine(new StringBuilder("Users Upload Status :").append(userExceptionMessage).toString());
						listError.add(errorList);
					}
				}
				count = count + 1;
			}
			userUploadStatusLogger.writeLine("Users Upload Status : Running");
			// Both lists start with the header, so for example six entries mean five data rows. A
			// list holding only the header leaves its count at 0.
			if (listSuccess.size() > 1) {
				successCount = listSuccess.size() - 1;
			}
			if (listError.size() > 1) {
				errorCount = listError.size() - 1;
			}
			// Only exceptions thrown while saving a row set userExceptionMessage, so rows that
			// failed validation alone still allow COMPLETED. The counts are stored in either case.
			if (userExceptionMessage != null && !userExceptionMessage.equals("")) {
				this.updateUsersUploadStatus("ERROR", usersUploadStatusId, successCount, errorCount, session);
				userExceptionMessage = "";
			} else {
				this.updateUsersUploadStatus("COMPLETED", usersUploadStatusId, successCount, errorCount, session);
			}
			fileName = usersUploadSaveVO.getFileName();
			userUploadStatusLogger.writeLine("Users Upload Status : FileName Generated");
			// count is positive once any row, including the header, has been read. Output names
			// are built from the parts before and after the first dot, so "users.xlsx" with status
			// id 42 gives "users_42_SUCCESS.xlsx".
			if (count > 0) {
				// A file is written only when the list holds more than the header row.
				if (listSuccess != null && !listSuccess.equals("") && listSuccess.size() > 1) {
					this.writeXLSFile(listSuccess, usersUploadSaveVO.getLoggedUserId(), usersUploadSaveVO.getOrgId(),
							usersUploadSaveVO.getLoggedUserId(), new StringBuilder(fileName.split("\\.")[0]).append("_")
									.append(usersUploadStatusId).append("_SUCCESS.").append(fileName.split("\\.")[1])
									.toString(),
							usersUploadStatusId);
					userUploadStatusLogger
							.writeLine("Users Upload Status : Writing the Successfully created users");
					userUploadStatusLogger.writeLine(
							new StringBuilder("Users Upload Status : Writing  Success File Name ").append(fileName.split("\\.")[0])
									.append("_").append(usersUploadStatusId).append("_SUCCESS").toString());
				}
				if (listError != null && !listError.equals("") && listError.size() > 1) {
					this.writeXLSFile(listError, usersUploadSaveVO.getLoggedUserId(), usersUploadSaveVO.getOrgId(),
							usersUploadSaveVO.getLoggedUserId(), new StringBuilder(fileName.split("\\.")[0]).append("_")
									.append(usersUploadStatusId).append("_ERROR.").append(fileName.split("\\.")[1])
									.toString(),
							usersUploadStatusId);
					userUploadStatusLogger.writeLine(
							"Users Upload Status : Writing the status constraints for user creation");
					userUploadStatusLogger.writeLine(new StringBuilder("Users Upload Status : Writing  Error File Name ")
							.append(fileName.split("\\.")[0]).append("_").append(usersUploadStatusId).append("_ERROR")
							.toString());
				}
			}
			userUploadStatusLogger.writeLine("Users Upload Status : Completed Successfully");
			return usersUploadVO;
		} catch (FileNotFoundException fileNotFoundException) {
			errorMessage = fileNotFoundException.getMessage();
			throw fileNotFoundException;
		} catch (AppException appException) {
			errorMessage = appException.getMessage();
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			errorMessage = exception.getMessage();
			throw new AppException("UsersUploadStatus", "save", exception.getMessage(), exception);
		} finally {
			if (errorMessage != null) {
				if (userUploadStatusLogger != null) {
					userUploadStatusLogger.writeLine(new StringBuilder("Users Upload Status : Error").append(errorMessage).toString());
				}
				if (usersUploadStatusEO != null) {
					this.updateUsersUploadStatus("ERROR", usersUploadStatusId, successCount, errorCount, session);
				}
			}
		}
	}

	/**
	 * Wraps the DAO lookup, passing AppException through unchanged and wrapping any other
	 * exception. It returns the list the DAO gives back.
	 */
	private List<Map<String, Object>> getUserDetails(Session session, String userName, int orgId) throws AppException {
		UsersUploadDAO usersUploadDAO = new UsersUploadDAO();
		List<Map<String, Object>> usersUploadVOList = null;
		try {
			usersUploadVOList = new LinkedList<Map<String, Object>>();
			usersUploadVOList = usersUploadDAO.getUserDetails(session, userName, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "getUserDetails", exception.getMessage(), exception);
		}
		return usersUploadVOList;
	}

	/**
	 * Because && binds tighter than ||, the save runs when active is "Y" and the previous value is
	 * null or "Y". userValidation runs for an existing user whose active flag changes between "Y"
	 * and "N". BusinessException passes through unchanged, so save can put its message VOs into
	 * the error file.
	 */
	private void callUsersSave(UserVO userVO, int usersUploadStatusId, Session session)
			throws AppException, IOException, BusinessException {
		UserContract usersContract = new User();
		try {
			if (userVO.getPreviousActive() == null && userVO.getActive().equals("Y")
					|| (userVO.getActive().equals("Y") && userVO.getPreviousActive().equals("Y"))) {
				usersContract.save(userVO);
			}
			if (userVO.getUserId() > 0
					&& (userVO.getPreviousActive() != null && !userVO.getPreviousActive().equals(""))
					&& !userVO.getActive().equals(userVO.getPreviousActive())
					&& (userVO.getActive().equals("N") || userVO.getActive().equals("Y"))) {
				usersContract.userValidation(userVO);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			errorMessage = appException.getMessage();
			throw appException;
		} catch (Exception exception) {
			errorMessage = exception.getMessage();
			throw new AppException("UsersUploadStatus", "callUsersSave", exception.getMessage(), exception);
		} finally {
			if (errorMessage != null && !errorMessage.equals("")) {
				userUploadStatusLogger.writeLine(new StringBuilder("Users Upload Status : ").append(errorMessage).toString());
			}
		}
	}

	/**
	 * Builds the nine values in a fixed order that matches the header list and the indexes save
	 * reads. Missing cells become empty strings and all values are trimmed, so the validators
	 * always receive non-null strings.
	 */
	private LinkedList<String> convertHashMapToList(LinkedHashMap<String, Object> rowMap) throws AppException {
		LinkedList<String> rowValueList = null;
		try {
			rowValueList = new LinkedList<String>();
			rowValueList.add(
					rowMap.get("USER_NAME") == null ? "" : rowMap.get("USER_NAME").toString().trim());
			rowValueList
					.add(rowMap.get("TITLE") == null ? "" : rowMap.get("TITLE").toString().trim());
			rowValueList.add(
					rowMap.get("FIRST_NAME") == null ? "" : rowMap.get("FIRST_NAME").toString().trim());
			rowValueList
					.add(rowMap.get("LAST_NAME") == null ? "" : rowMap.get("LAST_NAME").toString().trim());
			rowValueList
					.add(rowMap.get("PASSWORD") == null ? "" : rowMap.get("PASSWORD").toString().trim());
			rowValueList
					.add(rowMap.get("EMAIL_ID") == null ? "" : rowMap.get("EMAIL_ID").toString().trim());
			rowValueList
					.add(rowMap.get("MANAGER") == null ? "" : rowMap.get("MANAGER").toString().trim());
			rowValueList.add(rowMap.get("USER_PRINCIPAL_NAME") == null ? ""
					: rowMap.get("USER_PRINCIPAL_NAME").toString().trim());
			rowValueList.add(rowMap.get("ROLE") == null ? "" : rowMap.get("ROLE").toString().trim());
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "convertHashMapToList", exception.getMessage(), exception);
		}
		return rowValueList;
	}

	/**
	 * Creates a new entity in the shared field with status RUNNING and commits it in a transaction
	 * of its own. It returns the generated id, or 0 if the saved entity's id is not positive.
	 */
	private int saveUserUploadStatus(Session session, int successCount, int errorCount, int userId, String fileName)
			throws AppException {
		Transaction transaction = null;
		int usersUploadStatusId = 0;
		UsersUploadDAO usersUploadDAO = null;
		try {
			transaction = session.beginTransaction();
			usersUploadDAO = new UsersUploadDAO();
			usersUploadStatusEO = new UsersUploadStatusEO();
			usersUploadStatusEO.setUserId(userId);
			usersUploadStatusEO.setFileName(fileName);
			usersUploadStatusEO.setSuccessRecords(successCount);
			usersUploadStatusEO.setErrorRecords(errorCount);
			usersUploadStatusEO.setStatus("RUNNING");
			usersUploadStatusEO.setCreatedBy(userId);
			usersUploadStatusEO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			usersUploadStatusEO.setLastModifiedBy(userId);
			usersUploadStatusEO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			usersUploadStatusEO = usersUploadDAO.save(session, usersUploadStatusEO);
			if (usersUploadStatusEO.getUsersUploadStatusId() > 0) {
				usersUploadStatusId = usersUploadStatusEO.getUsersUploadStatusId();
			}
			transaction.commit();
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "saveUserUploadStatus", exception.getMessage(), exception);
		}
		return usersUploadStatusId;
	}

	/**
	 * Appends ten column names: the nine input columns in convertHashMapToList order, plus STATUS
	 * for the message added to each output row.
	 */
	private LinkedList<String> usersUploadHeaderList(LinkedList<String> headerList) throws AppException {
		try {
			headerList.add("USER_NAME");
			headerList.add("TITLE");
			headerList.add("FIRST_NAME");
			headerList.add("LAST_NAME");
			headerList.add("PASSWORD");
			headerList.add("EMAIL_ID");
			headerList.add("MANAGER");
			headerList.add("USER_PRINCIPAL_NAME");
			headerList.add("ROLE");
			headerList.add("STATUS");
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "usersUploadHeaderList", exception.getMessage(), exception);
		}
		return headerList;
	}

	/**
	 * Concatenates each column's validator result in column order. Every message starts with ", ",
	 * so the result is empty only when all columns pass.
	 */
	public String validateExcelSheet(List<String> rowValueList) throws AppException {
		String statusMessage = "";
		try {
			statusMessage = this.validateUserName(rowValueList.get(0));
			statusMessage = new StringBuilder().append(statusMessage).append(this.validateTitle(rowValueList.get(1)))
					.toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validateFirstName(rowValueList.get(2))).toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validateLastName(rowValueList.get(3))).toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validatePassword(rowValueList.get(4))).toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validateEmailId(rowValueList.get(5))).toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validateManager(rowValueList.get(6))).toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validateUserPrincipalName(rowValueList.get(7))).toString();
			statusMessage = new StringBuilder().append(statusMessage)
					.append(this.validateRole(rowValueList.get(8))).toString();
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "validateExcelSheet", exception.getMessage(), exception);
		}
		return statusMessage;
	}

	/**
	 * Copies the VO's properties onto a new UserEO with SpringBeanUtils and lets the DAO decide
	 * whether the name exists.
	 */
	public boolean doesNameAlreadyExist(AppVO appVO) throws AppException {
		boolean doesNameExist = false;
		UserEO userEO = null;
		UserVO userVO = (UserVO) appVO;
		UsersUploadDAO usersUploadDAO = new UsersUploadDAO();
		try {
			userEO = (UserEO) new SpringBeanUtils().populateVOToEO(userVO, new UserEO());
			doesNameExist = usersUploadDAO.doesNameAlreadyExist(userEO);
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesNameExist;
	}

	/**
	 * Picks the Success or Error subfolder under the install path from the suffix that save put on
	 * the base name. It creates the folder and file if needed, writes the rows with XlsWriter,
	 * then uploads the file under the matching relative folder. A name ending in neither suffix
	 * writes nothing but still logs.
	 */
	private void writeXLSFile(List<LinkedList<? extends Object>> list, int userId, int organizationId, int loggedUserId,
			String fileName, int usersUploadStatusId) throws AppException, IOException {
		String localFilePath = "", folderName = "";
		String fileNameFirst = fileName.split("\\.")[0];
		String fileType = fileName.split("\\.")[1];
		File file = null;
		try {
			folderName = new StringBuilder().append(BaseConstants.NODE_INSTALL_PATH)
					.append("/core/Users/").toString();
			XlsWriter xls = new XlsWriter();
			if (fileNameFirst.endsWith("SUCCESS")) {
				file = new File(new StringBuilder().append(BaseConstants.NODE_INSTALL_PATH)
						.append("/core/Users/Success/").toString());
				localFilePath = new StringBuilder().append(folderName).append("Success/").append(fileName).toString();
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(new StringBuilder().append(BaseConstants.NODE_INSTALL_PATH)
						.append("/core/Users/Success/").append(fileName).toString());
				file.createNewFile();
				xls.writeFile(localFilePath, list);
				this.writeFileInServer(usersUploadStatusId, userId, organizationId, fileName,
						"core/Users/Success/", localFilePath, fileType);
			} else if (fileNameFirst.endsWith("ERROR")) {
				localFilePath = new StringBuilder().append(folderName).append("Error/").append(fileName).toString();
				file = new File(new StringBuilder().append(BaseConstants.NODE_INSTALL_PATH)
						.append("/core/Users/Error/").toString());
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(new StringBuilder().append(BaseConstants.NODE_INSTALL_PATH)
						.append("/core/Users/Error/").append(fileName).toString());
				file.createNewFile();
				xls.writeFile(localFilePath, list);
				this.writeFileInServer(usersUploadStatusId, userId, organizationId, fileName, "core/Users/Error/",
						localFilePath, fileType);
			}
			userUploadStatusLogger.writeLine("Users Upload Status : Writing the logger file");
			userUploadStatusLogger.writeLine("Users Upload Status : Completed Successfully");
		} catch (FileNotFoundException fileNotFoundException) {
			errorMessage = fileNotFoundException.getMessage();
			throw fileNotFoundException;
		} catch (Exception exception) {
			errorMessage = exception.getMessage();
			throw new AppException("UsersUploadStatus", "writeXLSFile", exception.getMessage(), exception);
		} finally {
			// errorMessage is the shared field, so a message left by an earlier step is logged
			// here as well.
			if (errorMessage != null) {
				userUploadStatusLogger.writeLine(new StringBuilder("Users Upload Status : Running - ").append(errorMessage).toString());
			}
		}
	}

	/**
	 * Reads the whole local file into memory and gets the configuration service for this
	 * organization and user from NodeContext. It then writes the bytes to the file server under
	 * the given folder and the same file name.
	 */
	public void writeFileInServer(int usersUploadStatusId, int userId, int orgId, String remoteFileName,
			String remoteFolderName, String localFilePath, String type) throws AppException {
		String fileServerFilePath = "";
		File file = null;
		byte[] fileData = null;
		try {
			file = new File(localFilePath);
			fileData = FileUtils.readFileToByteArray(file);
			fileServerFilePath = remoteFolderName;
			userUploadStatusLogger.writeLine("Users Upload Status : Writing on file server");
			IConfigurationService service = (IConfigurationService) NodeContext.getContext(orgId, "file",
							userId, "configuration");
			service.writeFile(remoteFileName, fileServerFilePath, fileData);
		} catch (Exception exception) {
			throw new AppException("UsersUploadStatus", "writeFileInServer", exception.getMessage(), exception);
		}
	}

	/**
	 * Requires a non-empty name of at most 50 characters; a 51-character name returns ", UserName
	 * Maximum Length is 50".
	 */
	public String validateUserName(String userName) {
		String statusMessage = "";
		if (userName == null || userName.equals("")) {
			statusMessage = new StringBuilder().append(statusMessage).append(", UserName is Mandatory")
					.toString();
		} else {
			if (userName.length() > 50) {
				statusMessage = new StringBuilder().append(statusMessage)
						.append(", UserName Maximum Length is 50").toString();
			}
		}
		return statusMessage;
	}

	/**
	 * Title is optional; only a length over 100 is reported.
	 */
	public String validateTitle(String title) {
		String statusMessage = "";
		if (!title.equals("")) {
			if (title.length() > 100) {
				statusMessage = new StringBuilder().append(statusMessage)
						.append(", Title Maximum length is 100").toString();
			}
		}
		return statusMessage;
	}

	/**
	 * Allows only letters, dots and whitespace. A name over 50 characters replaces any earlier
	 * message rather than appending to it, so a 60-character name containing a digit returns only
	 * the length message.
	 */
	public String validateFirstName(String firstName) {
		String statusMessage = "";
		if (firstName.equals("") || firstName == null) {
			statusMessage = new StringBuilder().append(statusMessage)
					.append(", FirstName is Mandatory").toString();
		}
		if (!firstName.equals("")) {
			if (!firstName.matches("^[a-zA-Z.\\s]*$")) {
				statusMessage = new StringBuilder().append(statusMessage)
						.append(",  Only Alphabets are allowed for FirstName").toString();
			}
		}
		if (!firstName.equals("")) {
			if (firstName.length() > 50) {
				statusMessage = ", FirstName maximum length is 50";
			}
		}
		return statusMessage;

	}

	/**
	 * Unlike validateFirstName, all three checks append, so one value can produce several
	 * messages.
	 */
	public String validateLastName(String lastName) {
		String statusMessage = "";
		if (lastName.equals("") || lastName == null) {
			statusMessage = new StringBuilder().append(statusMessage).append(", LastName is Mandatory")
					.toString();
		}
		if (!lastName.equals("")) {
			if (!lastName.matches("^[a-zA-Z.\\s]*$")) {
				statusMessage = new StringBuilder().append(statusMessage)
						.append(", Only Alphabets are allowed for LastName").toString();
			}
		}
		if (lastName.length() > 50) {
			statusMessage = new StringBuilder().append(statusMessage).append(", LastName maximum length is 50")
					.toString();
		}
		return statusMessage;
	}

	/**
	 * The length check runs first, then either the mandatory check or InternetAddress validation.
	 * An AddressException replaces everything gathered so far, so a 60-character invalid address
	 * returns only the invalid-email message.
	 */
	public String validateEmailId(String emailId) {
		String statusMessage = "";
		try {
			if (emailId.length() > 50) {
				statusMessage = new StringBuilder().append(statusMessage).append(", EmailId Maximum length is 50")
						.toString();
			}
			if (emailId == null || emailId.equals("")) {
				statusMessage = new StringBuilder().append(statusMessage).append(", EmailId is Mandatory")
						.toString();
			} else if (!emailId.equals("")) {
				InternetAddress emailAddr = new InternetAddress(emailId);
				emailAddr.validate();
			}
		} catch (AddressException ex) {
			statusMessage = ", Invalid Email Id For Example:username@domain.com";
		}
		return statusMessage;
	}

	/**
	 * Checks presence only; save resolves the manager through the DAO.
	 */
	public String validateManager(String manager) {
		String statusMessage = "";
		if (manager.equals("") || manager == null) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Manager Name is mandatory")
					.toString();
		}
		return statusMessage;
	}

	/**
	 * The checks are independent and all append. An empty password therefore gets the mandatory
	 * message together with the minimum length, capital letter and digit messages, and a password
	 * like "abc" gets at least the length, capital and digit messages.
	 */
	public String validatePassword(String password) {
		String specialChars = "(.*[,~,!,@,#,$,%,^,&,*,(,),-,_,=,+,[,{,],},|,;,:,<,>,/,?].*$)";
		String statusMessage = "";
		if (password.equals("") || password == null) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Password is mandatory")
					.toString();
		}
		if (password.length() > 16) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Should not more than 16 characters")
					.toString();
		}
		if (password.length() < 8) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Password should be atleast 8 characters")
					.toString();
		}
		if (!(password.matches("(.*[A-Z].*)"))) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Password should have one capital letter")
					.toString();
		}
		if (!(password.matches("(.*[0-9].*)"))) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Password should contain atleast one number")
					.toString();
		}
		if (!(password.matches(specialChars))) {
			statusMessage = new StringBuilder().append(statusMessage)
					.append(", Password should contain atleast one special character").toString();
		}
		return statusMessage;
	}

	/**
	 * Optional; only a length over 50 is reported.
	 */
	public String validateUserPrincipalName(String userPrincipalName) {
		String statusMessage = "";
		if (!userPrincipalName.equals("")) {
			if (userPrincipalName.length() > 50) {
				statusMessage = new StringBuilder().append(statusMessage).append(", UserPrincipalName maximum length is 50")
						.toString();
			}
		}
		return statusMessage;
	}

	/**
	 * Checks presence only; save resolves the role name to an id with getRoleId.
	 */
	public String validateRole(String role) {
		String statusMessage = "";
		if (role.equals("") || role == null) {
			statusMessage = new StringBuilder().append(statusMessage).append(", Role is Mandatory")
					.toString();
		}
		return statusMessage;
	}

}
