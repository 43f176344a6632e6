/*
 * Maps three kinds of type description to DataTypeEnum values: fully qualified Java class names,
 * short type names, and numeric codes given as strings. Each method compares the input with fixed
 * strings in order and returns null when nothing matches. A null input throws inside the try, is
 * printed, and also yields null, so callers must check the result for null.
 */
package com.evravan.core.util;

import com.evravan.core.enumeration.DataTypeEnum;

public class DataTypeConversion {
	// Converting Data Type from String to DataTypeEnum
	public DataTypeEnum getDataTypeEnum(String dataType) {
		DataTypeEnum dataTypeEnum = null;
		try {
			// Several class names share a constant: java.lang.String and oracle.sql.NString both
			// give String, java.util.Date and java.sql.Date both give Date, and
			// java.math.BigDecimal gives Integer. Matching is exact and case-sensitive, so for
			// example "java.lang.Boolean" returns null.
			if (dataType.equals("java.lang.String")) {
				dataTypeEnum = DataTypeEnum.String;
			} else if (dataType.equals("java.lang.Integer")) {
				dataTypeEnum = DataTypeEnum.Integer;
			} else if (dataType.equals("java.lang.Double")) {
				dataTypeEnum = DataTypeEnum.Double;
			} else if (dataType.equals("java.util.Date")) {
				dataTypeEnum = DataTypeEnum.Date;
			} else if (dataType.equals("java.sql.Timestamp")) {
				dataTypeEnum = DataTypeEnum.Timestamp;
			} else if (dataType.equals("java.lang.Object")) {
				dataTypeEnum = DataTypeEnum.Object;
			} else if (dataType.equals("com.evravan.core.business.AppIterator")) {
				dataTypeEnum = DataTypeEnum.AppIterator;
			} else if (dataType.equals("java.lang.Long")) {
				dataTypeEnum = DataTypeEnum.Long;
			} else if (dataType.equals("java.math.BigDecimal")) {
				dataTypeEnum = DataTypeEnum.Integer;
			} else if (dataType.equals("java.sql.Date")) {
				dataTypeEnum = DataTypeEnum.Date;
			} else if (dataType.equals("java.lang.Character")) {
				dataTypeEnum = DataTypeEnum.Char;
			} else if (dataType.equals("java.lang.Float")) {
				dataTypeEnum = DataTypeEnum.Float;
			}
			else if (dataType.equals("java.sql.NClob")) {
				dataTypeEnum = DataTypeEnum.NClob;
			}
			else if(dataType.equals("oracle.sql.NString")) {
				dataTypeEnum = DataTypeEnum.String;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataTypeEnum;
	}

	// Converting Data Type from String to DataTypeEnum
	public DataTypeEnum convertToDataTypeEnum(String dataType) {
		DataTypeEnum dataTypeEnum = null;
		try {
			// Only these short names are recognised; "Long", "Blob", "Clob" and similar names
			// return null here. Both "Float" and "Flaot" give Float.
			if (dataType.equals("String")) {
				dataTypeEnum = DataTypeEnum.String;
			} else if (dataType.equals("Integer")) {
				dataTypeEnum = DataTypeEnum.Integer;
			} else if (dataType.equals("Double")) {
				dataTypeEnum = DataTypeEnum.Double;
			} else if (dataType.equals("Date")) {
				dataTypeEnum = DataTypeEnum.Date;
			} else if (dataType.equals("Timestamp")) {
				dataTypeEnum = DataTypeEnum.Timestamp;
			} else if (dataType.equals("Object")) {
				dataTypeEnum = DataTypeEnum.Object;
			} else if (dataType.equals("Char")) {
				dataTypeEnum = DataTypeEnum.Char;
			}else if (dataType.equals("Float") || dataType.equals("Flaot")) {
				dataTypeEnum = DataTypeEnum.Float;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataTypeEnum;
	}

	// Converting Data Type from String to DataTypeEnum
	public DataTypeEnum convertCordinalToDataTypeEnum(String cordinal) {
		DataTypeEnum dataTypeEnum = null;
		try {
			// Codes "0" to "11" are matched as exact decimal strings, so "03" or " 3" return null.
			// Note that code 3 gives Timestamp and code 4 gives Date.
			if (cordinal.equals("0")) {
				dataTypeEnum = DataTypeEnum.String;
			} else if (cordinal.equals("1")) {
				dataTypeEnum = DataTypeEnum.Integer;
			} else if (cordinal.equals("2")) {
				dataTypeEnum = DataTypeEnum.Double;
			} else if (cordinal.equals("3")) {
				dataTypeEnum = DataTypeEnum.Timestamp;
			} else if (cordinal.equals("4")) {
				dataTypeEnum = DataTypeEnum.Date;
			} else if (cordinal.equals("5")) {
				dataTypeEnum = DataTypeEnum.Object;
			} else if (cordinal.equals("6")) {
				dataTypeEnum = DataTypeEnum.Long;
			} else if (cordinal.equals("7")) {
				dataTypeEnum = DataTypeEnum.AppIterator;
			} else if (cordinal.equals("8")) {
				dataTypeEnum = DataTypeEnum.Blob;
			} else if (cordinal.equals("9")) {
				dataTypeEnum = DataTypeEnum.Clob;
			} else if (cordinal.equals("10")) {
				dataTypeEnum = DataTypeEnum.Float;
			} else if (cordinal.equals("11")) {
				dataTypeEnum = DataTypeEnum.Char;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataTypeEnum;
	}
}
