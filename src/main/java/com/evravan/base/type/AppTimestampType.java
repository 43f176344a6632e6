/*
 * Lets Hibernate store AppTimestamp in one NUMERIC column: nullSafeGet wraps the column's
 * BigDecimal as epoch milliseconds, and nullSafeSet writes them back or writes SQL NULL. Values
 * are treated as immutable, so the copy, cache and merge hooks pass the same object through.
 */
package com.evravan.base.type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/**
 * @name AppTimestampType
 * @description Hibernate type that stores an AppTimestamp as its epoch milliseconds in a NUMERIC
 *              column.
 */
public class AppTimestampType implements UserType {

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.NUMERIC };
	}

	@Override
	public Class<?> returnedClass() {
		return AppTimestamp.class;
	}

	@Override
	public boolean equals(Object x, Object y) throws HibernateException {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) throws HibernateException {
		return Objects.hashCode(x);
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
			throws HibernateException, SQLException {
		BigDecimal value = rs.getBigDecimal(names[0]);
		// longValue truncates any fraction, so 1700000000000.9 reads as 1700000000000; SQL NULL
		// yields null, not an AppTimestamp holding a null time.
		return value == null ? null : new AppTimestamp(value.longValue());
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
			throws HibernateException, SQLException {
		// An AppTimestamp holding a null Long is also written as SQL NULL, so it reads back as
		// null rather than as that object.
		if (value == null || ((AppTimestamp) value).getTime() == null) {
			st.setNull(index, Types.NUMERIC);
		} else {
			st.setBigDecimal(index, BigDecimal.valueOf(((AppTimestamp) value).getTime()));
		}
	}

	@Override
	public Object deepCopy(Object value) throws HibernateException {
		// Sharing the instance is enough because AppTimestamp's only field is final.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) throws HibernateException {
		// The cast holds because AppTimestamp implements Serializable.
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return original;
	}
}
