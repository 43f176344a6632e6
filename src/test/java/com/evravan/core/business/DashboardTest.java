/*
 * Tests how dashboards are assigned to users per application and then looked up, against the
 * shared test database. OrgAppsFixture creates each test's user, its grant on BI_DASHBOARDS and
 * dashboards with unique names, so tests do not see one another's rows.
 * UserDashboardAssignmentBusiness saves, lists and deletes a user's assignments for an application
 * short code, and DashboardBusiness reads back the default dashboard and the user's dashboards as
 * a JSON string. The first test walks one user through save, replace and delete in that order,
 * each step checked through both classes.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.core.vo.ApplicationVO;
import com.evravan.core.vo.UserDashboardAssignmentVO;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evravan.test.TestDatabase;

public class DashboardTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * Each value object assigns one dashboard, and "Y" marks the default. Every assignment uses
	 * the APPORG short code, the same one the tests pass to save and the lookups.
	 */
	private static UserDashboardAssignmentVO assignment(UserProfileVO user, int dashboardId, String isDefault) {
		UserDashboardAssignmentVO assignmentVO = new UserDashboardAssignmentVO();
		assignmentVO.setUserIdp(user.getUserId());
		assignmentVO.setDashboardIds(dashboardId);
		assignmentVO.setIsDefault(isDefault);
		assignmentVO.setAppShortCode("APPORG");
		return assignmentVO;
	}

	@Test
	public void assignsDefaultAndOtherDashboardsToAUserPerApplication() throws Exception {
		UserProfileVO user = OrgAppsFixture.user("Dashboard User");
		OrgAppsFixture.grant(user, "BI_DASHBOARDS", 1);
		int sales = OrgAppsFixture.dashboard(user, OrgAppsFixture.unique("Sales"), 0);
		int stock = OrgAppsFixture.dashboard(user, OrgAppsFixture.unique("Stock"), 0);
		UserDashboardAssignmentBusiness assignments = new UserDashboardAssignmentBusiness();
		DashboardBusiness dashboards = new DashboardBusiness();

		List<Object> chosen = new ArrayList<>(List.of(assignment(user, sales, "Y"), assignment(user, stock, "N")));
		// The saved rows come back under the "userDashboardAssignmentVO" key, each with its
		// generated id.
		Map<String, Object> saved = assignments.save(chosen, user, "APPORG");
		assertTrue(((List<?>) saved.get("userDashboardAssignmentVO")).stream()
				.allMatch(vo -> ((UserDashboardAssignmentVO) vo).getUserDashboardId() > 0));

		// The default is the dashboard flagged "Y"; for an application with no assignments the
		// result is 0.
		assertEquals(sales, dashboards.getDefaultDashboard(user, "APPORG"));
		assertEquals(0, dashboards.getDefaultDashboard(user, "OTHERORG"));
		// The JSON string holds a "userDashboards" array; its order is not fixed, so the first
		// entry may be either dashboard.
		JsonArray userDashboards = JsonParser.parseString(dashboards.getUserDashboards(user, "APPORG")).getAsJsonObject()
				.getAsJsonArray("userDashboards");
		assertEquals(2, userDashboards.size());
		JsonObject first = userDashboards.get(0).getAsJsonObject();
		assertTrue(first.get("dashboardId").getAsInt() == sales || first.get("dashboardId").getAsInt() == stock);
		// The count of two matches the two dashboards saved for this user.
		assertEquals(2, ((Number) assignments.fetchUsersByOrgId(user).get(0).get("assignedDSDCount")).intValue());

		// Saving again replaces the user's assignments in that application.
		assignments.save(new ArrayList<>(List.of(assignment(user, stock, "Y"))), user, "APPORG");
		assertEquals(stock, dashboards.getDefaultDashboard(user, "APPORG"));
		// The list holds assigned and unassigned dashboards alike; after the replacing save, Sales
		// shows up with no userIdp.
		List<Map<String, Object>> listed = assignments.fetchAssignedAndUnassignedDashboard(user, "APPORG");
		assertEquals(List.of(sales, stock), listed.stream().map(row -> ((Number) row.get("dashboardId")).intValue())
				.sorted().collect(Collectors.toList()));
		Map<String, Object> unassigned = listed.stream()
				.filter(row -> ((Number) row.get("dashboardId")).intValue() == sales).findFirst().get();
		assertNull(unassigned.get("userIdp"));

		// Deleting clears every assignment of the user in APPORG: the default falls back to 0 and
		// the array is empty.
		assertTrue(assignments.deleteAssignedDashboard(user, "APPORG"));
		assertEquals(0, dashboards.getDefaultDashboard(user, "APPORG"));
		assertEquals("{\"userDashboards\":[]}", dashboards.getUserDashboards(user, "APPORG"));
	}

	@Test
	public void offersOnlyDashboardsTheUserMayExecute() throws Exception {
		UserProfileVO user = OrgAppsFixture.user("Dashboard Viewer");
		OrgAppsFixture.grant(user, "BI_DASHBOARDS", 1);
		int runnable = OrgAppsFixture.dashboard(user, OrgAppsFixture.unique("Runnable"), 0);
		int viewOnly = OrgAppsFixture.dashboard(user, OrgAppsFixture.unique("ViewOnly"), 0);
		// Clearing PRIVATE_PRIVILEGE on the security row joined by the dashboard's GUID leaves
		// View Only out of the offered list, while Runnable stays in it.
		TestDatabase.update("UPDATE BI_DASHBOARDS_S SET PRIVATE_PRIVILEGE = 0 WHERE RECORD_GUID = "
				+ "(SELECT GUID FROM BI_DASHBOARDS WHERE DASHBOARD_ID = ?)", viewOnly);
		// The stranger holds the same grant but created neither dashboard, and Runnable is not
		// offered to it.
		UserProfileVO stranger = OrgAppsFixture.user("Dashboard Stranger");
		OrgAppsFixture.grant(stranger, "BI_DASHBOARDS", 1);

		List<Integer> offered = new UserDashboardAssignmentBusiness().fetchAssignedAndUnassignedDashboard(user, "APPORG")
				.stream().map(row -> ((Number) row.get("dashboardId")).intValue()).collect(Collectors.toList());
		assertTrue(offered.contains(runnable));
		assertTrue(!offered.contains(viewOnly));
		assertTrue(new UserDashboardAssignmentBusiness().fetchAssignedAndUnassignedDashboard(stranger, "APPORG").stream()
				.noneMatch(row -> ((Number) row.get("dashboardId")).intValue() == runnable));
	}

	@Test
	public void listsTheApplicationsOfTheUser() throws Exception {
		UserProfileVO user = OrgAppsFixture.user("App User");
		ApplicationVO applicationVO = new ApplicationVO();
		applicationVO.setApplicationName(OrgAppsFixture.unique("Dash App"));
		applicationVO.setDisplayName(applicationVO.getApplicationName());
		// The short code carries the user id so it differs between users.
		applicationVO.setShortCode("DA" + user.getUserId());
		applicationVO.setOrgId(1);
		applicationVO.setLoggedUserId(7);
		applicationVO = (ApplicationVO) new Application().save(applicationVO);
		// Links the user to the application directly in the table; fetchAppList then returns the
		// linked application's short code.
		TestDatabase.update("INSERT INTO COR_USER_APP_A (USER_APP_A_ID, USER_ID_P, APPLICATION_ID_S, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (nextval('user_app_a_id_seq'), ?, ?, 0, 0)", user.getUserId(), applicationVO.getApplicationId());

		assertEquals(List.of("DA" + user.getUserId()), new UserDashboardAssignmentBusiness().fetchAppList(user));
	}
}
