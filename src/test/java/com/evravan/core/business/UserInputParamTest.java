/*
 * Exercises UserInputParam, which saves the values a user gives for a job's input parameters and
 * offers them back in the job's form. It also covers the ExecutableImplementer and AppIterator
 * pieces the form relies on. layData lays the shared assignment fixture and then inserts an
 * executable object and a job type naming SalesReportExecutable as implementer and UserInputAgent
 * as input bean. It also inserts two static value sets: a pop-up one with a single region and a
 * select-box one with two formats. The save helper stores values under a caller execution id, and
 * each test uses its own id (7, 8 or 9) so their saved values never overlap.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.SpringUtils;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.InputParamVO;
import com.evravan.core.vo.InputParamValueVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

public class UserInputParamTest {

	/**
	 * Shared acting user for every test. It is filled in layData, which JUnit runs before any test
	 * reads it.
	 */
	private static final UserProfileVO USER = new UserProfileVO();

	@BeforeClass
	public static void layData() throws Exception {
		AssignmentFixture.lay();
		USER.setOrgId(1);
		USER.setUserId(AssignmentFixture.USER_ID);
		USER.setLoggedUserId(AssignmentFixture.USER_ID);
		// The job type row names the implementer and the user-input class by their runtime class
		// names, so renaming those classes keeps the fixture in step. The select-box value set
		// maps labels to values, which the form later returns as Excel to xlsx.
		AssignmentFixture.execute(
				"INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, OBJECT_TYPE, GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (96401, 'ASG_SALES_REPORT', 'ASG Sales Report', 'EXECUTABLE', 'asg-obj-sales', 0, 0)",
				"INSERT INTO COR_EXECUTABLE_JOB_TYPES (EXECUTABLE_JOB_TYPE_ID, PFM_OBJECT_ID, IMPLEMENTER_CLASS_PATH, APP_SHORT_CODE, USER_INPUT_BEAN_ID) "
						+ "VALUES (96401, 96401, '" + SalesReportExecutable.class.getName() + "', 'COR', '" + UserInputAgent.class.getName() + "')",
				"INSERT INTO COR_VALUE_SETS (VALUE_SET_ID, NAME, DISPLAY_NAME, VALUE_SET_TYPE, COMPONENT_TYPE, IS_ACTIVE, CREATED_BY, LAST_MODIFIED_BY) VALUES "
						+ "(96301, 'ASG_REGIONS', 'Regions', 'static', 'popUp', 'Y', 0, 0), (96302, 'ASG_FORMATS', 'Formats', 'static', 'selectBox', 'Y', 0, 0)",
				"INSERT INTO COR_VS_STATIC_VALUES (VS_STATIC_VALUE_ID, VALUE_SET_ID, LABEL, VALUE) VALUES ('asg-vs-1', 96301, 'North', 'N'), "
						+ "('asg-vs-2', 96302, 'PDF', 'pdf'), ('asg-vs-3', 96302, 'Excel', 'xlsx')");
	}

	/**
	 * Builds one value to save, with the display structure set to the parameter name. The data
	 * type and value set name are checked on reload: the second test shows a value saved with a
	 * different one is not offered back.
	 */
	private static InputParamValueVO value(String name, String value, DataTypeEnum dataType, String valueSetName) {
		InputParamValueVO inputParamValueVO = new InputParamValueVO();
		inputParamValueVO.setParameterName(name);
		inputParamValueVO.setParameterValue(value);
		inputParamValueVO.setDataType(dataType);
		inputParamValueVO.setValueSetName(valueSetName);
		inputParamValueVO.setDisplayStructure(name);
		return inputParamValueVO;
	}

	/** Saves the values a user gave for a job run by the given caller execution. */
	private static int save(int callerExecutionId, InputParamValueVO... values) throws Exception {
		InputParamVO inputParamVO = new InputParamVO();
		// Object type JOB plus the caller execution id ties the values to one run.
		// getInputParamJSON later looks them up with the same JOB and id pair.
		inputParamVO.setObjectType("JOB");
		inputParamVO.setObjectTypeId(callerExecutionId);
		inputParamVO.setLoggedUserId(AssignmentFixture.USER_ID);
		inputParamVO.setInputParamValueVOList(List.of(values));
		// Returns the generated input param id that the tests look up again.
		return new UserInputParam().inputParamsSave(inputParamVO, USER);
	}

	@Test
	public void offersTheJobsParametersWithTheValuesLastGiven() throws Exception {
		// Two of these values are for parameters the job defines. Report#Obsolete is for one it
		// does not, and the reload below removes it.
		int inputParamId = save(7, value("Report#Region", "North", DataTypeEnum.String, "ASG_REGIONS"),
				value("Report#Rows", "100", DataTypeEnum.Integer, null),
				value("Report#Obsolete", "x", DataTypeEnum.String, null));
		assertTrue(inputParamId > 0);
		// Saving also records one execution row, with EXECUTION_ID 0, for the new input param id.
		assertEquals(1, AssignmentFixture.count(
				"SELECT COUNT(*) FROM COR_INPUT_PARAM_EXECUTIONS WHERE INPUT_PARAM_ID = ? AND EXECUTION_ID = 0", inputParamId));

		// Building the form initializes the implementer, and SalesReportExecutable records the
		// arguments it was given in its static initializedWith string, checked next.
		JSONObject form = new JSONObject(new UserInputParam().getInputParamJSON("ASG Sales Report",
				AssignmentFixture.USER_ID, 96401, 7, "ASG_SALES_REPORT", "JOB", USER));
		assertEquals("96001/96401/7/ASG Sales Report/1/", SalesReportExecutable.initializedWith);
		assertEquals(inputParamId, form.getInt("inputParamId"));
		assertEquals("North", form.getJSONArray("Report#Region").getJSONObject(0).get("parameterValue"));
		assertEquals("100", form.getJSONArray("Report#Rows").getJSONObject(0).get("parameterValue"));
		// Report#Format had no saved value, so its entry carries no parameterValue key at all. Its
		// options come from the select-box value set, keyed by label.
		assertFalse(form.getJSONArray("Report#Format").getJSONObject(0).has("parameterValue"));
		assertEquals("xlsx", form.getJSONObject("selectBoxMap").getJSONObject("Report#Format").get("Excel"));
		assertEquals("ASG_REGIONS", form.getJSONObject("valueSetMap").getJSONObject("valueSetMap")
				.getJSONObject("Report#Region").get("name"));
		// a saved parameter the job no longer has is removed
		assertEquals(0, AssignmentFixture.count(
				"SELECT COUNT(*) FROM COR_INPUT_PARAM_VALUES WHERE INPUT_PARAM_ID = ? AND PARAMETER_NAME = 'Report#Obsolete'", inputParamId));

		// Recording execution id 1 adds a second execution row beside the one with id 0 made on
		// save.
		assertTrue(new UserInputParam().inputParamExecutionSave(inputParamId, 1) > 0);
		assertEquals(2, AssignmentFixture.count("SELECT COUNT(*) FROM COR_INPUT_PARAM_EXECUTIONS WHERE INPUT_PARAM_ID = ?", inputParamId));
	}

	@Test
	public void aValueGivenForAnotherTypeOrValueSetIsNotReused() throws Exception {
		// Region is saved against a different value set, and Rows as a String where the first
		// test's Integer value was offered back. Neither saved value appears in the form.
		save(8, value("Report#Region", "North", DataTypeEnum.String, "OLD_REGIONS"),
				value("Report#Rows", "many", DataTypeEnum.String, null));
		JSONObject form = new JSONObject(new UserInputParam().getInputParamJSON("ASG Sales Report",
				AssignmentFixture.USER_ID, 96401, 8, "ASG_SALES_REPORT", "JOB", USER));
		assertFalse(form.getJSONArray("Report#Region").getJSONObject(0).has("parameterValue"));
		assertFalse(form.getJSONArray("Report#Rows").getJSONObject(0).has("parameterValue"));
	}

	@Test
	public void runsTheJobsExecutableThroughItsImplementer() throws Exception {
		ExecutableImplementer executableImplementer = new ExecutableImplementer();
		executableImplementer.setImplementerClassPath(SalesReportExecutable.class.getName());
		// initialize hands its arguments to the executable, which joins them with slashes into the
		// static initializedWith. The assertion reads that field straight away because other tests
		// overwrite it.
		executableImplementer.initialize(AssignmentFixture.USER_ID, 96401, 9, "JOB", 1, "S1");
		assertEquals("96001/96401/9/JOB/1/S1", SalesReportExecutable.initializedWith);

		LinkedHashMap<String, ParameterVO> structure = executableImplementer.getInputParamStructure(1);
		// The structure keeps the executable's declaration order because LinkedHashMap iterates in
		// insertion order.
		assertEquals(List.of("Report#Region", "Report#Format", "Report#Rows"), List.copyOf(structure.keySet()));
		assertEquals(964013, executableImplementer.executeAsAsync(structure));
		// executeAsAsync passes this same structure map to the executable, which keeps it in
		// ranWith.
		assertEquals(structure, SalesReportExecutable.ranWith);
	}

	@Test
	public void anIteratorParameterWalksEveryRowListByList() throws Exception {
		// The loop below relies on next() serving rows page by page from getNextList and returning
		// null once the rows run out.
		AppIterator skills = new AppIterator() {
			private static final long serialVersionUID = 1L;

			@Override
			protected List<Map<String, Object>> getNextList(int listIndex) throws AppException {
				try {
					// Each page holds two rows. listIndex 1 reads offset 0 (Java, Kotlin), 2 reads
					// offset 2 (SQL), and 3 reads offset 4 and gets no rows.
					return new SpringUtils(1).queryForList(
							"SELECT NAME FROM ASG_SKILLS ORDER BY SKILL_ASG_ID LIMIT 2 OFFSET ?", new Object[] { (listIndex - 1) * 2 });
				} catch (SQLException exception) {
					// The SQLException is wrapped in AppException because that is the only checked
					// exception getNextList declares.
					throw new AppException(getClass().getName(), "getNextList", exception.getMessage(), exception);
				}
			}

			@Override
			public Map<String, ParameterVO> getObjectStructure() {
				// This walk never uses the structure, so null is returned.
				return null;
			}
		};
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> row = skills.next(); row != null; row = skills.next()) {
			names.add(row.get("NAME"));
		}
		assertEquals(List.of("Java", "Kotlin", "SQL"), names);
	}
}
