package com.evravan.base.type;

import java.io.Serializable;

/**
 * @name AppTimestamp
 * @description A point in time as epoch milliseconds (UTC), stored in NUMERIC columns.
 */
public class AppTimestamp implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long time;

	public AppTimestamp(long time) {
		this.time = time;
	}

	/**
	 * A null time is allowed. Two null-time stamps are equal, and toString gives "null".
	 */
	public AppTimestamp(Long time) {
		this.time = time;
	}

	public Long getTime() {
		return time;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AppTimestamp && java.util.Objects.equals(time, ((AppTimestamp) other).time);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(time);
	}

	@Override
	public String toString() {
		return String.valueOf(time);
	}
}
