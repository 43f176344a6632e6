package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * @name RoleEO
 * @description It holds the data about Access Roles and maps the values of the
 *              columns in COR_ROLES table.
 */
@Entity
@Table(name = "COR_ROLES")
public final class RoleEO extends AppEO implements NonObfuscator {

  /**
   * The generator name "generator" is shared with other entities that point at different
   * sequences.
   */
  @SequenceGenerator(name = "generator", sequenceName = "ROLE_ID_SEQ")
  @Id
  @Column(name = "ROLE_ID")
  @GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
  private int roleId;
  @Column(name = "ROLE_NAME")
  private String roleName;
  @Column(name = "DESCRIPTION")
  private String description;
  /**
   * An int, so a role without a superior holds 0 and the formula above then finds no row and
   * yields null.
   */
  @Column(name = "SUPERIOR_ROLE_ID")
  private int superiorRoleId;
  /**
   * Read-only value computed by a subquery on each load; setSuperiorRole changes only the
   * in-memory copy and is never written back.
   */
  @Formula(value = "(SELECT ROL.ROLE_NAME FROM COR_ROLES ROL WHERE ROL.ROLE_ID = SUPERIOR_ROLE_ID)")
  String superiorRole;
  /**
   * Presumably used to order roles for display; nothing here enforces that values are unique.
   */
  @Column(name = "ROLE_ORDER")
  private int roleOrder;
  @Column(name = "DISPLAY_NAME")
  private String displayName;
  /**
   * Stored as a String flag, not a boolean.
   */
  @Column(name = "IS_SEEDED")
  private String isSeeded;

  /**
   * @name setRoleId
   * @description Updates the value of roleId
   * @param roleId The new roleId to set
   */
  public void setRoleId(final int roleId) {
    this.roleId = roleId;
  }

  /**
   * @name getRoleId
   * @description Returns the value of roleId
   * @return the roleId
   */
  public int getRoleId() {
    return roleId;
  }

  /**
   * @name setRoleName
   * @description Updates the value of roleName
   * @param roleName The new value to set to roleName
   */
  public void setRoleName(final String roleName) {
    this.roleName = roleName;
  }

  /**
   * @name getRoleName
   * @description Returns the value of roleName
   * @return the roleName
   */
  public String getRoleName() {
    return roleName;
  }

  /**
   * @name setDescription
   * @description Updates the value of description
   * @param description The new value to set to description
   */
  public void setDescription(final String description) {
    this.description = description;
  }

  /**
   * @name getDescription
   * @description Returns the value of description
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @name setSuperiorRoleId
   * @description Updates the value of superiorRoleId
   * @param superiorRoleId The new value to set to superiorRoleId
   */
  public void setSuperiorRoleId(final int superiorRoleId) {
    this.superiorRoleId = superiorRoleId;
  }

  /**
   * @name getSuperiorRoleId
   * @description Returns the value of superiorRoleId
   * @return the superiorRoleId
   */
  public int getSuperiorRoleId() {
    return superiorRoleId;
  }

  public int getRoleOrder() {
    return roleOrder;
  }

  public void setRoleOrder(int roleOrder) {
    this.roleOrder = roleOrder;
  }

  public String getSuperiorRole() {
    return superiorRole;
  }

  public void setSuperiorRole(String superiorRole) {
    this.superiorRole = superiorRole;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getIsSeeded() {
    return isSeeded;
  }

  public void setIsSeeded(String isSeeded) {
    this.isSeeded = isSeeded;
  }

}
