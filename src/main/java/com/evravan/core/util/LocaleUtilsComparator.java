/*
 * Orders ListOptionsVO entries by ascending listIndexId, which getTimeZones fills with each zone's
 * raw offset.
 */
package com.evravan.core.util;

import com.evravan.appplatform.vo.ListOptionsVO;

import java.util.Comparator;

public final class LocaleUtilsComparator implements Comparator<ListOptionsVO> {

	@Override
	public int compare(final ListOptionsVO s1, final ListOptionsVO s2) {
		return s1.getListIndexId() - s2.getListIndexId();
	}

}
