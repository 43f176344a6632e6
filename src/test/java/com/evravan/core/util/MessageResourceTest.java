/*
 * Checks that message texts from the i18n folder are found by key and locale, with arguments
 * filled in, and that LocaleUtils builds the option lists the profile screens show. The first test
 * reads the folder through two resource factories and MessageResourceProcessorUtil. The second
 * takes months, locales, countries, currencies and time zones from one LocaleUtils and checks the
 * placeholder at the head of each list and the order or uniqueness of the rest. The two tests
 * share only FOLDER.
 */
package com.evravan.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.struts.util.MessageResources;
import org.junit.Test;

import com.evravan.appplatform.vo.ListOptionsVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.enumeration.PropertyFileReadableTypeEnum;

/**
 * The message files under node/i18n (a folder that exists: MessageResourceProcessor ends the JVM
 * when its folder cannot be read), and the locale lists of the profile screens.
 */
public class MessageResourceTest {

	/**
	 * Built once from the node install path, and read by both factories of the first test.
	 */
	private static final String FOLDER = new File(BaseConstants.NODE_INSTALL_PATH, "i18n").getPath();

	@Test
	public void readsMessagesByKeyAndLocaleWithTheirArguments() {
		MessageResources errorsOnly = new MessageResourceProcessorFactory(PropertyFileReadableTypeEnum.ERRORS)
				.createResources(FOLDER);
		// Resources made for errors alone lack this message key, so the lookup gives null; the ALL
		// factory below finds it.
		assertNull(errorsOnly.getMessage(new Locale("default"), "key.message.Failed"));
		MessageResources all = new MessageResourceProcessorFactory(PropertyFileReadableTypeEnum.ALL).createResources(FOLDER);
		assertEquals("The operation failed.", all.getMessage(new Locale("default"), "key.message.Failed"));
		// The two arguments fill the field name and the limit into the stored text.
		assertEquals("Nightly Archive Name may have at most 50 characters.",
				MessageResourceProcessorUtil.getMessage("key.error.APP4_0076", new Object[] { "Nightly Archive Name", "50" }));

		MessageVO running = new MessageVO();
		running.setCode("APP1_0065");
		running.setArg1("Archive Tester");
		// The code is looked up with the key.error. prefix, and arg1 becomes the name in the
		// sentence.
		assertEquals("This archive is already running, started by Archive Tester.",
				MessageResourceProcessorUtil.getMessageContent(running));
		MessageVO unknown = new MessageVO();
		unknown.setCode("UTL_0001");
		unknown.setArg1("a");
		unknown.setArg2("b");
		// When no text exists for the code, the result is the full key followed by the arguments
		// joined with ", ".
		assertEquals("key.error.UTL_0001, Arg(s): a, b", MessageResourceProcessorUtil.getMessageContent(unknown));
	}

	private static List<String> values(List<ListOptionsVO> options) {
		return options.stream().map(ListOptionsVO::getValue).collect(Collectors.toList());
	}

	@Test
	public void listsLocalesCountriesCurrenciesMonthsAndTimeZones() throws Exception {
		LocaleUtils localeUtils = new LocaleUtils();
		List<ListOptionsVO> months = localeUtils.getMonths();
		// Thirteen entries: the "--Select--" placeholder at index 0, then twelve months, so
		// January's name sits at index 1.
		assertEquals(13, months.size());
		assertEquals("--Select--", months.get(0).getLabel());
		assertEquals(new java.text.DateFormatSymbols().getMonths()[0], months.get(1).getValue());

		List<String> locales = values(localeUtils.getLocales());
		assertEquals("", locales.get(0));
		assertTrue(locales.contains(Locale.US.getDisplayName() + " - en_US"));
		// Index 0 is the empty placeholder; no later value may end in "_", the form a locale
		// without a country would take.
		assertTrue(locales.stream().skip(1).noneMatch(locale -> locale.endsWith("_")));

		List<String> countries = values(localeUtils.getCountries());
		assertTrue(countries.contains(Locale.US.getDisplayCountry()));
		assertEquals(countries.size(), countries.stream().distinct().count());

		List<String> currencies = values(localeUtils.getCurrencies());
		assertTrue(currencies.contains("USD") && currencies.contains("EUR"));
		// The placeholder at index 0 is left out, and the remaining codes must already be in
		// natural string order.
		assertEquals(currencies.subList(1, currencies.size()).stream().sorted().collect(Collectors.toList()),
				currencies.subList(1, currencies.size()));

		List<ListOptionsVO> zones = localeUtils.getTimeZones();
		assertEquals("", zones.get(0).getValue());
		// Starting at 2 keeps the placeholder at index 0 out of the comparisons; listIndexId never
		// falls from one zone to the next.
		for (int index = 2; index < zones.size(); index++) {
			assertTrue(zones.get(index - 1).getListIndexId() <= zones.get(index).getListIndexId());
		}
		ListOptionsVO kolkata = zones.stream().filter(zone -> "Asia/Kolkata".equals(zone.getValue())).findFirst().get();
		// Labels begin with the signed offset in hours and minutes; Kolkata, St. John's and
		// Kathmandu check offsets that are not whole hours, and the label is the failure message.
		assertTrue(kolkata.getLabel(), kolkata.getLabel().startsWith("(GMT +05:30) "));
		ListOptionsVO stJohns = zones.stream().filter(zone -> "America/St_Johns".equals(zone.getValue())).findFirst().get();
		assertTrue(stJohns.getLabel(), stJohns.getLabel().startsWith("(GMT -03:30) "));
		ListOptionsVO kathmandu = zones.stream().filter(zone -> "Asia/Kathmandu".equals(zone.getValue())).findFirst().get();
		assertTrue(kathmandu.getLabel(), kathmandu.getLabel().startsWith("(GMT +05:45) "));
	}
}
