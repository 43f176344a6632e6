package com.evravan.base.util;

import com.evravan.base.exception.BaseException;
import com.evravan.base.type.AppDate;
import com.evravan.base.type.AppTimestamp;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.ClassUtils;
import org.hibernate.Hibernate;

/**
 * @name SpringBeanUtils
 * @description Copies bean properties between value objects and entities. A property is copied when
 *              the target has a writable property of the same name whose type accepts the source
 *              value (Java bean naming: getGUID gives the property "GUID"); other properties are
 *              left alone. Null values are copied too, except into primitive properties. Sets and
 *              lists of value objects and of entities are copied element by element. Rows read
 *              as maps are turned into beans with their values converted to the property types.
 */
public class SpringBeanUtils {

	/**
	 * Passed into every BaseException as the class that raised it.
	 */
	private static final String CLASS_NAME = "SpringBeanUtils";

	/**
	 * Copies the value object's properties into the given entity and returns that entity.
	 */
	public Object populateVOToEO(Object valueObject, Object entityObject) throws BaseException {
		copyProperties(valueObject, entityObject, "populateVOToEO");
		return entityObject;
	}

	/**
	 * Copies the entity's properties into the given value object and returns that value object.
	 */
	public Object populateEOToVO(Object entityObject, Object valueObject) throws BaseException {
		copyProperties(entityObject, valueObject, "populateEOToVO");
		return valueObject;
	}

	/**
	 * For each entity, a new instance of the prototype's class is filled and added to the value
	 * object list, which is returned.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List populateEOListToVOList(List entityObjectList, List valueObjectList, Object valueObjectPrototype)
			throws BaseException {
		return copyList(entityObjectList, valueObjectList, valueObjectPrototype, "populateEOListToVOList");
	}

	/**
	 * For each value object, a new instance of the prototype's class is filled and added to the
	 * entity list, which is returned.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List populateVOListToEOList(List valueObjectList, List entityObjectList, Object entityObjectPrototype)
			throws BaseException {
		return copyList(valueObjectList, entityObjectList, entityObjectPrototype, "populateVOListToEOList");
	}

	/**
	 * For each entity, a new instance of the prototype's class is filled and added to the DTO list,
	 * which is returned.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List populateEntityListToDTOList(List entityList, List dtoList, Object dtoPrototype)
			throws BaseException {
		return copyList(entityList, dtoList, dtoPrototype, "populateEntityListToDTOList");
	}

	/**
	 * Builds one instance of the given class per row. A row key fills the property whose name
	 * equals the key ignoring case (USERID fills userId); its value is converted to the property
	 * type.
	 */
	public List<Object> populateUserDefinedVOAsList(List<Map<String, Object>> rowList, Class<?> valueObjectClass)
			throws BaseException {
		List<Object> valueObjectList = new ArrayList<>();
		Map<String, PropertyDescriptor> writableProperties = null;
		Object valueObject = null;
		try {
			if (rowList != null) {
				// The lookup is built once per class and reused for every row.
				writableProperties = getWritablePropertiesByUpperName(valueObjectClass);
				for (Map<String, Object> row : rowList) {
					valueObject = valueObjectClass.getDeclaredConstructor().newInstance();
					for (Map.Entry<String, Object> entry : row.entrySet()) {
						if (entry.getKey() != null) {
							// Locale.ROOT keeps the upper-casing independent of the default
							// locale. Keys with no matching writable property are ignored, because
							// setConverted returns on a null descriptor.
							setConverted(valueObject, writableProperties.get(entry.getKey().toUpperCase(Locale.ROOT)),
									entry.getValue());
						}
					}
					valueObjectList.add(valueObject);
				}
			}
			return valueObjectList;
		} catch (BaseException baseException) {
			throw baseException;
		} catch (Exception exception) {
			throw new BaseException(CLASS_NAME, "populateUserDefinedVOAsList", exception.getMessage(), exception);
		}
	}

	/**
	 * Instantiates the named class and fills it from the row: an UPPER_SNAKE key fills the
	 * camelCase property (OBJECT_NAME fills objectName), with BigDecimal, other numbers and strings
	 * converted to the property type.
	 */
	public Object populateMapToDynamicDTOObject(Map<String, Object> row, String className) throws BaseException {
		Object dtoObject = null;
		Class<?> dtoClass = null;
		Map<String, PropertyDescriptor> writableProperties = null;
		try {
			// The thread's context class loader is used so classes visible to the calling
			// application can be found.
			dtoClass = Class.forName(className, true, getClassLoader());
			dtoObject = dtoClass.getDeclaredConstructor().newInstance();
			if (row != null) {
				writableProperties = getWritablePropertiesByUpperName(dtoClass);
				for (Map.Entry<String, Object> entry : row.entrySet()) {
					if (entry.getKey() != null) {
						setConverted(dtoObject,
								writableProperties.get(toCamelCase(entry.getKey()).toUpperCase(Locale.ROOT)),
								entry.getValue());
					}
				}
			}
			return dtoObject;
		} catch (BaseException baseException) {
			throw baseException;
		} catch (Exception exception) {
			throw new BaseException(CLASS_NAME, "populateMapToDynamicDTOObject", exception.getMessage(), exception);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List copyList(List sourceList, List targetList, Object prototype, String methodName)
			throws BaseException {
		Object target = null;
		try {
			if (sourceList != null) {
				for (Object source : sourceList) {
					// A new instance is made for every element, and the prototype itself is never
					// added. Its class needs a no-argument constructor reachable from here.
					target = prototype.getClass().getDeclaredConstructor().newInstance();
					copyProperties(source, target, methodName);
					// Targets are appended, so entries already in targetList stay. The list must
					// be modifiable whenever sourceList has elements.
					targetList.add(target);
				}
			}
			return targetList;
		} catch (BaseException baseException) {
			throw baseException;
		} catch (Exception exception) {
			throw new BaseException(CLASS_NAME, methodName, exception.getMessage(), exception);
		}
	}

	/**
	 * Copies every readable property of the source that the target can take unchanged: same name,
	 * writable, and a type that accepts the source's type (int and Integer count as the same type;
	 * int and long do not).
	 */
	private void copyProperties(Object source, Object target, String methodName) throws BaseException {
		String name = null;
		Object value = null;
		Class<?> targetType = null;
		try {
			// A null bean ends up as a BaseException via the catch below.
			if (source == null || target == null) {
				throw new IllegalArgumentException(source == null ? "Source bean is null" : "Target bean is null");
			}
			for (PropertyDescriptor sourceDescriptor : PropertyUtils.getPropertyDescriptors(source)) {
				name = sourceDescriptor.getName();
				// Indexed-only properties have no plain type and are skipped, as is getClass.
				if ("class".equals(name) || sourceDescriptor.getPropertyType() == null
						|| !PropertyUtils.isReadable(source, name) || !PropertyUtils.isWriteable(target, name)) {
					continue;
				}
				targetType = PropertyUtils.getPropertyType(target, name);
				// Both sides are boxed, so int and Integer match. An Integer source may fill a
				// Number target, but a Number source does not fill an Integer target.
				if (targetType == null || !ClassUtils.primitiveToWrapper(targetType)
						.isAssignableFrom(ClassUtils.primitiveToWrapper(sourceDescriptor.getPropertyType()))) {
					continue;
				}
				value = PropertyUtils.getSimpleProperty(source, name);
				// Setting null on a primitive would throw, so the target keeps its current value.
				if (value == null && targetType.isPrimitive()) {
					continue;
				}
				if (value instanceof Collection) {
					// An uninitialized Hibernate lazy collection is skipped rather than loaded.
					// Loading could fail once the session is closed. The target property is left
					// as it is.
					if (!Hibernate.isInitialized(value)) {
						continue;
					}
					value = convertElements((Collection<?>) value, targetType,
							PropertyUtils.getPropertyDescriptor(target, name).getWriteMethod(), methodName);
				}
				PropertyUtils.setSimpleProperty(target, name, value);
			}
		} catch (Exception exception) {
			// name holds the property being copied when the failure happened, so the message
			// points at it.
			throw new BaseException(CLASS_NAME, methodName,
					name == null ? exception.getMessage() : "Property " + name + ": " + exception.getMessage(),
					exception);
		}
	}

	/**
	 * A collection whose elements are not of the element type the target property declares (value
	 * objects copied to a set of entities, or the reverse) is copied element by element into new
	 * instances of that type; any other collection is passed on as it is.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object convertElements(Collection<?> source, Class<?> targetType, Method writeMethod, String methodName)
			throws Exception {
		// The element type comes from the setter's generic parameter. A raw List, a wildcard or a
		// type variable gives no Class, and the collection is passed on unchanged.
		Type parameterType = writeMethod.getGenericParameterTypes()[0];
		if (!(parameterType instanceof ParameterizedType)
				|| !(((ParameterizedType) parameterType).getActualTypeArguments()[0] instanceof Class)) {
			return source;
		}
		Class<?> elementType = (Class<?>) ((ParameterizedType) parameterType).getActualTypeArguments()[0];
		boolean needsConversion = false;
		for (Object element : source) {
			// Null elements never force a copy. A single foreign element makes the whole
			// collection get copied.
			needsConversion = needsConversion || (element != null && !elementType.isInstance(element));
		}
		if (!needsConversion) {
			return source;
		}
		// For an interface type, a Set becomes a LinkedHashSet, which keeps the source order. Any
		// other interface becomes an ArrayList. A concrete class needs a no-argument constructor.
		Collection target = targetType.isInterface()
				? (Set.class.isAssignableFrom(targetType) ? new LinkedHashSet() : new ArrayList())
				: (Collection) targetType.getDeclaredConstructor().newInstance();
		for (Object element : source) {
			Object targetElement = null;
			if (element != null) {
				// Each element is copied recursively into a new element-type instance. Null
				// elements stay null.
				targetElement = elementType.getDeclaredConstructor().newInstance();
				copyProperties(element, targetElement, methodName);
			}
			target.add(targetElement);
		}
		return target;
	}

	private Map<String, PropertyDescriptor> getWritablePropertiesByUpperName(Class<?> beanClass) {
		Map<String, PropertyDescriptor> writableProperties = new HashMap<>();
		for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(beanClass)) {
			if (descriptor.getWriteMethod() != null && descriptor.getPropertyType() != null) {
				// Names that differ only in case share one key, and the later descriptor replaces
				// the earlier.
				writableProperties.put(descriptor.getName().toUpperCase(Locale.ROOT), descriptor);
			}
		}
		return writableProperties;
	}

	/**
	 * Sets the value, converted to the property type; a value that cannot be converted, or a null
	 * for a primitive property, leaves the property as it is.
	 */
	private void setConverted(Object bean, PropertyDescriptor descriptor, Object value) throws Exception {
		Object converted = null;
		if (descriptor == null) {
			return;
		}
		converted = convert(value, descriptor.getPropertyType());
		// A null result for a non-null value means the conversion failed, so the property keeps
		// its value. A null value does clear a non-primitive property.
		if (converted == null && (value != null || descriptor.getPropertyType().isPrimitive())) {
			return;
		}
		PropertyUtils.setSimpleProperty(bean, descriptor.getName(), converted);
	}

	private Object convert(Object value, Class<?> targetType) {
		Class<?> type = targetType.isPrimitive() ? ClassUtils.primitiveToWrapper(targetType) : targetType;
		String text = null;
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			// toPlainString avoids exponent form. A BigDecimal of 1E+3 gives "1000", not "1E+3".
			return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
		}
		if (value instanceof java.util.Date) {
			// Dates become epoch milliseconds, so they can fill numeric, AppDate and AppTimestamp
			// properties.
			value = ((java.util.Date) value).getTime();
		}
		if (value instanceof Boolean && Number.class.isAssignableFrom(type)) {
			// true becomes 1 and false becomes 0 for numeric targets.
			value = ((Boolean) value) ? 1 : 0;
		}
		// Only numbers fill these types. Any other value, or any other subclass, gives null and
		// leaves the property unchanged.
		if (AppTimestamp.class.isAssignableFrom(type)) {
			if (value instanceof Number) {
				return type == AppDate.class ? new AppDate(((Number) value).longValue())
						: type == AppTimestamp.class ? new AppTimestamp(((Number) value).longValue()) : null;
			}
			return null;
		}
		if (value instanceof String) {
			text = ((String) value).trim();
			if (text.isEmpty()) {
				// Blank text converts to null, which leaves the property unchanged.
				return null;
			}
			if (type == Boolean.class) {
				// "Y" or "true" in any case, or "1", give true. Any other text gives false.
				return "Y".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text) || "1".equals(text);
			}
			if (type == Character.class) {
				// Only the first character is kept. "Yes" gives 'Y'.
				return text.charAt(0);
			}
			if (Number.class.isAssignableFrom(type)) {
				// Non-numeric text throws NumberFormatException. That fails the whole call as a
				// BaseException.
				value = new BigDecimal(text);
			}
		}
		if (value instanceof Number) {
			return convertNumber((Number) value, type);
		}
		return null;
	}

	private Object convertNumber(Number number, Class<?> type) {
		// Going through toString means a NaN or infinite double throws here.
		BigDecimal decimal = number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
		if (type == Integer.class) {
			// The fraction is dropped and an overflow keeps only the low 32 bits. 12.9 gives 12,
			// and 3000000000 gives -1294967296.
			return decimal.intValue();
		} else if (type == Long.class) {
			return decimal.longValue();
		} else if (type == Double.class) {
			return decimal.doubleValue();
		} else if (type == Float.class) {
			return decimal.floatValue();
		} else if (type == Short.class) {
			return decimal.shortValue();
		} else if (type == Byte.class) {
			return decimal.byteValue();
		} else if (type == BigDecimal.class || type == Number.class) {
			return decimal;
		} else if (type == BigInteger.class) {
			return decimal.toBigInteger();
		} else if (type == Boolean.class) {
			// Any non-zero number is true.
			return decimal.signum() != 0;
		}
		return null;
	}

	/** OBJECT_NAME becomes objectName. */
	private String toCamelCase(String key) {
		StringBuilder camelCase = new StringBuilder();
		boolean upperNext = false;
		for (char character : key.toLowerCase(Locale.ROOT).toCharArray()) {
			if (character == '_') {
				// A leading underscore does not capitalize, and repeated or trailing underscores
				// are dropped. "_ID" gives "id" and "A__B" gives "aB".
				upperNext = camelCase.length() > 0;
			} else {
				camelCase.append(upperNext ? Character.toUpperCase(character) : character);
				upperNext = false;
			}
		}
		return camelCase.toString();
	}

	private ClassLoader getClassLoader() {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// This falls back to this class's loader when the thread has no context class loader.
		return classLoader != null ? classLoader : SpringBeanUtils.class.getClassLoader();
	}
}
