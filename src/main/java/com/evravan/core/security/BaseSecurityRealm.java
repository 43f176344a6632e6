package com.evravan.core.security;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.business.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.jdbc.JdbcRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.util.JdbcUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BaseSecurityRealm extends JdbcRealm {

	// Queries used by this realm in place of the JDBC Realm defaults
	protected static final String DEFAULT_AUTHENTICATION_QUERY = "SELECT password FROM cor_users WHERE username = ?";
	protected static final String DEFAULT_USER_ROLES_QUERY = "SELECT ROL.ROLE_NAME FROM COR_USERS USR JOIN COR_ROLES ROL ON(USR.ROLE_ID=ROL.ROLE_ID) WHERE  USR.USERNAME=? ";
	protected static final String DEFAULT_PERMISSIONS_QUERY = "SELECT P.NAME FROM ROLE_PERMISSIONS RP,PERMISSIONS P,RESPONSIBILITY R WHERE RP.ROLE_ID = R.RESPONSIBILITY_ID AND RP.PERMISSION_ID = P.PERMISSION_ID AND R.NAME = ?";
	
	/**
	 * Instance fields shadow the JdbcRealm fields of the same names, and only getPermissions
	 * copies its query into the superclass.
	 */
	protected String authenticationQuery = DEFAULT_AUTHENTICATION_QUERY;
	protected String userRolesQuery = DEFAULT_USER_ROLES_QUERY;
	protected String permissionsQuery = DEFAULT_PERMISSIONS_QUERY;
	
	protected boolean permissionsLookupEnabled = true;

	private static final Logger log = LoggerFactory.getLogger(BaseSecurityRealm.class);
	protected String jndiDataSourceName;

	public BaseSecurityRealm() {
		// Uses the metadata data source directly, so jndiDataSourceName is not used to find the
		// connection.
		this.dataSource = DatabaseUtilities.getMetaDataSource();
		this.setCredentialsMatcher(new BaseCredentialsMatcher());
		// With caching on, later role or permission changes may not apply until the cache is
		// cleared.
		this.setCachingEnabled(true);
	}

	// Looks up the stored credentials used to authenticate the user
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token)
			throws AuthenticationException {

		// getting the username from token object and
		// calling the
		// getPasswordForUser()method with the connection and username
		
		UsernamePasswordToken upToken = (UsernamePasswordToken) token;
		String userName = upToken.getUsername();
		// Null username is invalid
		if (userName == null) {
			throw new AccountException("Null usernames are not allowed by this realm.");
		}

		Connection conn = null;
		String password = null;

		// This info is used to return the credentials for the user
		// returned from doGetAuthenticationInfo()method is compared with
		// credentials(userName and Password) using CredentialsMatcher
		AuthenticationInfo info = null;

		try {
			// Checks the user is locked or not
			User user = new User();
			// The lock check comes before the password lookup, so a locked account is refused even
			// when its password is right.
			boolean isUserLocked = user.isUserLocked(userName, 1);
			if (isUserLocked) {
				throw new ExcessiveAttemptsException(
						"Account for the user [" + userName + "] is locked.");
			}

			// The connection is taken only after the lock check, and the finally block closes it
			// on every path.
			conn = dataSource.getConnection();
			// getPasswordForUser()method returns password for the
			// Connection object and
			// UserName
			password = getPasswordForUser(conn, userName);

			// Throws exception if password for the user is null
			if (password == null) {
				throw new UnknownAccountException("No account found for user [" + userName + "]");
			}
			// The stored password is handed over as the credential, and BaseCredentialsMatcher
			// compares it with the submitted token.
			info = new SimpleAuthenticationInfo(userName, password.toCharArray(), getName());
			return info;

		} catch (SQLException sqlException) {
			final String message = "There was a SQL error while authenticating user [" + userName
					+ "]";
			log.error(message, sqlException);
			throw new org.apache.shiro.authc.AuthenticationException(message, sqlException);
		} catch (AuthenticationException e) {
			throw e;
		} catch (AppException e) {
			final String message = "There was a application error while authenticating user ["
					+ userName + "]";
			log.error(message, e);
			throw new org.apache.shiro.authc.AuthenticationException(message, e);
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	// This return the authorizationInfo for roles and their permissions
	public AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection collection) throws AuthorizationException {

		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		Connection conn = null;
		try {
			// Gets the Connection Object
			conn = dataSource.getConnection();
			// The principal must be the username String that doGetAuthenticationInfo stored.
			String username = (String) collection.getPrimaryPrincipal();

			// Adds all roles of the user to the roles set in
			// SimpleAuthorizationInfo.
			info.addRoles(getRoleNamesForUser(conn, username));

			// Permissions are looked up by the role names just loaded, so they must be added
			// first.
			Set<String> roleNames = info.getRoles();

			info.addStringPermissions(getPermissions(conn, username, roleNames));
		} catch (SQLException sqlException) {
			// SQL errors are rethrown, so no partial info is returned to the caller.
			final String message = "There was a SQL error while authorizing user ["
					+ collection.getPrimaryPrincipal() + "]";
			log.error(message, sqlException);
			throw new AuthorizationException(message, sqlException);
		} finally {
			JdbcUtils.closeConnection(conn);
		}

		return info;
	}

	private String getPasswordForUser(Connection conn, String username) throws SQLException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		String password = null;

		try {
			ps = conn.prepareStatement(authenticationQuery);
			ps.setString(1, username);
			rs = ps.executeQuery();

			boolean foundResult = false;
			// Every row is read so that a duplicate username is caught and refused rather than
			// silently taking the first row.
			while (rs.next()) {

				// Check to ensure only one row is processed
				if (foundResult) {
					throw new AuthenticationException("More than one user row found for user ["
							+ username + "]. Usernames must be unique.");
				}

				password = rs.getString(1);

				foundResult = true;
			}

		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(ps);
		}

		return password;
	}

	protected Set<String> getRoleNamesForUser(Connection conn, String username) throws SQLException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		// LinkedHashSet removes duplicate role names and keeps them in query order.
		Set<String> roleNames = new LinkedHashSet<String>();

		try {
			ps = conn.prepareStatement(userRolesQuery);
			ps.setString(1, username);

			rs = ps.executeQuery();

			while (rs.next()) {

				String roleName = rs.getString(1);
				// Null role names are skipped with a warning, so a user may end up with an empty
				// role set.
				if (roleName != null) {
					roleNames.add(roleName);
				} else {
					if (log.isWarnEnabled()) {
						log.warn("Null role name found while retrieving role names for user ["
								+ username + "]");
					}
				}
			}

		} finally {
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(ps);
		}

		return roleNames;

	}
	@Override
	protected Set<String> getPermissions(Connection conn, String username, Collection<String> roleNames)
			throws SQLException {
		// Copies this class's query into the superclass field, which JdbcRealm.getPermissions
		// reads, and runs it once for each role name.
		super.permissionsQuery = permissionsQuery;
	
		return super.getPermissions(conn, username, roleNames);
	}
}
