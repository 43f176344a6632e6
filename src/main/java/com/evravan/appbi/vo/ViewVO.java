package com.evravan.appbi.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ViewVO
 * @description A BI view as listed for dashboard assignment: id, title, chart type and display
 *              name; the view's GUID is the AppVO GUID.
 */
public class ViewVO extends AppVO {

	/**
	 * Kept at 1; changing it makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int viewId;
	private String viewTitle;
	/**
	 * Held as plain text; no set of chart types is checked here.
	 */
	private String chartType;
	private String displayName;

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public String getViewTitle() {
		return viewTitle;
	}

	public void setViewTitle(String viewTitle) {
		this.viewTitle = viewTitle;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
