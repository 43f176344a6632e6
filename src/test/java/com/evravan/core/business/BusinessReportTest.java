/*
 * Drives BusinessReportBusiness through folders that hold views and dashboards. Folders are saved
 * with saveFolder; views and dashboards made by OrgAppsFixture are placed with saveViews, then
 * listed with fetchAll, renamed, moved and deleted. Each test's user comes from OrgAppsFixture
 * with view and dashboard grants, and every name passes through OrgAppsFixture.unique. The helpers
 * build the JSON arrays that saveViews and moveToDirectory read.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.core.vo.BusinessReportVO;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evravan.test.TestDatabase;

public class BusinessReportTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	private static UserProfileVO reporter(String name) throws Exception {
		UserProfileVO user = OrgAppsFixture.user(name);
		// IMPORT, EXPORT and Execute on views, Execute on dashboards
		OrgAppsFixture.grant(user, "BI_VIEWS", 10101);
		OrgAppsFixture.grant(user, "BI_DASHBOARDS", 1);
		return user;
	}

	/**
	 * Saves a folder under parentId, where these tests use 0 for the top level. It then checks
	 * that the save filled in the creation date and returns the new id.
	 */
	private static int folder(UserProfileVO user, String name, int parentId) throws Exception {
		BusinessReportVO folderVO = new BusinessReportVO();
		folderVO.setType("folder");
		folderVO.setName(name);
		folderVO.setDisplayName(name + " shown");
		folderVO.setParentId(parentId);
		folderVO.setCreatedBy(user.getUserId());
		folderVO.setCreatedOn(new AppTimestamp(System.currentTimeMillis()));
		BusinessReportVO saved = new BusinessReportBusiness().saveFolder(folderVO, user);
		assertTrue(saved.getCreatedDate() != null);
		return saved.getBusinessReportId();
	}

	/**
	 * Each view gets a guid made from its id: views(5) gives [{"viewId":5,"guid":"g-5"}], and
	 * getViewGUID later returns that guid.
	 */
	private static String views(int... viewIds) throws Exception {
		JsonArray array = new JsonArray();
		for (int viewId : viewIds) {
			JsonObject view = new JsonObject();
			view.addProperty("viewId", viewId);
			view.addProperty("guid", "g-" + viewId);
			array.add(view);
		}
		return array.toString();
	}

	/**
	 * Same shape without a guid: dashboards(7) gives [{"dashboardId":7}].
	 */
	private static String dashboards(int... dashboardIds) {
		JsonArray array = new JsonArray();
		for (int dashboardId : dashboardIds) {
			JsonObject dashboard = new JsonObject();
			dashboard.addProperty("dashboardId", dashboardId);
			array.add(dashboard);
		}
		return array.toString();
	}

	/**
	 * The type is view, DSB or folder, and folders carry reference id 0 here. get() throws if
	 * nothing matches.
	 */
	private static BusinessReportVO entry(List<BusinessReportVO> entries, String type, int referenceId) {
		return entries.stream().filter(entry -> type.equals(entry.getType()) && entry.getReferenceId() == referenceId)
				.findFirst().get();
	}

	/**
	 * Only the id matching the entry's type is filled, so a view with reference id 42 gives viewId
	 * 42 and dashboardId 0, and a folder gives 0 for both. The display name goes into both name
	 * fields.
	 */
	private static JsonObject move(BusinessReportVO entry) {
		JsonObject move = new JsonObject();
		move.addProperty("viewId", "view".equals(entry.getType()) ? entry.getReferenceId() : 0);
		move.addProperty("dashboardId", "DSB".equals(entry.getType()) ? entry.getReferenceId() : 0);
		move.addProperty("viewDisplayName", entry.getDisplayName());
		move.addProperty("dashboardDisplayName", entry.getDisplayName());
		move.addProperty("folderName", entry.getName());
		move.addProperty("businessReportId", entry.getBusinessReportId());
		return move;
	}

	@Test
	public void keepsViewsAndDashboardsInFolders() throws Exception {
		UserProfileVO user = reporter("Reporter");
		BusinessReportBusiness reports = new BusinessReportBusiness();
		String name = OrgAppsFixture.unique("Quarterly");
		int folderId = folder(user, name, 0);
		int viewId = OrgAppsFixture.view(user, OrgAppsFixture.unique("Revenue"), 0);
		int dashboardId = OrgAppsFixture.dashboard(user, OrgAppsFixture.unique("Board"), 0);
		assertTrue(reports.fetchAllUnAssignedViews("", user).contains("\"viewId\":" + viewId));

		reports.saveViews(views(viewId), dashboards(dashboardId), folderId, user);

		List<BusinessReportVO> entries = reports.fetchAll(folderId, user);
		assertEquals(2, entries.size());
		BusinessReportVO view = entry(entries, "view", viewId);
		assertEquals("bar", view.getViewChartType());
		assertEquals("g-" + viewId, view.getViewGUID());
		// The private privilege map and the update privilege come from the grants made in
		// reporter().
		assertEquals(Map.of("IMPORT", "Y", "EXPORT", "Y", "EXECUTE", "Y"), view.getRecordPrivatePrivilegeMap());
		assertEquals("1", view.getRecordPrivilegeVO().getCanUpdate());
		assertTrue(entry(entries, "DSB", dashboardId).getDisplayName().startsWith("Board"));
		// No view is left to offer, which the business class answers with null.
		assertEquals(null, reports.fetchAllUnAssignedViews(String.valueOf(viewId), user));
		// The dashboard disappears only when its id is passed to be left out. With an empty string
		// it is offered again, even though it now sits in a folder.
		assertTrue(!reports.fetchAllUnAssignedDashboards(String.valueOf(dashboardId), user)
				.contains("\"dashboardId\":" + dashboardId));
		assertTrue(reports.fetchAllUnAssignedDashboards("", user).contains("\"dashboardId\":" + dashboardId));

		// Under parent 0 the upper-cased name still matches and the folder's id comes back, so the
		// lookup ignores case.
		assertEquals(folderId, reports.doesFolderNameAlreadyExists(0, name.toUpperCase(), user));
		assertTrue(reports.updateFolderDetails(folderId, name + " renamed", "Renamed", user));
		assertTrue(reports.fetchAllFolderDetails(0, user).stream()
				.anyMatch(folder -> "Renamed".equals(((Map<?, ?>) folder).get("displayName"))));

		int archiveId = folder(user, OrgAppsFixture.unique("Archive"), 0);
		JsonArray moves = new JsonArray();
		moves.add(move(view));
		assertTrue(reports.moveToDirectory(archiveId, moves.toString(), user));
		assertEquals(List.of(viewId), reports.fetchAll(archiveId, user).stream().map(BusinessReportVO::getReferenceId)
				.collect(Collectors.toList()));

		// delete takes business report ids joined by commas, here the dashboard entry and the
		// archive folder. With the view already moved out, the first folder is then empty, and
		// number() answers -1 for the archive's missing row.
		assertTrue(reports.delete(entry(entries, "DSB", dashboardId).getBusinessReportId() + "," + archiveId, user));
		assertEquals(0, reports.fetchAll(folderId, user).size());
		assertEquals(-1, OrgAppsFixture.number("SELECT 1 FROM BI_BUSINESS_REPORTS WHERE BUSINESS_REPORT_ID = ?", archiveId));
	}

	@Test
	public void movesNothingTheTargetFolderAlreadyHolds() throws Exception {
		UserProfileVO user = reporter("Mover");
		BusinessReportBusiness reports = new BusinessReportBusiness();
		int targetId = folder(user, OrgAppsFixture.unique("Target"), 0);
		int sourceId = folder(user, OrgAppsFixture.unique("Source"), 0);
		// The apostrophe carries a quote character through the save, the move check and the name
		// lookup.
		String sharedName = OrgAppsFixture.unique("O'Brien");
		folder(user, sharedName, targetId);
		int movingFolderId = folder(user, sharedName, sourceId);
		int viewId = OrgAppsFixture.view(user, OrgAppsFixture.unique("Margin"), 0);
		// A dashboard and a view may share an id: the dashboard in the target does not hold the view.
		int twinId = 94000 + viewId;
		// twinId is offset from viewId, so one explicit id, different from viewId, is given to
		// both a dashboard and a view; for example, viewId 17 gives 94017.
		OrgAppsFixture.dashboard(user, OrgAppsFixture.unique("Twin board"), twinId);
		OrgAppsFixture.view(user, OrgAppsFixture.unique("Twin view"), twinId);
		// The target holds view viewId and dashboard twinId; the source holds views viewId and
		// twinId and no dashboards.
		reports.saveViews(views(viewId), dashboards(twinId), targetId, user);
		reports.saveViews(views(viewId, twinId), "[]", sourceId, user);
		List<BusinessReportVO> sourceEntries = reports.fetchAll(sourceId, user);

		// Both the view and the folder clash with target entries, so the whole move fails with
		// APP1_0047. It carries one reason per clash, in the asserted order, each naming the
		// entry.
		JsonArray moves = new JsonArray();
		moves.add(move(entry(sourceEntries, "view", viewId)));
		moves.add(move(entry(sourceEntries, "folder", 0)));
		try {
			reports.moveToDirectory(targetId, moves.toString(), user);
			fail("entries the target folder holds were moved into it");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0047", businessException.getMessageVO().getCode());
			List<MessageVO> reasons = businessException.getMessageVOList();
			assertEquals(List.of("APP1_0045", "APP1_0046"), reasons.stream().map(MessageVO::getCode)
					.collect(Collectors.toList()));
			assertEquals(entry(sourceEntries, "view", viewId).getDisplayName(), reasons.get(0).getArg1());
			assertEquals(sharedName, reasons.get(1).getArg1());
		}
		// The source still answers the moving folder's id, so the refused move left it in place.
		assertEquals(movingFolderId, reports.doesFolderNameAlreadyExists(sourceId, sharedName, user));

		// The target's twin is a dashboard, so the view with the same id is no clash and moves.
		JsonArray twinMove = new JsonArray();
		twinMove.add(move(entry(sourceEntries, "view", twinId)));
		assertTrue(reports.moveToDirectory(targetId, twinMove.toString(), user));
	}
}
