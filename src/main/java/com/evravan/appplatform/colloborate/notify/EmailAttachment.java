package com.evravan.appplatform.colloborate.notify;

import java.io.Serializable;

/**
 * @name EmailAttachment
 * @description A file attached to an e-mail: its path, the name it is sent under, a description and
 *              its disposition ("attachment" or "inline").
 */
public class EmailAttachment implements Serializable {

	/**
	 * Kept at 1 so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private String path;
	/**
	 * When blank, NotificationSender sends the file under its own name.
	 */
	private String name;
	private String description;
	/**
	 * Compared case-insensitively with "inline"; any other value, null included, is sent as an
	 * attachment.
	 */
	private String disposition;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisposition() {
		return disposition;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}
}
