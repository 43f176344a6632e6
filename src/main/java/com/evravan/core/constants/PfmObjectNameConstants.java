/*
 * Names the platform object types as string constants, grouped by prefix. Every value matches its
 * field name except PUBLISHER, so in nearly all cases the key can be read straight from the field.
 * The class holds only these constants and has no behavior.
 */
package com.evravan.core.constants;

public final class PfmObjectNameConstants {

	/**
	 * Callers see only the string value; changing the literal changes what every comparison
	 * matches, while renaming the field does not.
	 */
	public static final String COR_APP_CONNECTIONS = "COR_APP_CONNECTIONS";
	public static final String COR_APPLICATIONS = "COR_APPLICATIONS";
	public static final String COR_ASSIGNMENTS = "COR_ASSIGNMENTS";
	public static final String COR_CONNECTIONS = "COR_CONNECTIONS";
	public static final String COR_EMAIL_TEMPLATES = "COR_EMAIL_TEMPLATES";
	public static final String COR_MENU_GROUPS = "COR_MENU_GROUPS";
	public static final String COR_OBJECT_PRIVILEGES = "COR_OBJECT_PRIVILEGES";
	/**
	 * The trailing _S is part of the value as well as the name.
	 */
	public static final String COR_OBJECT_RESPONSIBILITY_S = "COR_OBJECT_RESPONSIBILITY_S";
	public static final String COR_ORGANIZATION_PROFILES = "COR_ORGANIZATION_PROFILES";
	public static final String COR_ORGANIZATIONS = "COR_ORGANIZATIONS";
	public static final String COR_RESPONSIBILITIES = "COR_RESPONSIBILITIES";
	public static final String COR_ROLES = "COR_ROLES";
	public static final String COR_USER_GROUPS = "COR_USER_GROUPS";
	public static final String COR_USER_PROFILES = "COR_USER_PROFILES";
	public static final String COR_USERS = "COR_USERS";
	public static final String COR_VALUE_SETS = "COR_VALUE_SETS";

	/**
	 * INTF_ group: two flow types and their two workbench entries.
	 */
	public static final String INTF_DATA_FLOWS = "INTF_DATA_FLOWS";
	public static final String INTF_DATAFLOW_WORKBENCH = "INTF_DATAFLOW_WORKBENCH";
	public static final String INTF_PROCESS_FLOW_WORKBENCH = "INTF_PROCESS_FLOW_WORKBENCH";
	public static final String INTF_PROCESS_FLOWS = "INTF_PROCESS_FLOWS";

	/**
	 * LDR_ group; LDR_CROSS_REFERENCE differs from the unprefixed CROSS_REFERENCES further down,
	 * so the two strings never match each other.
	 */
	public static final String LDR_LOADERS = "LDR_LOADERS";
	public static final String LDR_TEMPLATES = "LDR_TEMPLATES";
	public static final String LDR_TRANSFORMATION_API = "LDR_TRANSFORMATION_API";
	public static final String LDR_VALIDATION_API = "LDR_VALIDATION_API";
	public static final String LDR_WORKBENCH = "LDR_WORKBENCH";
	public static final String LDR_CROSS_REFERENCE = "LDR_CROSS_REFERENCE";

	/**
	 * Most names here join two object kinds in one key, such as ROLE_MENUGROUP or USER_RESP, and
	 * carry no module prefix.
	 */
	public static final String MENUGROUP_MENU = "MENUGROUP_MENU";
	public static final String OBJECT_PRIVILEGE = "OBJECT_PRIVILEGE";
	public static final String PFM_OBJECTS = "PFM_OBJECTS";
	public static final String ROLE_MENUGROUP = "ROLE_MENUGROUP";
	public static final String ROLE_RESP = "ROLE_RESP";
	public static final String SCH_SCHEDULERS = "SCH_SCHEDULERS";
	public static final String USER_APP = "USER_APP";
	public static final String USER_RESP = "USER_RESP";
	public static final String USER_USER_GROUP = "USER_USER_GROUP";
	public static final String USR_MENU_GRP = "USR_MENU_GRP";

	public static final String WF_WORKFLOWS = "WF_WORKFLOWS";

	/**
	 * XTR_ group, followed by a mixed run that includes the unprefixed CROSS_REFERENCES.
	 */
	public static final String XTR_DATA_EXTRACT_ADAPTORS = "XTR_DATA_EXTRACT_ADAPTORS";
	public static final String XTR_DATA_EXTRACT_TEMPLATES = "XTR_DATA_EXTRACT_TEMPLATES";
	public static final String XTR_DATA_OBJECTS = "XTR_DATA_OBJECTS";
	public static final String XTR_EXTRACTS = "XTR_EXTRACTS";
	public static final String CROSS_REFERENCES = "CROSS_REFERENCES";
	public static final String COR_SPRINTS = "COR_SPRINTS";
	public static final String BI_DASHBOARDS = "BI_DASHBOARDS";
	public static final String BI_VIEWS = "BI_VIEWS";

	/**
	 * BI_ and MIG_ entries; BI_VIEW_DASHBOARD_A keeps its trailing _A in the value.
	 */
	public static final String BI_DATA_LAKES = "BI_DATA_LAKES";
	public static final String BI_DATASETS = "BI_DATASETS";
	public static final String BI_VIEW_DASHBOARD_A = "BI_VIEW_DASHBOARD_A";
	public static final String MIG_MIGRATION_FLOWS = "MIG_MIGRATION_FLOWS";
	public static final String BI_PREDICTIVE_VIEWS = "BI_PREDICTIVE_VIEWS";
	public static final String BI_PREDICTIVE_DASHBOARDS = "BI_PREDICTIVE_DASHBOARDS";
	public static final String BI_OBJECT_MAILERS = "BI_OBJECT_MAILERS";

	/**
	 * The one constant whose value differs from its field name: PUBLISHER holds
	 * PUB_PUBLISHED_SERVICES, so code matching on the text must use that longer string.
	 */
	public static final String PUBLISHER = "PUB_PUBLISHED_SERVICES";

	/**
	 * One notification key per object family, each with its own prefix instead of a shared one.
	 */
	public static final String COR_NOTIFICATIONS = "COR_NOTIFICATIONS";
	public static final String LDR_NOTIFICATIONS = "LDR_NOTIFICATIONS";
	public static final String XTR_DO_NOTIFICATIONS = "XTR_DO_NOTIFICATIONS";
	public static final String INTF_PF_NOTIFICATIONS = "INTF_PF_NOTIFICATIONS";
	public static final String SCH_NOTIFICATIONS = "SCH_NOTIFICATIONS";
	public static final String MIG_FLOW_NOTIFICATIONS = "MIG_FLOW_NOTIFICATIONS";

	/**
	 * Mixed prefixes; COR_ARCHIVES at the end groups with the COR_ names by prefix only.
	 */
	public static final String ATST_PLAYBACK_LAYOUTS = "ATST_PLAYBACK_LAYOUTS";
	public static final String ATST_PLAYBACKS = "ATST_PLAYBACKS";
	public static final String INTF_RECONCILIATIONS = "INTF_RECONCILIATIONS";
	public static final String IOT_VIEWS = "IOT_VIEWS";
	public static final String IOT_DASHBOARDS = "IOT_DASHBOARDS";
	public static final String IOT_SERVER_INFO = "IOT_SERVER_INFO";
	public static final String LDR_PUBLISHER = "LDR_PUBLISHER";
	public static final String COR_ARCHIVES = "COR_ARCHIVES";
	
	/**
	 * Two more BI_ entries placed apart from the earlier BI_ block.
	 */
	public static final String BI_DATAPROFILE = "BI_DATAPROFILE";
	public static final String BI_PROMPT_FILTERS = "BI_PROMPT_FILTERS";
	
	// Data Catalog
	public static final String DP_CATALOGS = "DP_CATALOGS";
	/**
	 * All five DP_CATALOG_ keys begin with DP_CATALOG, and DP_CATALOGS above differs from that
	 * text only by its final S, so a prefix match on DP_CATALOG would take in all six catalog
	 * keys.
	 */
	public static final String DP_CATALOG_SOURCES = "DP_CATALOG_SOURCES";
	public static final String DP_CATALOG_FIELDS = "DP_CATALOG_FIELDS";
	public static final String DP_CATALOG_TAGS = "DP_CATALOG_TAGS";
	public static final String DP_CATALOG_COMMENTS = "DP_CATALOG_COMMENTS";
	public static final String DP_CATALOG_SUGGESTIONS = "DP_CATALOG_SUGGESTIONS";

}
