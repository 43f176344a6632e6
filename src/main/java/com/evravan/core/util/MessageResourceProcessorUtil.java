/*
 * Turns message keys and MessageVO error descriptions into display text, using the bundle the
 * factory registered in CoreConstants. Every lookup uses Locale("default"), the prefix under which
 * MessageResourceProcessor stored the keys. The single-VO method builds the key and formats up to
 * five arguments. When the lookup yields null or throws, it falls back to the key plus its
 * arguments. The list, map and BusinessException variants call it once per item.
 */
package com.evravan.core.util;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.constants.CoreConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.struts.util.MessageResources;

public final class MessageResourceProcessorUtil {

	// Bundle registered by MessageResourceProcessorFactory when the resources are created
	private static MessageResources getMessageResources() {
		// Returns null until the factory has created a bundle, so calling getMessage before then
		// throws NullPointerException.
		return CoreConstants.MESSAGE_RESOURCE_BUNDLE.get(CoreConstants.MESSAGE_KEYS_BUNDLE);

	}

	public static String getMessage(final String messageKey) {
		return getMessageResources().getMessage(new Locale("default"), messageKey);
	}

	public static String getMessage(final String messageKey, final Object[] args) {
		return getMessageResources().getMessage(new Locale("default"), messageKey, args);
	}

	public static String getMessageContent(final MessageVO messageVO) {
		String message = null;
		String messageKey = null;
		try {
			if(messageVO.getCode() != null) {
				// A code such as E01 becomes the key "key.error.E01"; without a code, the message
				// text itself is used as the key.
				messageKey = new StringBuilder("key.error.").append(messageVO.getCode()).toString();
			} else {
				messageKey = messageVO.getMessage();
			}
			// The five arguments fill placeholders {0} to {4} of the stored pattern.
			message = getMessageResources().getMessage(new Locale("default"), messageKey,
					new Object[] { messageVO.getArg1(), messageVO.getArg2(), messageVO.getArg3(), messageVO.getArg4(),
							messageVO.getArg5() });
			// Null means the key is missing, because the bundle sets returnNull.
			if (message == null) {
				message = handleBusinessExceptionArgs(messageVO, messageKey);
			}
		} catch (Exception exception) {
			message = handleBusinessExceptionArgs(messageVO, messageKey);
			exception.printStackTrace();
		}
		return message;
	}

	public static List<String> getMessageContent(final List<MessageVO> messageVOList) {
		List<String> messageList = null;
		try {
			// The list is created before the loop, so a null input list yields an empty list after
			// the caught exception.
			messageList = new ArrayList<String>();
			for (MessageVO messageVO : messageVOList) {
				messageList.add(getMessageContent(messageVO));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return messageList;
	}

	public static Map<String, Object> getMessageContent(final MessageVO messageVO,
			final List<MessageVO> messageVOList) {
		Map<String, Object> messageContentMap = null;
		try {
			messageContentMap = new HashMap<String, Object>();
			messageContentMap.put("ParentMessage", getMessageContent(messageVO));
			// ChildMessage is present only for a non-empty list.
			if (messageVOList != null && !messageVOList.isEmpty()) {
				messageContentMap.put("ChildMessage", getMessageContent(messageVOList));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return messageContentMap;
	}

	public static String getMessageContent(final BusinessException businessException) {

		String messageNContent = "";
		try {
			messageNContent = getMessageContent(businessException.getMessageVO());
			if (businessException.getMessageVOList() != null && !businessException.getMessageVOList().isEmpty()) {
				// For parent "A" and children ["B", "C"], the result is "A<br>B<br>C".
				messageNContent += "<br>" + getMessageContent(businessException.getMessageVOList()).stream()
						.collect(Collectors.joining("<br>"));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return messageNContent;
	}

	/**
	 * Appends each non-null argument: key "key.error.E01" with arg1 "x" and arg3 "z" gives
	 * "key.error.E01, Arg(s): x, z".
	 */
	private static String handleBusinessExceptionArgs(final MessageVO messageVO, String messageKey) {
		try {
			if (messageVO.getArg1() != null) {
				messageKey = new StringBuilder(String.valueOf(messageKey)).append(", Arg(s): ").append(messageVO.getArg1())
						.toString();
			}
			if (messageVO.getArg2() != null) {
				messageKey = new StringBuilder(String.valueOf(messageKey)).append(", ").append(messageVO.getArg2()).toString();
			}
			if (messageVO.getArg3() != null) {
				messageKey = new StringBuilder(String.valueOf(messageKey)).append(", ").append(messageVO.getArg3()).toString();
			}
			if (messageVO.getArg4() != null) {
				messageKey = new StringBuilder(String.valueOf(messageKey)).append(", ").append(messageVO.getArg4()).toString();
			}
			if (messageVO.getArg5() != null) {
				messageKey = new StringBuilder(String.valueOf(messageKey)).append(", ").append(messageVO.getArg5()).toString();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return messageKey;
	}
}
