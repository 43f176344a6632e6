package com.evravan.appplatform.json;

import java.lang.reflect.Type;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;

import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.type.AppDate;
import com.evravan.base.type.AppTimestamp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * @name JSONUtils
 * @description Turns objects into JSON and back (Gson, field names as keys), writing points in time
 *              for the user of a profile: in the profile's time zone (its timeZoneId, UTC when it has
 *              none) and with the given pattern, or else the profile's date format followed by
 *              " HH:mm:ss" (dd-MMM-yyyy HH:mm:ss when it has none). AppTimestamp values are written
 *              that way and read back from such text or from epoch milliseconds.
 */
public class JSONUtils {

	/**
	 * Also used when the given or derived pattern is not a valid DateTimeFormatter pattern.
	 */
	private static final String DEFAULT_PATTERN = "dd-MMM-yyyy HH:mm:ss";
	private static final String TIME_PATTERN = " HH:mm:ss";

	private final ZoneId zoneId;
	private final DateTimeFormatter formatter;
	private final Gson gson;

	public JSONUtils(ProfileVO profileVO) {
		this(profileVO, null);
	}

	public JSONUtils(ProfileVO profileVO, String dateTimePattern) {
		String pattern = dateTimePattern;
		if (pattern == null || pattern.trim().isEmpty()) {
			String dateFormat = readProfileProperty(profileVO, "dateFormat");
			// A profile date format "dd/MM/yyyy" gives "dd/MM/yyyy HH:mm:ss".
			pattern = dateFormat == null || dateFormat.trim().isEmpty() ? DEFAULT_PATTERN : dateFormat + TIME_PATTERN;
		}
		// A blank or unknown zone id gives UTC.
		this.zoneId = toZoneId(readProfileProperty(profileVO, "timeZoneId"));
		this.formatter = toFormatter(pattern);
		// A hierarchy adapter, so fields of AppTimestamp subclasses such as AppDate go through it
		// too.
		this.gson = new GsonBuilder().registerTypeHierarchyAdapter(AppTimestamp.class, new AppTimestampAdapter())
				.create();
	}

	public String objectToJson(Object object) {
		return gson.toJson(object);
	}

	public Object jsonToObject(String json, Class<?> objectClass) {
		return gson.fromJson(json, objectClass);
	}

	/**
	 * Formats the epoch milliseconds as the profile's user reads them.
	 */
	public String getAppTimeStampValue(long epochMillis) {
		// 0 in UTC with the default pattern gives "01-Jan-1970 00:00:00". Milliseconds are not
		// written, so a round trip keeps whole seconds only.
		return formatter.format(Instant.ofEpochMilli(epochMillis).atZone(zoneId));
	}

	private long parseAppTimeStampValue(String text) {
		// The pattern must hold both date and time, or LocalDateTime.parse fails. The text is read
		// as local time in the profile's zone.
		return LocalDateTime.parse(text, formatter).atZone(zoneId).toInstant().toEpochMilli();
	}

	/**
	 * Reads a String property the profile's own class may have (UserProfileVO carries the user's
	 * time zone and date format); null when it has no such property.
	 */
	private static String readProfileProperty(ProfileVO profileVO, String property) {
		try {
			// A profile class without the property gives null instead of an exception.
			if (profileVO != null && PropertyUtils.isReadable(profileVO, property)) {
				Object value = PropertyUtils.getProperty(profileVO, property);
				return value == null ? null : value.toString();
			}
		} catch (ReflectiveOperationException | RuntimeException exception) {
			return null;
		}
		return null;
	}

	private static ZoneId toZoneId(String timeZoneId) {
		if (timeZoneId != null && !timeZoneId.trim().isEmpty()) {
			try {
				return ZoneId.of(timeZoneId.trim());
			} catch (DateTimeException exception) {
				// not a zone id java.time knows: times are shown in UTC
			}
		}
		return ZoneOffset.UTC;
	}

	private static DateTimeFormatter toFormatter(String pattern) {
		try {
			// Locale.ENGLISH keeps MMM as "Jan" whatever the JVM's default locale is.
			return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH);
		} catch (IllegalArgumentException exception) {
			return DateTimeFormatter.ofPattern(DEFAULT_PATTERN, Locale.ENGLISH);
		}
	}

	/**
	 * Writes an AppTimestamp as formatted text, and reads it from that text or from a number of
	 * epoch milliseconds.
	 */
	private final class AppTimestampAdapter implements JsonSerializer<AppTimestamp>, JsonDeserializer<AppTimestamp> {

		@Override
		public JsonElement serialize(AppTimestamp source, Type type, JsonSerializationContext context) {
			// A timestamp without a time is written as JSON null.
			if (source.getTime() == null) {
				return null;
			}
			return new JsonPrimitive(getAppTimeStampValue(source.getTime()));
		}

		@Override
		public AppTimestamp deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			long epochMillis = 0;
			try {
				JsonPrimitive primitive = json.getAsJsonPrimitive();
				// A number such as 1000 is taken as epoch milliseconds, one second after the
				// epoch. Text must follow this instance's pattern and zone. Anything else ends in
				// JsonParseException.
				epochMillis = primitive.isNumber() ? primitive.getAsLong() : parseAppTimeStampValue(primitive.getAsString());
			} catch (RuntimeException exception) {
				throw new JsonParseException("Not a point in time: " + json, exception);
			}
			// type is the declared type of the value, so an AppDate field gets an AppDate back.
			return AppDate.class.equals(type) ? new AppDate(epochMillis) : new AppTimestamp(epochMillis);
		}
	}
}
