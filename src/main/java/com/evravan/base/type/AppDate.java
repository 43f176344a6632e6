package com.evravan.base.type;

/**
 * @name AppDate
 * @description A date as epoch milliseconds (UTC), stored in NUMERIC columns.
 */
public class AppDate extends AppTimestamp {

	private static final long serialVersionUID = 1L;

	/**
	 * The value is not cut to midnight; it holds exactly the milliseconds it is given.
	 */
	public AppDate(long time) {
		super(time);
	}
}
