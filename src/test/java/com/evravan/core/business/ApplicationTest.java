/*
 * Saves, fetches and lists applications through Application, and checks the uniqueness of name,
 * short code and display name regardless of case. Test applications belong to organization 1 and
 * are created by user 7 on a schema loaded once for the class. Each test uses its own names so
 * saved rows do not clash across tests.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.vo.ApplicationVO;
import com.evravan.test.TestDatabase;

public class ApplicationTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * Builds an unsaved WEB application with IsActive "N"; the fetched row later shows that save
	 * does not keep this flag.
	 */
	private static ApplicationVO application(String name, String shortCode, String displayName) {
		ApplicationVO applicationVO = new ApplicationVO();
		applicationVO.setApplicationName(name);
		applicationVO.setShortCode(shortCode);
		applicationVO.setDisplayName(displayName);
		applicationVO.setApplicationType("WEB");
		applicationVO.setIsActive("N");
		applicationVO.setOrgId(1);
		applicationVO.setLoggedUserId(7);
		return applicationVO;
	}

	@Test
	public void savesFetchesAndListsApplications() throws Exception {
		Application application = new Application();
		ApplicationVO saved = (ApplicationVO) application.save(application("Sales App org", "SAORG", "Sales org"));
		assertTrue(saved.getApplicationId() > 0);

		ApplicationVO fetched = (ApplicationVO) application.fetch(saved.getApplicationId(), 1);
		assertEquals("Sales App org", fetched.getApplicationName());
		assertEquals("SAORG", fetched.getShortCode());
		// Though built with "N", the saved application reads back as active "Y", and createdBy
		// takes the logged user 7.
		assertEquals("Y", fetched.getIsActive());
		assertEquals(7, fetched.getCreatedBy());

		List<AppVO> all = application.fetchAll(1);
		assertTrue(all.stream().map(vo -> ((ApplicationVO) vo).getApplicationName()).collect(Collectors.toList())
				.contains("Sales App org"));

		// An application with a logo and a mobile app keeps both linked when it is saved again.
		TestDatabase.update("INSERT INTO COR_APPLICATION_LOGOS (APPLICATION_ID, APPLICATION_SOURCE_LOGO_PATH) VALUES (?, 'logo.png')",
				saved.getApplicationId());
		TestDatabase.update("INSERT INTO COR_MOBILE_APPS (MOBILE_APP_ID, APPLICATION_ID, DEVICE_TYPE) VALUES (1601, ?, 'ANDROID')",
				saved.getApplicationId());
		fetched = (ApplicationVO) application.fetch(saved.getApplicationId(), 1);
		fetched.setDescription("renamed");
		// Org and logged user are set again on the fetched VO before it is saved a second time.
		fetched.setOrgId(1);
		fetched.setLoggedUserId(7);
		application.save(fetched);
		assertEquals("renamed", TestDatabase.value("SELECT DESCRIPTION FROM COR_APPLICATIONS WHERE APPLICATION_ID = ?",
				saved.getApplicationId()));
		// After the update exactly one logo row and the mobile app 1601 remain linked, so the save
		// neither duplicates nor drops them.
		assertEquals(1, TestDatabase.number("SELECT COUNT(*) FROM COR_APPLICATION_LOGOS WHERE APPLICATION_ID = ?",
				saved.getApplicationId()));
		assertEquals(1, TestDatabase.number("SELECT COUNT(*) FROM COR_MOBILE_APPS WHERE MOBILE_APP_ID = 1601 AND APPLICATION_ID = ?",
				saved.getApplicationId()));
	}

	@Test
	public void rejectsATakenNameShortCodeOrDisplayNameIgnoringCase() throws Exception {
		Application application = new Application();
		application.save(application("Stock App org", "STORG", "Stock org"));
		try {
			// Name and short code differ from the saved ones only by case, and both clash: the
			// exception lists APP1_0002 then APP1_0012. The different display name adds no code.
			application.save(application("STOCK APP ORG", "storg", "Other Stock org"));
			fail("an application with a taken name and short code was saved");
		} catch (BusinessException businessException) {
			assertEquals(List.of("APP1_0002", "APP1_0012"), businessException.getMessageVOList().stream()
					.map(MessageVO::getCode).collect(Collectors.toList()));
		}
		try {
			// doesDisplayNameAlreadyExist on its own reports APP1_0003 for a display name that
			// differs only by case.
			application.doesDisplayNameAlreadyExist(application("New App org", "NAORG", "stock ORG"));
			fail("a taken display name was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0003", businessException.getMessageVO().getCode());
		}
		// An application does not clash with itself when it is checked again.
		ApplicationVO own = application("Stock App org", "STORG", "Stock org");
		// The saved id is looked up from fetchAll by name; with its own id set, validate returns
		// false, meaning no clash is found.
		own.setApplicationId(((ApplicationVO) application.fetchAll(1).stream()
				.filter(vo -> "Stock App org".equals(((ApplicationVO) vo).getApplicationName())).findFirst().get())
				.getApplicationId());
		assertEquals(false, application.validate(own));
	}
}
