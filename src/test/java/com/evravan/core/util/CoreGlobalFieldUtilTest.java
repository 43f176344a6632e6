/*
 * Checks two helpers: reading global settings from COR_GLOBAL_FIELDS, and mapping class names,
 * labels and stored ordinals to DataTypeEnum. The class setup inserts two fields into organization
 * 1's database before any test reads them.
 */
package com.evravan.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.business.AppIterator;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.test.TestDatabase;

public class CoreGlobalFieldUtilTest {

	@BeforeClass
	public static void layData() throws Exception {
		TestDatabase.load();
		try (Connection connection = DatabaseUtilities.getDBConnection(1);
				Statement statement = connection.createStatement()) {
			// Both values are stored as text, so the thread count comes back as the string 4.
			statement.execute("INSERT INTO COR_GLOBAL_FIELDS (FIELD_NAME, FIELD_VALUE) VALUES ('ASG_DATE_FORMAT', 'dd-MM-yyyy'), ('ASG_THREADS', '4')");
		}
	}

	@Test
	public void readsGlobalFieldsOneByOneAndAll() throws Exception {
		CoreGlobalFieldUtil coreGlobalFieldUtil = new CoreGlobalFieldUtil();
		assertEquals("dd-MM-yyyy", coreGlobalFieldUtil.getUserDefinedValues("ASG_DATE_FORMAT", 1));
		// A field that was never set gives null rather than an exception.
		assertNull(coreGlobalFieldUtil.getUserDefinedValues("ASG_NOT_SET", 1));
		Map<String, Object> all = coreGlobalFieldUtil.getUserDefinedValues(1);
		assertEquals("4", all.get("ASG_THREADS"));
		assertEquals("dd-MM-yyyy", all.get("ASG_DATE_FORMAT"));
	}

	@Test
	public void mapsClassNamesLabelsAndStoredOrdinalsToDataTypes() {
		DataTypeConversion dataTypeConversion = new DataTypeConversion();
		assertEquals(DataTypeEnum.String, dataTypeConversion.getDataTypeEnum("java.lang.String"));
		// BigDecimal maps to Integer, and a class with no mapping, such as UUID, gives null.
		assertEquals(DataTypeEnum.Integer, dataTypeConversion.getDataTypeEnum("java.math.BigDecimal"));
		assertEquals(DataTypeEnum.Char, dataTypeConversion.getDataTypeEnum(Character.class.getName()));
		assertEquals(DataTypeEnum.AppIterator, dataTypeConversion.getDataTypeEnum(AppIterator.class.getName()));
		assertNull(dataTypeConversion.getDataTypeEnum("java.util.UUID"));
		assertEquals(DataTypeEnum.Float, dataTypeConversion.convertToDataTypeEnum("Flaot"));
		assertEquals(DataTypeEnum.Timestamp, dataTypeConversion.convertToDataTypeEnum("Timestamp"));
		// entities store a data type by its ordinal
		for (DataTypeEnum dataType : DataTypeEnum.values()) {
			if (dataType != DataTypeEnum.NClob) {
				assertEquals(dataType, dataTypeConversion.convertCordinalToDataTypeEnum(String.valueOf(dataType.ordinal())));
			}
		}
	}
}
