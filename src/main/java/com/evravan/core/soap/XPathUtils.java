package com.evravan.core.soap;

/**
 * @name XPathUtils
 * @description Splits the simple absolute XPaths XPathToXml builds a document from, such as
 *              "/soapenv:Envelope/soapenv:Body/ns:Order/ns:Item[2]/@id": the last step's name
 *              and position, the parent path, and the path of the same-named siblings before a
 *              position. "/" inside a predicate or a quoted string does not split steps.
 */
public final class XPathUtils {

	private XPathUtils() {
	}

	/**
	 * The last step without its predicates: "ns:Item" for ".../ns:Item[2]", "@id" for
	 * ".../@id".
	 */
	public static String getChildElementName(String xpath) {
		return stripPredicates(getLastStep(xpath));
	}

	/**
	 * The path up to the last step, with the parents' positions kept: "/a/b[2]" for "/a/b[2]/c".
	 * The parent of a single step such as "/a" is the document root, "/".
	 */
	public static String getParentXPath(String xpath) {
		int index = lastSeparator(xpath);
		// -1 means the path has no "/". 0 means only the leading "/" is there, as in "/a". Both
		// give the root.
		if (index <= 0) {
			return "/";
		}
		return xpath.substring(0, index);
	}

	/**
	 * The 1-based position given to the last step by a numeric predicate, e.g. 2 for
	 * ".../ns:Item[2]"; 1 when the step has none.
	 */
	public static Integer getChildElementIndex(String xpath) {
		String step = getLastStep(xpath);
		int start = step.indexOf('[');
		String predicate = null;
		// Skips predicates that are not numbers and takes the first numeric one, so "b[@x='1'][3]"
		// gives 3.
		while (start >= 0) {
			int end = step.indexOf(']', start);
			if (end < 0) {
				// An unclosed "[" ends the search, which gives 1.
				break;
			}
			predicate = step.substring(start + 1, end).trim();
			// The predicate is trimmed first, so "[ 2 ]" gives 2.
			if (!predicate.isEmpty() && predicate.chars().allMatch(Character::isDigit)) {
				return Integer.valueOf(predicate);
			}
			start = step.indexOf('[', end);
		}
		return 1;
	}

	/**
	 * The path of the same-named siblings that come before the given position under the same
	 * parent: "/a/b/c[position() &lt; 3]" for "/a/b/c[3]" and 3.
	 */
	public static String createPositionXpath(String xpath, Integer childIndex) {
		String parentXPath = getParentXPath(xpath);
		// Avoids "//" under the root, so "/a[3]" gives "/a[position() < 3]".
		String prefix = parentXPath.endsWith("/") ? parentXPath : parentXPath + "/";
		return prefix + getChildElementName(xpath) + "[position() < " + childIndex + "]";
	}

	private static String getLastStep(String xpath) {
		// When there is no "/", -1 + 1 = 0, so the whole text is the last step.
		return xpath.substring(lastSeparator(xpath) + 1);
	}

	/** Index of the last "/" outside predicates and quotes, or -1. */
	private static int lastSeparator(String xpath) {
		int depth = 0;
		char quote = 0;
		int last = -1;
		for (int i = 0; i < xpath.length(); i++) {
			char c = xpath.charAt(i);
			// Inside a quoted string only the matching quote counts, so "/" and "[" there are
			// ignored.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '/' && depth == 0) {
				// Only a "/" outside every predicate separates steps, as in "/a[b/c]/d", which
				// splits before "d".
				last = i;
			}
		}
		return last;
	}

	private static String stripPredicates(String step) {
		// Cuts at the first "[", so "@id" and "ns:Item" are returned unchanged.
		int index = step.indexOf('[');
		return index < 0 ? step : step.substring(0, index);
	}
}
