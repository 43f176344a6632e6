/*
 * Builds dropdown option lists of months, locales, currencies, countries and time zones from the
 * JVM's locale data. Label and value are equal in every list except time zones, whose value is the
 * zone ID. Each list begins with a --Select-- entry with an empty value, inserted at index 0 after
 * the rest is built. Apart from getTimeZones, failures are wrapped in an AppException;
 * getTimeZones logs them and returns whatever it has built.
 */
package com.evravan.core.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ListOptionsVO;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public final class LocaleUtils {

	public List<ListOptionsVO> getMonths() throws AppException {
		List<ListOptionsVO> monthList = new ArrayList<>();
		String[] allMonths = null;
		try {
			// Month names follow the default locale; the array has a thirteenth entry, empty for
			// twelve-month calendars, which the emptiness check drops.
			allMonths = new DateFormatSymbols().getMonths();
			for (String month : allMonths) {
				if (month != null && !month.isEmpty()) {
					ListOptionsVO listOptionsVo = new ListOptionsVO();
					listOptionsVo.setLabel(month);
					listOptionsVo.setValue(month);
					monthList.add(listOptionsVo);
				}
			}
			ListOptionsVO listOptionsVo = new ListOptionsVO();
			listOptionsVo.setLabel("--Select--");
			listOptionsVo.setValue("");
			monthList.add(0, listOptionsVo);
		} catch (Exception exception) {
			throw new AppException("LocaleUtils", "getMonths", exception.getMessage(), exception);
		}
		return monthList;
	}

	public List<ListOptionsVO> getLocales() throws AppException {
		List<ListOptionsVO> localeList = new ArrayList<>();
		// The TreeSet sorts labels alphabetically and drops duplicates.
		Set<String> localesSet = new TreeSet<>();
		StringBuilder stringBuilder = null;
		try {
			Locale[] locales = Locale.getAvailableLocales();
			for (Locale locale : locales) {
				stringBuilder = new StringBuilder();
				String displayName = locale.getDisplayName();
				String language = locale.getLanguage();
				String country = locale.getCountry();
				// Only locales with both a language and a country are listed, e.g. English (United
				// States) - en_US; language-only locales such as plain en are skipped.
				if ((displayName != null && !displayName.isEmpty()) && (language != null && !language.isEmpty())
						&& (country != null && !country.isEmpty())) {
					stringBuilder.append(displayName);
					stringBuilder.append(" - ");
					stringBuilder.append(language);
					stringBuilder.append("_");
					stringBuilder.append(country);
					String localelanguages = stringBuilder.toString();
					if (localelanguages != null && !localelanguages.toString().isEmpty()) {
						localesSet.add(localelanguages);
					}
				}
			}
			for (String locale : localesSet) {
				ListOptionsVO listOptionsVo = new ListOptionsVO();
				listOptionsVo.setLabel(locale.toString());
				listOptionsVo.setValue(locale.toString());
				localeList.add(listOptionsVo);
			}
			ListOptionsVO listOptionsVo = new ListOptionsVO();
			listOptionsVo.setLabel("--Select--");
			listOptionsVo.setValue("");
			localeList.add(0, listOptionsVo);
		} catch (Exception exception) {
			throw new AppException("LocaleUtils", "getLocales", exception.getMessage(), exception);
		}
		return localeList;
	}

	public List<ListOptionsVO> getCurrencies() throws AppException {
		List<ListOptionsVO> currencyList = new ArrayList<>();
		Set<String> currencySet = new TreeSet<>();
		try {
			Locale[] locales = Locale.getAvailableLocales();
			for (Locale locale : locales) {
				String currency = null;
				try {
					// Locales without a currency, such as language-only ones, throw here and are
					// skipped; the set keeps each code once, so EUR appears a single time though
					// many locales use it.
					currency = Currency.getInstance(locale).getCurrencyCode();
					currencySet.add(currency);
				} catch (Exception exception) {
				}
			}
			for (String currency : currencySet) {
				ListOptionsVO listOptionsVo = new ListOptionsVO();
				listOptionsVo.setLabel(currency);
				listOptionsVo.setValue(currency);
				currencyList.add(listOptionsVo);
			}
			ListOptionsVO listOptionsVo = new ListOptionsVO();
			listOptionsVo.setLabel("--Select--");
			listOptionsVo.setValue("");
			currencyList.add(0, listOptionsVo);
		} catch (Exception exception) {
			throw new AppException("LocaleUtils", "getCurrencies", exception.getMessage(), exception);
		}
		return currencyList;
	}

	public List<ListOptionsVO> getCountries() throws AppException {
		List<ListOptionsVO> countryList = new ArrayList<>();
		Set<String> countrySet = new TreeSet<>();
		try {
			Locale[] locales = Locale.getAvailableLocales();
			for (Locale locale : locales) {
				// Country names are in the default locale; the set sorts them and keeps each once.
				String country = locale.getDisplayCountry();
				if (country != null && !country.isEmpty()) {
					countrySet.add(country);
				}
			}
			for (String country : countrySet) {
				ListOptionsVO listOptionsVo = new ListOptionsVO();
				listOptionsVo.setLabel(country);
				listOptionsVo.setValue(country);
				countryList.add(listOptionsVo);
			}
			ListOptionsVO listOptionsVo = new ListOptionsVO();
			listOptionsVo.setLabel("--Select--");
			listOptionsVo.setValue("");
			countryList.add(0, listOptionsVo);
		} catch (Exception exception) {
			throw new AppException("LocaleUtils", "getCountries", exception.getMessage(), exception);
		}
		return countryList;
	}

	public List<ListOptionsVO> getTimeZones() throws AppException {
		List<ListOptionsVO> timezoneList = new ArrayList<>();
		ListOptionsVO listOptionsVO = null;
		String[] timeZones = null;
		int hour = 0;
		int minute = 0;
		int remainder = 0;
		String label = "";
		int rawOffset = 0;
		try {
			timeZones = TimeZone.getAvailableIDs();
			if (timeZones != null && timeZones.length > 0) {
				for (String zone : timeZones) {
					listOptionsVO = new ListOptionsVO();
					TimeZone timeZone = TimeZone.getTimeZone(zone);
					rawOffset = timeZone.getRawOffset();
					// Integer division truncates toward zero: for -3:30 (rawOffset -12600000) hour
					// is -3 and remainder -1800000, which abs turns into minute 30. For +5:30
					// (19800000) hour is 5 and minute 30.
					hour = timeZone.getRawOffset() / 3600000;
					remainder = timeZone.getRawOffset() % 3600000;
					minute = Math.abs(remainder) / 60000;
					label = "(GMT ";
					// Hours are padded to two digits with their sign: 5 gives +05, -3 gives -03,
					// and -10 stays -10.
					if (hour >= 0) {
						label = label + "+";
						if (hour <= 9) {
							label = label + "0";
						}
						label = label + hour;
					} else if (hour > -10) {
						label = label + "-0" + (hour * -1);
					} else {
						label = label + hour;
					}
					label = label + (minute < 10 ? ":0" : ":") + minute + ") ";
					// Example label: (GMT +05:30) India Standard Time(Asia/Kolkata). It is built
					// from the raw offset, so daylight saving is not reflected.
					label = label + timeZone.getDisplayName() + "(" + zone + ")";
					listOptionsVO.setLabel(label);
					listOptionsVO.setValue(timeZone.getID());
					// The raw offset in milliseconds is what LocaleUtilsComparator sorts on.
					listOptionsVO.setListIndexId(rawOffset);
					timezoneList.add(listOptionsVO);
				}
			}
			// Sorts west to east by raw offset; Collections.sort is stable, so zones with equal
			// offsets keep the order of getAvailableIDs.
			Collections.sort(timezoneList, new LocaleUtilsComparator());
			ListOptionsVO listOptionsVo = new ListOptionsVO();
			listOptionsVo.setLabel("--Select--");
			listOptionsVo.setValue("");
			timezoneList.add(0, listOptionsVo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timezoneList;
	}

}
