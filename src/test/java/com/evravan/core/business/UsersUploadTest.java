/*
 * Runs the users upload end to end against the test database. A sheet is built in memory,
 * validated and saved, then polled until its background run finishes. The test then checks the
 * created users, the status counts and the generated success, error and log files. The class setup
 * creates one organization, a role and a boss user, and every upload and status lookup carries
 * their ids, so all tests share that state. Files the upload writes under the node install path
 * are collected in a static list and deleted once every test has run.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UserVO;
import com.evravan.core.vo.UsersUploadVO;
import com.evravan.test.TestDatabase;

public class UsersUploadTest {

	/**
	 * Column titles in the order the template offers them. The template test compares the
	 * template's first row to this array joined with '|' plus a trailing '|'.
	 */
	private static final String[] HEADER = { "USER_NAME", "TITLE", "FIRST_NAME", "LAST_NAME", "PASSWORD", "EMAIL_ID",
			"MANAGER", "USER_PRINCIPAL_NAME", "ROLE" };
	/** The name holds "LOG", as a log file's does, to show the success and error files are found all the same. */
	private static final String FILE_NAME = "USR_LOGISTICS_STAFF.xlsx";

	/**
	 * Each test adds its paths before its status assertions run, so the files are still removed
	 * when those assertions fail.
	 */
	private static final List<File> written = new ArrayList<File>();
	private static int orgId;
	private static int bossId;

	@BeforeClass
	public static void setUp() throws Exception {
		// The database must be loaded before the support helpers insert any rows.
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr upload org", false);
		// The role is made under the new organization so the sheet's ROLE column can name it by
		// its text.
		UsersTestSupport.role("usr Upload Clerk", UsersTestSupport.administratorRoleId(), orgId);
		// The boss is the MANAGER named in every sheet row and the logged-in user of every upload
		// and profile.
		bossId = UsersTestSupport.user("usr_up_boss", UsersTestSupport.administratorRoleId(), 0, orgId).getUserId();
	}

	@AfterClass
	public static void removeFiles() {
		// File.delete returns false rather than throwing when a listed file was never written, so
		// extra paths are harmless.
		for (File file : written) {
			file.delete();
		}
	}

	/**
	 * Each vararg array becomes one row, with one string cell per entry from column zero, so the
	 * first array acts as the header. Rows may differ in length.
	 */
	private static byte[] workbook(String[]... rows) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet("users");
			for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
				Row row = sheet.createRow(rowIndex);
				for (int column = 0; column < rows[rowIndex].length; column++) {
					row.createCell(column).setCellValue(rows[rowIndex][column]);
				}
			}
			// ByteArrayOutputStream needs no flush, so the bytes are complete as soon as write
			// returns.
			workbook.write(bytes);
			return bytes.toByteArray();
		}
	}

	/**
	 * Status lookups through profile() find this upload only because both use the same
	 * organization and boss.
	 */
	private static UsersUploadVO upload(String fileName, byte[] content) {
		UsersUploadVO usersUploadVO = new UsersUploadVO();
		usersUploadVO.setFileName(fileName);
		usersUploadVO.setObjectContent(content);
		usersUploadVO.setOrgId(orgId);
		usersUploadVO.setLoggedUserId(bossId);
		return usersUploadVO;
	}

	private static UserProfileVO profile() {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(orgId);
		userProfileVO.setUserId(bossId);
		userProfileVO.setLoggedUserId(bossId);
		return userProfileVO;
	}

	/** The upload of the file as the status page lists it, once its thread has finished. */
	private static UsersUploadVO finished(String fileName) throws Exception {
		// save runs the upload in a thread and returns at once, so this polls every 200 ms for up
		// to two minutes before giving up.
		long deadline = System.currentTimeMillis() + 120_000;
		while (System.currentTimeMillis() < deadline) {
			List<AppVO> uploads = new UsersUpload().fetch(profile());
			// A null list from fetch is treated as empty, so the loop keeps waiting instead of
			// failing.
			for (AppVO appVO : uploads == null ? new ArrayList<AppVO>() : uploads) {
				UsersUploadVO usersUploadVO = (UsersUploadVO) appVO;
				// Uploads are matched by file name, so each test needs a distinct name. Any status
				// other than RUNNING ends the wait, and the caller then asserts that it is
				// COMPLETED.
				if (usersUploadVO.getFileName().equals(fileName) && !"RUNNING".equals(usersUploadVO.getStatus())) {
					return usersUploadVO;
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("the upload of " + fileName + " did not finish");
	}

	/**
	 * Each row becomes one string of every cell's text followed by '|', so a row holding a and b
	 * gives a|b|. Because getStringCellValue is used, every cell must hold text.
	 */
	private static List<String> rows(byte[] workbook) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(workbook))) {
			for (Row row : book.getSheetAt(0)) {
				StringBuilder text = new StringBuilder();
				row.forEach(cell -> text.append(cell.getStringCellValue()).append('|'));
				rows.add(text.toString());
			}
		}
		return rows;
	}

	@Test
	public void createsTheValidUsersOfASheetAndReportsTheRest() throws Exception {
		UsersUpload usersUpload = new UsersUpload();
		// Three rows: a valid one, one breaking several field rules, and one reusing the boss's
		// username. That mix yields 1 success and 2 errors.
		UsersUploadVO usersUploadVO = upload(FILE_NAME, workbook(HEADER,
				new String[] { "USR_Up_Anna", "Ms", "Anna", "Smith", "Secret#12", "usr_up_anna@evravan.test", "usr_up_boss",
						"anna@upn.evravan.test", "usr Upload Clerk" },
				new String[] { "usr_up_bob", "Mr", "Bob1", "Jones", "weak", "not-an-email", "usr_up_boss", "",
						"usr Upload Clerk" },
				new String[] { "usr_up_boss", "Mr", "Boss", "Again", "Secret#12", "usr_up_boss@evravan.test",
						"usr_up_boss", "", "usr Upload Clerk" }));
		assertTrue(usersUpload.validate(usersUploadVO));
		usersUpload.save(usersUploadVO);

		UsersUploadVO status = finished(FILE_NAME);
		int statusId = status.getUsersUploadStatusId();
		File node = new File(BaseConstants.NODE_INSTALL_PATH);
		// Output names are the input's base name, then the status id and a suffix, with the
		// input's extension kept.
		written.add(new File(node, "core/Users/Success/USR_LOGISTICS_STAFF_" + statusId + "_SUCCESS.xlsx"));
		written.add(new File(node, "core/Users/Error/USR_LOGISTICS_STAFF_" + statusId + "_ERROR.xlsx"));
		written.add(new File(node, "EXECUTION_LOGS/USERS_UPLOAD_DEVELOPER_LOG_" + statusId + ".log"));
		assertEquals("COMPLETED", status.getStatus());
		assertEquals("1", status.getSuccessRecords());
		assertEquals("2", status.getErrorRecords());

		// The row gave USR_Up_Anna but the query looks for usr_up_anna, so the upload is expected
		// to store usernames lower-cased.
		int annId = (int) number("SELECT USER_ID FROM COR_USERS WHERE USERNAME = 'usr_up_anna'");
		UserVO anna = (UserVO) new User().fetch(annId, orgId);
		assertEquals("usr Upload Clerk", anna.getRole());
		assertEquals("usr_up_boss", anna.getManager());
		assertEquals(0, number("SELECT COUNT(*) FROM COR_USERS WHERE USERNAME = 'usr_up_bob'"));

		// Header plus one row per created user, with the result text appended as the last cell.
		List<String> success = rows(usersUpload.generateUserSuccessFile(profile(), statusId, FILE_NAME));
		assertEquals(2, success.size());
		assertTrue(success.get(1), success.get(1).startsWith("USR_Up_Anna|") && success.get(1).endsWith(
				"|SUCCESS : Created Successfully|"));
		// Header plus two error rows in sheet order. Bob's row gathers all its field messages in
		// one place, and the repeated boss row carries the existing-username message.
		List<String> errors = rows(usersUpload.generateUserErrorFile(profile(), statusId, FILE_NAME));
		assertEquals(3, errors.size());
		assertTrue(errors.get(1), errors.get(1).contains("Only Alphabets are allowed for FirstName")
				&& errors.get(1).contains("Password should be atleast 8 characters")
				&& errors.get(1).contains("Invalid Email Id"));
		assertTrue(errors.get(2), errors.get(2).contains("Username already exists"));
		String log = new String(usersUpload.generateUserLogFile(profile(), statusId, FILE_NAME));
		assertTrue(log, log.contains("Users Upload Status : Completed Successfully"));
	}

	@Test
	public void uploadsASheetWhoseNameHoldsSeveralDots() throws Exception {
		// A name with several dots shows how the base name and the extension are split.
		String fileName = "usr.staff.2024.xlsx";
		UsersUpload usersUpload = new UsersUpload();
		UsersUploadVO usersUploadVO = upload(fileName, workbook(HEADER,
				new String[] { "usr_up_carl", "Mr", "Carl", "Berg", "Secret#12", "usr_up_carl@evravan.test", "usr_up_boss",
						"carl@upn.evravan.test", "usr Upload Clerk" }));
		assertTrue(usersUpload.validate(usersUploadVO));
		usersUpload.save(usersUploadVO);

		UsersUploadVO status = finished(fileName);
		int statusId = status.getUsersUploadStatusId();
		File node = new File(BaseConstants.NODE_INSTALL_PATH);
		// The expected name takes the text before the first dot as the base and the text between
		// the first and second dots as the extension. So usr.staff.2024.xlsx gives
		// usr_<id>_SUCCESS.staff.
		written.add(new File(node, "core/Users/Success/usr_" + statusId + "_SUCCESS.staff"));
		written.add(new File(node, "EXECUTION_LOGS/USERS_UPLOAD_DEVELOPER_LOG_" + statusId + ".log"));
		assertEquals("COMPLETED", status.getStatus());
		assertEquals("1", status.getSuccessRecords());
		assertEquals(1, number("SELECT COUNT(*) FROM COR_USERS WHERE USERNAME = 'usr_up_carl'"));
	}

	@Test
	public void refusesASheetWithoutTheUserColumns() throws Exception {
		try {
			// Only three titles are given, and EMAIL is not EMAIL_ID, so seven required columns
			// are missing.
			new UsersUpload().validate(upload("usr_short.xlsx", workbook(new String[] { "USER_NAME", "TITLE", "EMAIL" })));
			fail("a sheet without the user columns was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0053", businessException.getMessageVOList().get(0).getCode());
			// The missing titles come in HEADER order, each followed by a comma, including the
			// last.
			assertEquals("FIRST_NAME,LAST_NAME,PASSWORD,EMAIL_ID,MANAGER,USER_PRINCIPAL_NAME,ROLE,",
					businessException.getMessageVOList().get(0).getArg1());
		}
	}

	@Test
	public void offersTheTemplateSheet() throws Exception {
		byte[] template = new UsersUpload().generateUsersUploadInputFile(profile());
		// The template path is named by organization and user ids. rows() opens it through
		// WorkbookFactory, which detects the format from the bytes.
		written.add(new File(BaseConstants.NODE_INSTALL_PATH,
				"core/Users/Template/USERS_UPLOAD_" + orgId + "_" + bossId + "_TEMPLATE.xls"));
		// The template's first row must match the header exactly, in order and with no extra
		// columns.
		assertEquals(String.join("|", HEADER) + "|", rows(template).get(0));
	}
}
