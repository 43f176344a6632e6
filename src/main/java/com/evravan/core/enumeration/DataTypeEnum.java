package com.evravan.core.enumeration;

/**
 * @name DataTypeEnum
 * @description The data type of an executable's parameter. Entities store it by ordinal
 *              (InputParamValueEO.DATA_TYPE), so the order is the one DataTypeConversion
 *              reads back from an ordinal: String 0 .. Char 11; NClob comes after.
 */
public enum DataTypeEnum {

	String,
	Integer,
	Double,
	Timestamp,
	Date,
	Object,
	Long,
	AppIterator,
	Blob,
	Clob,
	Float,
	Char,
	/**
	 * Add new types only after NClob. Inserting or reordering constants changes what stored
	 * ordinals mean.
	 */
	NClob
}
