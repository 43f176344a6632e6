/*
 * Converts between BusinessException and display text for portation: one method renders an
 * exception's messages as an HTML fragment, the other builds an exception carrying an error code
 * under a generic failure message. Any exception raised inside either is wrapped in an
 * AppException naming this class and method.
 */
package com.evravan.appport.util;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.util.MessageResourceProcessorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PortationBusinessExceptionUtil {

	/**
	 * This method is used to handle the processing part of the exception messages.
	 *
	 * @param businessException
	 * @return exceptionMessage
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public String handleBusinessException(final BusinessException businessException) throws AppException {
		String exceptionMessage = "";
		Map<String, Object> messageContentMap = null;

		try {
			messageContentMap = MessageResourceProcessorUtil.getMessageContent(businessException.getMessageVO(),
					businessException.getMessageVOList());
			List<String> messageContentList = null;

			// A null content map leaves the result empty. Otherwise parent Failed with children X
			// and Y gives Failed<br>1.X<br>2.Y<br>, children numbered from 1.
			if (messageContentMap != null) {
				exceptionMessage += (String) messageContentMap.get("ParentMessage");

				if (messageContentMap.containsKey("ChildMessage")) {
					messageContentList = (List<String>) messageContentMap.get("ChildMessage");
					for (int i = 0; i < messageContentList.size(); i++) {
						exceptionMessage += "<br>";
						exceptionMessage += (i + 1) + "." + messageContentList.get(i);
					}
				}

				exceptionMessage += "<br>";
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "handleBusinessException", exception.getMessage(),
					exception);
		}

		return exceptionMessage;
	}

	/**
	 * This method is used to create the exception with messageVO and messageVOList
	 *
	 * @param errorCode
	 * @param messageContent
	 * @return businessException
	 * @throws AppException
	 */
	public BusinessException frameBusinessException(final String errorCode, final String messageContent)
			throws AppException {
		BusinessException businessException = null;
		List<MessageVO> messageVOList = new ArrayList<MessageVO>();
		MessageVO messageVO = null;

		try {
			messageVOList = new ArrayList<MessageVO>();
			messageVO = new MessageVO();
			businessException = new BusinessException();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode(errorCode);

			// A null messageContent skips setArg1, leaving arg1 as a new MessageVO holds it.
			if (messageContent != null) {
				messageVO.setArg1(messageContent);
			}

			// The list keeps this first MessageVO with the error code; reusing the variable below
			// for the top-level message does not change the list entry.
			messageVOList.add(messageVO);
			businessException.setMessageVOList(messageVOList);
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			// The top-level message is the fixed key key.message.Failed set through setMessage,
			// while the specific error is carried only in the list through setCode.
			messageVO.setMessage("key.message.Failed");
			businessException.setMessageVO(messageVO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "frameBusinessException", exception.getMessage(),
					exception);
		}

		return businessException;
	}

}
