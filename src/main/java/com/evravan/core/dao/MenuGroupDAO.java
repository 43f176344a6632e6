/*
 * Stores and reads menu groups through Hibernate sessions opened per call for the given
 * organization, and updates a user's menu view mode through plain JDBC. Each method opens its own
 * session or connection and closes it in finally, so no state is shared between calls. Failures
 * are wrapped in AppException, which carries the method's name.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.MenuGroupEO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public final class MenuGroupDAO {
	
	/**
	 * This method is used to save/update menu group values
	 * 
	 * @param menuGroupEo
	 * @param organizationId
	 * @return MenuGroupEO
	 * @throws AppException
	 */
	public MenuGroupEO save(MenuGroupEO menuGroupEo, int organizationId) throws AppException {
		Transaction transaction = null;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			// merge copies the given state onto a persistent instance and returns that instance.
			// The method hands back this returned copy, not the argument.
			menuGroupEo = (MenuGroupEO) session.merge(menuGroupEo);
			// flush sends pending SQL and clear detaches the session's entities before commit. An
			// error in either step reaches the catch and is rolled back.
			session.flush();
			session.clear();
			transaction.commit();
		} catch (Exception e) {
			// transaction is null only if opening the session or beginning the transaction failed,
			// and then there is nothing to roll back.
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("MenuGroupDAO", "save", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}

		}
		return menuGroupEo;
	}
	
	/**
	 * This method is used to fetch a menu group by its id
	 * 
	 * @param menuGroupId
	 * @param organizationId
	 * @return MenuGroupEO
	 * @throws AppException
	 */
	public MenuGroupEO fetch(int menuGroupId, int organizationId) throws AppException {
		MenuGroupEO menuGroupEO = null;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(MenuGroupEO.class);
			criteria.add(Restrictions.eq("menuGroupId", menuGroupId));
			// get(0) on an empty list throws, so an unknown id surfaces as AppException rather
			// than as a null result.
			menuGroupEO = (MenuGroupEO) criteria.list().get(0);
		} catch (Exception e) {
			throw new AppException("MenuGroupDAO", "fetch", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return menuGroupEO;
	}
	
	/**
	 * This method is used to fetch menu group list
	 * 
	 * @param organizationId
	 * @return List<MenuGroupEO>
	 * @throws AppException
	 */
	public List<MenuGroupEO> fetchAll(int organizationId) throws AppException {
		Session session = null;
		List<MenuGroupEO> menuGroupEoList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(MenuGroupEO.class);
			// Sorted by name ascending. An empty table gives an empty list.
			criteria.addOrder(Order.asc("menuGroupName"));
			menuGroupEoList = criteria.list();
		} catch (Exception e) {
			throw new AppException("MenuGroupDAO", "fetchAll", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return menuGroupEoList;
	}

	/**
	 * This method is used to check whether the name is already present or not.
	 * 
	 * @param menuGroupEO
	 * @param organizationId
	 * @return boolean
	 * @throws AppException
	 */
	public boolean doesNameAlreadyExist(MenuGroupEO menuGroupEO, int organizationId) throws AppException {
		Session session = null;
		List<MenuGroupEO> menuGroupEoList = null;
		boolean doesNameAlreadyExist = false;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(MenuGroupEO.class);
			// The name comparison ignores case, so "Main" and "MAIN" collide.
			criteria.add(Restrictions.eq("menuGroupName", menuGroupEO.getMenugroupName()).ignoreCase());
			// An id above 0 marks an existing group, which is excluded so that saving it under its
			// own name is not a clash. A new group with id 0 is checked against every group. For
			// example, renaming group 5 from "Main" to "main" finds only group 5, which is
			// excluded, so the result is false.
			if (menuGroupEO.getMenugroupId() > 0) {
				criteria.add(Restrictions.ne("menuGroupId", menuGroupEO.getMenugroupId()));
			}
			menuGroupEoList = criteria.list();
			if (menuGroupEoList != null && menuGroupEoList.size() > 0) {
				doesNameAlreadyExist = true;
			}
		} catch (Exception e) {
			throw new AppException("MenuGroupDAO", "doesNameAlreadyExist", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return doesNameAlreadyExist;
	}
	
/**
 *  This method is used to update user profile
 * @param userProfileVO
 * @return boolean
 * @throws AppException
 */
	public boolean updateUserProfile(UserProfileVO userProfileVO) throws AppException {
		boolean updateFlag = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		String query = "";
		try {
			query = "UPDATE COR_USER_PROFILES set MENU_VIEW_MODE = ? WHERE USER_PROFILE_ID = ?";
			// The VO's organization id picks the database in which the profile row is updated.
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(1, userProfileVO.getMenuViewMode());
			preparedStatement.setInt(2, userProfileVO.getUserProfileId());
			// Returns true when at least one row changed. An unknown profile id updates nothing
			// and returns false.
			if (preparedStatement.executeUpdate() > 0) {
				updateFlag = true;
			}
		} catch (Exception e) {
			throw new AppException("MenuGroupDAO", "updateUserProfile", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception e) {
				throw new AppException("MenuGroupDAO", "updateUserProfile", e.getMessage(), e);
			}
		}
		return updateFlag;
	}
}
