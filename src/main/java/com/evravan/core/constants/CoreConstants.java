/*
 * Gathers shared values for the core module: log file paths built from the node install path,
 * bundle and configuration names, string keys, and a few mutable static collections that act as
 * process-wide state. The key strings are constants, while the lists and the map are non-final
 * fields that any code can read, change or replace.
 */
package com.evravan.core.constants;

import com.evravan.base.constants.BaseConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts.util.MessageResources;

public final class CoreConstants {

	/**
	 * Each log path is the install path plus a fixed suffix, so an install path of /opt/node gives
	 * /opt/node/logs/appl.log for APP_LOG_PATH.
	 */
	public static final String LOG_PATH = BaseConstants.NODE_INSTALL_PATH + "/logs";
	public static final String APP_LOG_PATH = LOG_PATH + "/appl.log";
	/**
	 * Spelled out in full instead of built from LOG_PATH, though it starts with the same /logs
	 * prefix.
	 */
	public static final String CON_LOG_PATH = BaseConstants.NODE_INSTALL_PATH + "/logs/conlogs/applCon.log";
	public static final String EXE_LOG_PATH = BaseConstants.NODE_INSTALL_PATH + "/logs/applExe.log";

	public static final String CORE_BUNDLE = "core";
	public static final String CORE_CONFIG = "CoreResources";
	public static final String CORE_ERR_CONFIG = "coreErrors";
	public static final String CORE_ERR_BUNDLE = "core_error";

	public static final String OPTION_PROPERTY_FILE = "/CoreOptions.properties";
	/**
	 * Unlike OPTION_PROPERTY_FILE, this path is rooted at the node install path.
	 */
	public static final String APPLOAD_OPTIONS_PROPERTY_FILE = BaseConstants.NODE_INSTALL_PATH
			+ "/i18n/en/ApploadOptions.properties";

	// Excel Export
	public static final String EXCEL_EXPORT_LOG_DIR = "coreExportLogs";

	// Common Assignment Max Records Per List Key
	public static final String CommonAssignmentMaxRecordsPerList = "CommonAssignment_MaximumRecordsPerList";

	public static final String FILE_EXPORT_STATUS_KEY = "COR_FILE_EXPORT_STATUS";

	public static final String DATE_FORMAT = "DATE_FORMAT";
	public static final String TIMESTAMP_FORMAT = "TIMESTAMP_FORMAT";
	public static final String STRING_CDC_FORMAT = "STRING_CDC_FORMAT";

	public static final String COR_PFM_ORG_DB = "COR_PFM_ORG_DB";
	public static final String COR_PFM_ORG_DM_DB = "COR_PFM_ORG_DM_DB";

	/**
	 * Static and not final, so one list is shared by every user of this class and can also be
	 * swapped for another list outright.
	 */
	public static List<String> STOPPED_EXECUTION_LIST = new ArrayList<>();

	// Message Keys Bundle
	public static final String MESSAGE_KEYS_BUNDLE = "MESSAGE_KEYS_BUNDLE";

	/**
	 * Maps a string name to a Struts MessageResources instance, shared and replaceable the same
	 * way as the lists here.
	 */
	public static Map<String, MessageResources> MESSAGE_RESOURCE_BUNDLE = new HashMap<>();

	public static final String ACTIVE_CRYPTO_KEY = "ACTIVE_CRYPTO_KEY";

	public static final String ALL_CRYPTO_KEY = "ALL_CRYPTO_KEY";
	
	/**
	 * Same shared, replaceable list form as STOPPED_EXECUTION_LIST.
	 */
	public static List<String> PORTATION_TRANSACTION_LIST = new ArrayList<>();
	
	public static final String CONSOLIDATE_MAP = "consolidateMap";
	
	public static final String DEPENDENT_OBJECT_MAP = "dependentObjectMap";
	
	public static final String IMMEDIATE_DEPENDENT_OBJECT_MAP = "immediateDependentObjectMap";
	
	public static final String IS_LOCKED_FOR_PORTATION = "IS_LOCKED_FOR_PORTATION";
    
    public static final String IS_LOCKED_BY_PORTATION_FAILURE = "IS_LOCKED_BY_PORTATION_FAILURE";

}
