/*
 * Holds one user-facing message unformatted: an enum type, a code and a message key, with up to
 * five positional text arguments, each slot null until set.
 */
package com.evravan.appplatform.vo;

import java.io.Serializable;

import com.evravan.appplatform.enumeration.MessageType;

/**
 * @name MessageVO
 * @description One message for the user: its type, code, message key and up to five arguments.
 */
public class MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * MessageType is an enum, so a type that is never set stays null rather than taking a default
	 * constant.
	 */
	private MessageType type;
	private String code;
	private String message;
	/**
	 * Arguments are separate fields, not a list, so a sixth value has no place and unused slots
	 * stay null.
	 */
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;
	private String arg5;

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public String getArg3() {
		return arg3;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	public String getArg4() {
		return arg4;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public String getArg5() {
		return arg5;
	}
}
