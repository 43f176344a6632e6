/*
 * Collects user-facing message codes for a broken rule, as one MessageVO or as a list, and reports
 * the first of them as its message.
 */
package com.evravan.appplatform.exception;

import java.util.ArrayList;
import java.util.List;

import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.exception.BaseException;

/**
 * @name BusinessException
 * @description A rule the caller broke: it carries the message codes shown to the user.
 */
public class BusinessException extends BaseException {

	private static final long serialVersionUID = 1L;

	private MessageVO messageVO;
	/**
	 * Starts empty so addMessageList works before any setter is called.
	 */
	private List<MessageVO> messageVOList = new ArrayList<MessageVO>();

	public BusinessException() {
		super();
	}

	public MessageVO getMessageVO() {
		return messageVO;
	}

	public void setMessageVO(MessageVO messageVO) {
		this.messageVO = messageVO;
	}

	public List<MessageVO> getMessageVOList() {
		return messageVOList;
	}

	public void setMessageVOList(List<MessageVO> messageVOList) {
		this.messageVOList = messageVOList;
	}

	/**
	 * Recreates the list when setMessageVOList was given null; a null messageList makes addAll
	 * throw NullPointerException.
	 */
	public void addMessageList(List<MessageVO> messageList) {
		if (messageVOList == null) {
			messageVOList = new ArrayList<MessageVO>();
		}
		messageVOList.addAll(messageList);
	}

	@Override
	public String getMessage() {
		// The single messageVO wins over the list: with it null and a list [A, B], the message is
		// A's code, a space and A's text.
		MessageVO first = messageVO != null ? messageVO
				: (messageVOList != null && !messageVOList.isEmpty() ? messageVOList.get(0) : null);
		return first == null ? super.getMessage() : first.getCode() + " " + first.getMessage();
	}
}
