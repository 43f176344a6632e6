package com.evravan.base.util;

import com.evravan.base.exception.BaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * @name CollectionUtils
 * @description Filters lists of beans by a property value.
 */
public class CollectionUtils {

	/**
	 * Returns a new list with the elements whose bean property, turned into a string, equals the
	 * value (managerUserId 42 matches "42"), in their original order. The given list is not
	 * changed; a null list gives an empty list.
	 */
	public <T> List<T> filter(List<T> list, String property, String value) throws BaseException {
		List<T> filteredList = new ArrayList<>();
		Object propertyValue = null;
		try {
			if (list != null) {
				for (T element : list) {
					// A null element has a null property, so it matches only when value is null.
					propertyValue = element == null ? null : PropertyUtils.getProperty(element, property);
					// The comparison is on text: Integer 42 matches "42", but Double 42.0 gives
					// "42.0" and does not.
					if (Objects.equals(propertyValue == null ? null : String.valueOf(propertyValue), value)) {
						filteredList.add(element);
					}
				}
			}
			return filteredList;
		} catch (Exception exception) {
			// A failure on any element, such as a missing property, aborts the whole filter.
			throw new BaseException("CollectionUtils", "filter", exception.getMessage(), exception);
		}
	}
}
