/*
 * Maps one row of BI_USER_DASHBOARD_A, which assigns a dashboard to a user under an application
 * short code, with a String flag marking the default. Each row holds a single user id and a single
 * dashboard id, so a user with several dashboards has several rows.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "BI_USER_DASHBOARD_A")
public class UserDashboardAssignmentEO {

  /**
   * Ids come from USER_DASHBOARD_ID_SEQ when the row is persisted; a new instance reads 0 until
   * then.
   */
  @Id
  @SequenceGenerator(name = "generator", sequenceName = "USER_DASHBOARD_ID_SEQ")
  @Column(name = "USER_DASHBOARD_ID")
  @GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
  private int userDashboardId;
  /**
   * The field and column names differ: userIdp maps to USER_ID_P and dashboardIds to
   * DASHBOARD_ID_T. Native SQL must use the column names.
   */
  @Column(name ="USER_ID_P")
  private int userIdp;
  @Column(name = "DASHBOARD_ID_T")
  private int dashboardIds;
  /**
   * Held as a String, not a boolean, so callers compare text to tell which assignment is the
   * default.
   */
  @Column(name = "IS_DEFAULT")
  private String isDefault;
  @Column(name = "APP_SHORT_CODE_S")
  private String appShortCode;

  public int getUserDashboardId() {
    return userDashboardId;
  }

  public void setUserDashboardId(int userDashboardId) {
    this.userDashboardId = userDashboardId;
  }

  public int getUserIdp() {
    return userIdp;
  }

  public void setUserIdp(int userIdp) {
	 this.userIdp = userIdp;
  }

  public int getDashboardIds() {
    return dashboardIds;
  }

  public void setDashboardIds(int dashboardIds) {
    this.dashboardIds = dashboardIds;
  }

  public String getIsDefault() {
    return isDefault;
  }

  public void setIsDefault(String isDefault) {
    this.isDefault = isDefault;
  }

  public String getAppShortCode() {
    return appShortCode;
  }

  public void setAppShortCode(String appShortCode) {
    this.appShortCode = appShortCode;
  }

}
