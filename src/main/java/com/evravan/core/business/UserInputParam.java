/*
 * Builds the JSON that drives a job's user-input parameter form, and saves the values entered into
 * it. getInputParamJSON asks a bean found through NodeContext for the form's parameter structure
 * and parses it into ParameterVO objects. It fills them with values saved earlier (loaded by
 * fetchAllParams) and adds popup value sets and static select-box options read through
 * UserInputParamDAO; saved values whose parameter no longer appears in the structure are deleted
 * along the way. The inputParamId field is shared state between these steps: getInputParamMap sets
 * it and getInputParamJSON writes it into the result afterwards. inputParamsSave and
 * inputParamExecutionSave persist a parameter set and an execution row whose execution id is 0.
 */
package com.evravan.core.business;

import com.evravan.appdatacore.vo.ValueSetColumnVO;
import com.evravan.appdatacore.vo.ValueSetDependentColumnVO;
import com.evravan.appdatacore.vo.ValueSetStaticValueVO;
import com.evravan.appdatacore.vo.ValueSetVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.UserInputContract;
import com.evravan.core.contract.UserInputParamContract;
import com.evravan.core.dao.UserInputParamDAO;
import com.evravan.core.entity.InputParamEO;
import com.evravan.core.entity.InputParamExecutionEO;
import com.evravan.core.vo.InputParamExecutionVO;
import com.evravan.core.vo.InputParamVO;
import com.evravan.core.vo.InputParamValueVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * The operations for user input parameters
 * 
 */
public class UserInputParam implements UserInputParamContract {

	/**
	 * Id of the stored parameter set last matched in getInputParamMap. It is assigned only when a
	 * stored parameter name is also a form key, so otherwise it keeps its previous value (0 on a
	 * new instance). Because it is instance state, one instance should not serve concurrent calls.
	 */
	private int inputParamId;

	/**
	 * Returns one JSON object holding the grouped parameters, then the keys valueSetMap,
	 * selectBoxMap and inputParamId. Every step runs in sequence on the same parsed map, and each
	 * step that reads the database opens and closes its own connection.
	 */
	public String getInputParamJSON(String jobDisplayName, int loggedUserId, int jobNameId, int callerExecutionId,
			String jobName, String callerObjectType, UserProfileVO userProfileVO)
			throws AppException {

		
		JSONObject jsonObject = null;
		JSONObject valueSetJson = null;
		JSONObject selectBoxJson = null;
		Map<String, java.util.List<Object>> inputParamMap = null;
		String inputparamString = null;
		String valueSetMapString = null;
		Map<String, Map<String, String>> selectBoxMap = null;
		LinkedHashMap<String, ParameterVO> userInputParamMap = null;
		try {
			jsonObject = new JSONObject();
			selectBoxJson = new JSONObject();
			valueSetJson = new JSONObject();
			userInputParamMap = new LinkedHashMap<>();
			// The structure string maps each display-structure key to a JSON object that can be
			// read as a ParameterVO.
			inputparamString = getUserInputParamMap(jobDisplayName, jobNameId, callerExecutionId, loggedUserId, jobName,
					userProfileVO);
			// An empty structure skips every lookup, so the method returns "{}".
			if (inputparamString != null && !inputparamString.equals("") && !inputparamString.equals("{}")) {
				userInputParamMap = getStringToMap(inputparamString, userProfileVO);
				// Parameter values saved by the scheduler are looked up under user id 0 instead of
				// the caller's id.
				if (callerObjectType.equals("SCHEDULER")) {
					loggedUserId = 0;
				}
				// callerExecutionId is passed as objectTypeId and loggedUserId as loggedUserId, the
				// names under which fetchAllParams receives them.
				inputParamMap = getInputParamMap(userInputParamMap, callerExecutionId, loggedUserId,
						userProfileVO, callerObjectType);
				valueSetMapString = getValueSetMap(userInputParamMap, userProfileVO);
				selectBoxMap = getSelectBoxMap(userInputParamMap, userProfileVO.getOrgId());

				if (inputParamMap != null) {
					// Each parameter key becomes a top-level key, holding the list of ParameterVOs
					// grouped under it.
					jsonObject = new JSONObject(new JSONUtils(userProfileVO).objectToJson(inputParamMap));
				}
				// The string from getValueSetMap already has its own valueSetMap and dependentMap
				// keys, so the result nests them as valueSetMap.valueSetMap and
				// valueSetMap.dependentMap.
				if ((valueSetMapString != "") && valueSetMapString != null) {
					valueSetJson = new JSONObject(valueSetMapString);
				}
				if (selectBoxMap != null && !selectBoxMap.isEmpty()) {
					selectBoxJson = new JSONObject(new JSONUtils(userProfileVO).objectToJson(selectBoxMap));
				}
				// The three fixed keys are put after the parameter keys at the same level, so they
				// replace any parameter key with the same name.
				jsonObject.put("valueSetMap", valueSetJson);
				jsonObject.put("selectBoxMap", selectBoxJson);
				// Must come after getInputParamMap, which is where the field is assigned.
				jsonObject.put("inputParamId", inputParamId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getInputParamJSON", exception.getMessage(),
					exception);

		}
		return jsonObject.toString();
	}

	/**
	 * Turns the structure string into key to ParameterVO entries. A value that is not a JSON
	 * object makes getJSONObject throw, and the whole call then fails with an AppException.
	 */
	private LinkedHashMap<String, ParameterVO> getStringToMap(String inputparamString, UserProfileVO userProfileVO)
			throws AppException {
		JSONObject jObject = null;
		ParameterVO parameterVO = null;
		LinkedHashMap<String, ParameterVO> formparameterMap = null;
		try {
			formparameterMap = new LinkedHashMap<>();
			jObject = new JSONObject(inputparamString);
			for (Iterator<?> iterator = jObject.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Object value = jObject.getJSONObject(key);
				parameterVO = (ParameterVO) new JSONUtils(userProfileVO).jsonToObject(value.toString(),
						ParameterVO.class);
				formparameterMap.put(key, parameterVO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getStringToMap", exception.getMessage(), exception);
		}
		return formparameterMap;
	}

	/**
	 * Merges saved values into the form parameters, then groups the parameters by display
	 * structure. The ParameterVO objects in inputParamMap are changed in place, and the same
	 * objects end up in the returned lists.
	 */
	private Map<String, List<Object>> getInputParamMap(Map<String, ParameterVO> inputParamMap, int objectTypeId,
			int loggedUserId, UserProfileVO userProfileVO, String triggerType) throws AppException {
		java.util.List<Object> parameterVOList = null;
		final String METHOD_NAME = "getInputParamMap";
		Set<String> displayStructureSet = null;
		String displayName = "";
		List<String> nameList = null;
		List<String> displayStructureList = null;
		Set<String> nameSet = null;
		Map<String, List<String>> compositeMap = null;
		Set<String> compositeSet = null;
		Map<String, List<Object>> parameterVOMap = null;
		Map<String, InputParamValueVO> allParamMap = null;
		Connection connection = null;
		UserInputParamDAO userInputParamDAO = null;
		InputParamValueVO inputParamValueVO = null;
		try {
			parameterVOMap = new LinkedHashMap<>();
			displayStructureSet = new HashSet<>();
			parameterVOList = new ArrayList<>();
			nameList = new ArrayList<>();
			nameSet = new LinkedHashSet<>();
			compositeMap = new LinkedHashMap<>();
			compositeSet = new LinkedHashSet<>();
			allParamMap = new LinkedHashMap<>();
			userInputParamDAO = new UserInputParamDAO();
			inputParamValueVO = new InputParamValueVO();
			// This connection is used only for the deletes below, and the finally block closes it.
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());

			// Saved values are keyed by parameter name, and those names are compared with the
			// form's display-structure keys.
			allParamMap = this.fetchAllParams(objectTypeId, triggerType, loggedUserId, userProfileVO.getOrgId());
			if (inputParamMap != null && !inputParamMap.isEmpty()) {
				if (allParamMap != null && !allParamMap.isEmpty()) {
					for (String paramName : allParamMap.keySet()) {
						ParameterVO parameterVO = inputParamMap.get(paramName);
						if (parameterVO != null) {
							inputParamValueVO = allParamMap.get(paramName);
							// Each match overwrites the field, so after the loop it holds the id
							// from the last matching saved parameter.
							inputParamId = inputParamValueVO.getInputParamId();
							String paramValueSetName = parameterVO.getValueSetName();

							String inputParamValueSetNam = inputParamValueVO.getValueSetName();

							// Objects.hashCode returns 0 for null, so a missing value set name
							// compares as "".
							if (Objects.hashCode(inputParamValueSetNam) == 0) {
								inputParamValueSetNam = "";
							}

							// The form side also treats the literal text "null" as no value set.
							if (Objects.hashCode(paramValueSetName) == 0 || "null".equals(paramValueSetName)) {
								paramValueSetName = "";
							}
							// A saved value is copied only when both data type and value set
							// match. For example, a saved "Filter#Region" of type STRING with no
							// value set is not copied if the form now gives it value set
							// "REGION_VS".
							if (parameterVO.getDataType().equals(inputParamValueVO.getDataType())
									&& inputParamValueSetNam.equals(paramValueSetName)) {
								parameterVO.setParameterValue(inputParamValueVO.getParameterValue());
								parameterVO.setParameterValueLabel(inputParamValueVO.getParameterValueLabel());
							}
						} else {
							inputParamValueVO = allParamMap.get(paramName);
							// A saved parameter whose name is no longer in the form is deleted by
							// its value id.
							userInputParamDAO.deleteParam(inputParamValueVO.getInputParamValueId(), connection);
						}
					}
				}
				for (String displayStructure : inputParamMap.keySet()) {
					if (displayStructure != "" && displayStructure != null) {
						String[] names = displayStructure.split("#");
						for (int i = 1; i <= names.length - 1; i++) {
							nameList = new ArrayList<>();
							String compositeKey = "";
							for (int k = 0; k < i; k++) {
								if (k == 0) {
									compositeKey = names[k];
								} else {
									compositeKey = compositeKey + "#" + names[k];
								}
							}
							if (compositeMap.containsKey(compositeKey)) {
								displayStructureList = new ArrayList<>();
								displayStructureList = compositeMap.get(compositeKey);
								compositeSet = new LinkedHashSet<>();
								for (String string : displayStructureList) {
									compositeSet.add(string);
								}
								if (!compositeSet.contains(names[i])) {
									displayStructureList.add(names[i]);
									nameList = new ArrayList<>();
									nameList.add(names[i]);
								}
								compositeMap.put(compositeKey, displayStructureList);
							} else {
								nameList = new ArrayList<>();
								nameList.add(names[i]);
								compositeMap.put(compositeKey, nameList);
							}
							compositeSet.add(compositeKey);
							nameSet.add(names[i]);

						}
						// The keys of a map are distinct, so each display structure opens a new
						// list. The previous list is stored under the previous key. For keys "A#x"
						// then "A#y", the result is {"A#x":[voX], "A#y":[voY]}.
						if (displayStructureSet.contains(displayStructure)) {
							displayStructureSet.add(displayStructure);
							ParameterVO parameterVO = inputParamMap.get(displayStructure);
							parameterVOList.add(parameterVO);
						} else {
							if (parameterVOList.size() > 0) {
								parameterVOMap.put(displayName, parameterVOList);
							}
							parameterVOList = new ArrayList<>();
							displayStructureSet.add(displayStructure);
							Object parameterVO = inputParamMap.get(displayStructure);
							parameterVOList.add(parameterVO);
							displayName = displayStructure;
						}
					}
				}
				// Stores the list still open after the loop, which is the group for the last key.
				parameterVOMap.put(displayName, parameterVOList);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), METHOD_NAME, exception.getMessage(), exception);
		} finally {
			try {
				// Closing runs on success and on failure. A failure while closing replaces any
				// exception already in flight.
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {

				throw new AppException(getClass().getName(), METHOD_NAME, exception.getMessage(), exception);
			}
		}
		return parameterVOMap;
	}

	/**
	 * Saves a parameter set with audit fields taken from the VO's logged user. If the save returns
	 * a positive id, it also saves an execution row for that set. Returns the new id, or 0 if none
	 * was assigned.
	 */
	public int inputParamsSave(InputParamVO inputParamVO, UserProfileVO userProfileVO) throws AppException {
		InputParamEO inputParamEO = null;
		Set<InputParamValueVO> inputParamValueEOSet = null;
		SpringBeanUtils springBeanUtils = null;
		UserInputParamDAO userInputParamDAO = null;
		// This local shadows the inputParamId field, so saving never changes the id that
		// getInputParamJSON reports.
		int inputParamId = 0;
		InputParamExecutionVO userInputExecutionVO = null;
		InputParamExecutionEO inputParamExecutionEO = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			userInputParamDAO = new UserInputParamDAO();
			userInputExecutionVO = new InputParamExecutionVO();
			inputParamVO.setLoggedUserId(inputParamVO.getLoggedUserId());
			inputParamVO.setCreatedBy(inputParamVO.getLoggedUserId());
			// Created and last-modified times are read from two separate calls to the current UTC
			// time.
			inputParamVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			inputParamVO.setLastModifiedBy(inputParamVO.getLoggedUserId());
			inputParamVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			// The HashSet merges values that are equal and throws on a null list; that exception
			// reaches the caller as an AppException.
			inputParamValueEOSet = new HashSet<>(inputParamVO.getInputParamValueVOList());

			inputParamVO.setInputParamValueEOSet(inputParamValueEOSet);

			// The VO's fields are copied onto a new entity before it is saved. The value set built
			// above goes along with them.
			inputParamEO = (InputParamEO) springBeanUtils.populateVOToEO(inputParamVO, new InputParamEO());

			userInputParamDAO = new UserInputParamDAO();

			inputParamEO = (InputParamEO) userInputParamDAO.save(inputParamEO, userProfileVO.getOrgId());

			if (inputParamEO.getInputParamId() > 0) {

				inputParamId = inputParamEO.getInputParamId();

				userInputExecutionVO.setInputParamId(inputParamEO.getInputParamId());
				// The execution row is linked to the parameter set, with execution id fixed at 0.
				userInputExecutionVO.setExecutionId(0);

				inputParamExecutionEO = (InputParamExecutionEO) springBeanUtils.populateVOToEO(userInputExecutionVO,
						new InputParamExecutionEO());

				inputParamExecutionEO = (InputParamExecutionEO) userInputParamDAO.save(inputParamExecutionEO,
						userProfileVO.getOrgId());
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "inputParamsSave", exception.getMessage(),
					exception);
		}
		return inputParamId;

	}

	/**
	 * Finds the implementer bean registered for jobType and asks it for the parameter structure
	 * JSON. A null answer becomes "" so the caller's empty check applies. The triggerType argument
	 * is not read.
	 */
	private String getUserInputParamMap(String jobType, int jobDisplayNameId, int jobExecutionId, int loggesUserId,
			String triggerType, UserProfileVO userProfileVO) throws AppException {
		Connection connection = null;
		String initiatorClass = "";
		String inputParamJsonString = "";
		String appCode = "";
		String initiatorBeanId = "";
		String initiatorDetails = "";
		UserInputParamDAO userInputParamDAO = null;
		UserInputContract userInputContract = null;
		JSONObject jsonObject = null;
		try {
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			userInputParamDAO = new UserInputParamDAO();
			// The details arrive as a JSON string, and the three getString calls below throw if
			// any of the keys is absent.
			initiatorDetails = userInputParamDAO.getUserInputBeanDetails(jobType, connection);
			jsonObject = new JSONObject(initiatorDetails);
			appCode = jsonObject.getString("APP_SHORT_CODE");
			initiatorClass = jsonObject.getString("IMPLEMENTER_CLASS_PATH");
			initiatorBeanId = jsonObject.getString("USER_INPUT_BEAN_ID");
			// The bean is resolved for the organisation, app code and user passed in. The
			// structure call itself uses the profile's user id.
			userInputContract = (UserInputContract) NodeContext.getContext(userProfileVO.getOrgId(), appCode,
					loggesUserId, initiatorBeanId);
			inputParamJsonString = userInputContract.getInputParamStructure(userProfileVO.getUserId(),
					jobDisplayNameId, jobExecutionId, jobType, userProfileVO.getOrgId(), initiatorClass, userProfileVO);
			if (inputParamJsonString == null) {
				inputParamJsonString = "";
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getUserInputParamMap", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getUserInputParamMap", exception.getMessage(),
						exception);
			}
		}
		return inputParamJsonString;
	}

	/**
	 * For every parameter with a value set, loads that set together with its columns, dependent
	 * columns and static values. It returns {"valueSetMap": popup sets keyed by display structure,
	 * "dependentMap": display structure + "#dependent" mapped to the popup dependent sets}.
	 */
	public String getValueSetMap(Map<String, ParameterVO> inputParamMap, UserProfileVO userProfileVO)
			throws AppException {
		UserInputParamDAO userInputParamDAO = null;
		Map<String, ValueSetVO> valueSetMap = null;
		Map<String, Map<String, ValueSetVO>> valueSetDependentMap = null;
		Map<String, ValueSetVO> dependentMap = null;
		ValueSetVO valueSetVO = null;
		String valueSetKey = "";
		JSONObject jsonObject = null;
		JSONObject valueSetJson = null;
		JSONObject dependentJson = null;
		String returnString = "";
		String valueSetMappingKey = "";
		Connection connection = null;
		java.util.List<ValueSetColumnVO> valueSetColumnVOList = null;
		java.util.List<ValueSetStaticValueVO> valueSetStaticValueVOList = null;
		List<ValueSetDependentColumnVO> valueSetDependentColumnVOList = null;
		ParameterVO parameterVO = null;
		try {
			userInputParamDAO = new UserInputParamDAO();
			valueSetDependentMap = new LinkedHashMap<>();
			valueSetMap = new LinkedHashMap<>();
			jsonObject = new JSONObject();
			valueSetColumnVOList = new ArrayList<>();
			valueSetDependentColumnVOList = new ArrayList<>();
			valueSetStaticValueVOList = new ArrayList<>();
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			for (String displayStructure : inputParamMap.keySet()) {
				parameterVO = inputParamMap.get(displayStructure);
				dependentMap = new LinkedHashMap<>();
				// Parameters without a value set name are skipped before any database call.
				if (parameterVO.getValueSetName() == null || parameterVO.getValueSetName().equals("")) {
					continue;
				}
				valueSetVO = userInputParamDAO.getValueSetVO(parameterVO.getValueSetName(), connection);
				// A value set that cannot be found, or has no type, is left out of both maps.
				if (valueSetVO == null || valueSetVO.getValueSetType() == null) {
					continue;
				}
				valueSetColumnVOList = userInputParamDAO.getValueSetColumnVOList(valueSetVO.getValueSetId(),
						connection);
				// Dependent columns are read only when the column list is not null.
				if (valueSetColumnVOList != null) {
					valueSetVO.setValueSetColumnVOList(valueSetColumnVOList);
					valueSetDependentColumnVOList = userInputParamDAO
							.getValueSetDependentColumnVOList(valueSetVO.getValueSetId(), connection);
					if (valueSetDependentColumnVOList != null) {
						valueSetVO.setValueSetDependentColumnVOList(valueSetDependentColumnVOList);
					}
				}
				valueSetStaticValueVOList = userInputParamDAO.getValueSetStaticVOList(valueSetVO.getValueSetId(),
						connection);
				if (valueSetStaticValueVOList != null) {
					valueSetVO.setValueSetStaticValueVOList(valueSetStaticValueVOList);
				}
				// Only popup sets enter valueSetMap. Other component types are still searched for
				// dependents below.
				if (valueSetVO.getComponentType().equals("popUp")) {
					valueSetKey = displayStructure;
					valueSetMap.put(valueSetKey, valueSetVO);
				}

				if (valueSetVO.getValueSetDependentColumnVOList() != null
						&& valueSetVO.getValueSetDependentColumnVOList().size() > 0) {
					for (ValueSetDependentColumnVO valueSetDependentColumnVO : valueSetVO
							.getValueSetDependentColumnVOList()) {
						// Dependent columns that point to a value set id of 0 or less are skipped.
						if (valueSetDependentColumnVO.getDependentValueSetId() > 0) {
							valueSetVO = new ValueSetVO();
							valueSetVO = userInputParamDAO.getValueSetVOById(
									valueSetDependentColumnVO.getDependentValueSetId(), connection);
							if (valueSetVO.getComponentType().equals("popUp")) {
								// All dependents of one parameter share this key and one
								// dependentMap.
								valueSetKey = displayStructure + "#" + "dependent";
								for (String displayStructure1 : inputParamMap.keySet()) {
									parameterVO = inputParamMap.get(displayStructure1);
									if (parameterVO.getValueSetName() == null
											|| !parameterVO.getValueSetName().equals(valueSetVO.getName())) {
										continue;
									}
									// For example, parameter "Filter#Region" and candidate
									// "Filter#City" both have a "#" past index 0. Their prefixes
									// are both "Filter", which compare equal ignoring case, so the
									// candidate is taken. The loop keeps going, so a later
									// matching candidate wins.
									int lastIndexOfHash = displayStructure.lastIndexOf("#");
									int lastIndexOfHash1 = displayStructure1.lastIndexOf("#");
									if (lastIndexOfHash > 0 && lastIndexOfHash1 > 0) {
										String keyIdentifier = displayStructure.substring(0, lastIndexOfHash);
										String keyIdentifier1 = displayStructure1.substring(0, lastIndexOfHash1);
										if (keyIdentifier.equalsIgnoreCase(keyIdentifier1)) {
											valueSetMappingKey = displayStructure1 + valueSetVO.getName();
										}
									} else {
										// A match without a group prefix ends the search
										valueSetMappingKey = displayStructure1 + valueSetVO.getName();
										// The mapping key is a field declared outside the loop. If
										// no candidate matches, it keeps the value from an earlier
										// match, or "" if there was none.
										break;
									}

								}
								// Strips - + . ^ : , # and whitespace from the key. For example,
								// "Filter#City" + "CITY_VS" becomes "FilterCityCITY_VS".
								dependentMap.put(valueSetMappingKey.replaceAll("[-+.^:,#\\s]", ""), valueSetVO);
								valueSetDependentMap.put(valueSetKey, dependentMap);

							}
						}
					}
				}
			}
			// Both maps are turned to JSON only after the loop, so a failure on any parameter
			// fails the whole call.
			valueSetJson = new JSONObject(new JSONUtils(userProfileVO).objectToJson(valueSetMap));
			dependentJson = new JSONObject(new JSONUtils(userProfileVO).objectToJson(valueSetDependentMap));
			jsonObject.put("valueSetMap", valueSetJson);
			jsonObject.put("dependentMap", dependentJson);
			returnString = jsonObject.toString();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserInputParam", "getValueSetMap", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getValueSetMap", exception.getMessage(),
						exception);
			}
		}
		return returnString;
	}

	/**
	 * For each parameter whose value set is static and uses the selectBox component, maps the
	 * parameter's display structure to its options as label to value. Option order follows the
	 * static value list.
	 */
	public Map<String, Map<String, String>> getSelectBoxMap(Map<String, ParameterVO> inputParamMap, int orgId)
			throws AppException {
		Map<String, Map<String, String>> selectBoxKeyValueMap = null;
		UserInputParamDAO userInputParamDAO = null;
		ValueSetVO valueSetVO = null;
		String selectBoxKey = "";
		Map<String, String> keyLabelMap = null;
		Connection connection = null;
		java.util.List<ValueSetStaticValueVO> valueSetStaticValueVOList = null;
		try {
			selectBoxKeyValueMap = new LinkedHashMap<>();
			userInputParamDAO = new UserInputParamDAO();
			keyLabelMap = new LinkedHashMap<>();
			valueSetStaticValueVOList = new ArrayList<>();
			connection = DatabaseUtilities.getDBConnection(orgId);
			for (String displayStructure : inputParamMap.keySet()) {
				ParameterVO parameterVO = inputParamMap.get(displayStructure);

				if (parameterVO.getValueSetName() != null && parameterVO.getValueSetName() != "") {
					valueSetVO = userInputParamDAO.getValueSetVO(parameterVO.getValueSetName(), connection);
					// Value sets that are missing, untyped or of any type other than "static" are
					// skipped.
					if (valueSetVO != null && valueSetVO.getValueSetType() != null
							&& valueSetVO.getValueSetType().equals("static")) {
						valueSetStaticValueVOList = userInputParamDAO.getValueSetStaticVOList(valueSetVO.getValueSetId(),
								connection);
						valueSetVO.setValueSetStaticValueVOList(valueSetStaticValueVOList);
						if (valueSetVO.getComponentType().equals("selectBox")) {
							selectBoxKey = displayStructure;
							keyLabelMap = new LinkedHashMap<>();
							for (ValueSetStaticValueVO valueSetStaticValueVO : valueSetVO.getValueSetStaticValueVOList()) {
								// The label is the key, so if two options share a label, the later
								// value replaces the earlier one.
								keyLabelMap.put(valueSetStaticValueVO.getLabel(), valueSetStaticValueVO.getValue());
							}
							selectBoxKeyValueMap.put(selectBoxKey, keyLabelMap);
						}
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getSelectBoxMap", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getSelectBoxMap", exception.getMessage(),
						exception);
			}
		}
		return selectBoxKeyValueMap;
	}

	/**
	 * Loads the stored parameter set for an object id, object type, user and organisation, and
	 * maps each value by its parameter name. Returns an empty map when nothing is stored.
	 */
	@Override
	public LinkedHashMap<String, InputParamValueVO> fetchAllParams(int objectTypeId, String objectType,
			int loggedUserId, int orgId) throws AppException {
		UserInputParamDAO userInputParamDAO = null;
		InputParamVO inputParamVO = null;
		InputParamEO inputParamEO = null;
		SpringBeanUtils springBeanUtils = null;
		LinkedHashMap<String, InputParamValueVO> parameterMap = null;
		try {
			userInputParamDAO = new UserInputParamDAO();
			inputParamVO = new InputParamVO();
			springBeanUtils = new SpringBeanUtils();
			parameterMap = new LinkedHashMap<>();

			// getInputParamMap passes the caller's execution id as objectTypeId and the trigger
			// type as objectType.
			inputParamEO = userInputParamDAO.fetchInputParams(objectTypeId, loggedUserId, orgId, objectType);
			if (inputParamEO != null) {
				inputParamVO = (InputParamVO) springBeanUtils.populateEOToVO(inputParamEO, inputParamVO);

				List<InputParamValueVO> inputParamValueVOList = new ArrayList<>(
						inputParamVO.getInputParamValueEOSet());
				inputParamVO.setInputParamValueVOList(inputParamValueVOList);
				if (inputParamVO.getInputParamValueVOList() != null
						&& !inputParamVO.getInputParamValueVOList().isEmpty()) {
					for (InputParamValueVO inputParamValueVO : inputParamVO.getInputParamValueVOList()) {
						// If two values share a parameter name, the later one in the list replaces
						// the earlier one.
						parameterMap.put(inputParamValueVO.getParameterName(), inputParamValueVO);
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAllParams", exception.getMessage(), exception);
		}
		return parameterMap;
	}

	/**
	 * Saves one execution row for an existing parameter set and returns its generated id, or 0 if
	 * no positive id came back.
	 */
	public int inputParamExecutionSave(int inputParamId, int orgId) throws AppException {
		InputParamExecutionVO userInputExecutionVO = null;
		InputParamExecutionEO userInputExecutionEO = null;
		SpringBeanUtils springBeanUtils = null;
		UserInputParamDAO userInputParamDAO = null;
		int userInputExecutionId = 0;
		try {
			userInputExecutionVO = new InputParamExecutionVO();
			springBeanUtils = new SpringBeanUtils();
			userInputParamDAO = new UserInputParamDAO();

			userInputExecutionVO.setInputParamId(inputParamId);
			// The execution id is always stored as 0 here, as it is in inputParamsSave.
			userInputExecutionVO.setExecutionId(0);
			userInputExecutionVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			userInputExecutionVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			userInputExecutionEO = (InputParamExecutionEO) springBeanUtils.populateVOToEO(userInputExecutionVO,
					new InputParamExecutionEO());

			userInputExecutionEO = (InputParamExecutionEO) userInputParamDAO.save(userInputExecutionEO, orgId);
			if (userInputExecutionEO.getUserInputExecutionId() > 0) {
				userInputExecutionId = userInputExecutionEO.getUserInputExecutionId();
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "inputParamExecutionSave", exception.getMessage(),
					exception);
		}
		return userInputExecutionId;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}

	public java.util.List<AppVO> fetch(AppVO appVO) throws AppException {

		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {

		return false;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {

		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public java.util.List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public Map<String, java.util.List<ParameterVO>> getInputParamMap(Map<String, ParameterVO> paramMap, int userLoggeId,
			int objectIds) throws AppException {
		return null;
	}
}
