package com.evravan.base.db;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQL9Dialect;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;
import org.hibernate.type.descriptor.sql.VarbinaryTypeDescriptor;

/**
 * @name PostgreSQLDialect
 * @description PostgreSQL as the sessions speak it. Hibernate binds a query parameter set to null
 *              without a type (Query.setParameter(index, null), as the duplicate checks do with an
 *              empty sprint name) as a binary null; PostgreSQL types that as bytea, which compares
 *              with no text column. Here such a null goes to the driver untyped, and the server
 *              takes its type from where it stands. Non-null binary values are bound as before.
 */
public class PostgreSQLDialect extends PostgreSQL9Dialect {

	private static final SqlTypeDescriptor UNTYPED_NULL_VARBINARY = new VarbinaryTypeDescriptor() {
		@Override
		public int getSqlType() {
			// Types.OTHER leaves the type unspecified, so the server infers it from the
			// parameter's position.
			return Types.OTHER;
		}
	};

	@Override
	public SqlTypeDescriptor getSqlTypeDescriptorOverride(int sqlCode) {
		// Overrides every VARBINARY binding; the SQL type is used only when binding null, so
		// non-null bytes still bind as binary.
		return sqlCode == Types.VARBINARY ? UNTYPED_NULL_VARBINARY : super.getSqlTypeDescriptorOverride(sqlCode);
	}
}
