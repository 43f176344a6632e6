package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;

/**
 * @name EmailTemplateNodeContract
 * @description Node-side access to stored e-mail templates: reads the content of the template
 *              file at a path.
 */
public interface EmailTemplateNodeContract {

	/**
	 * The content comes back as one byte array, so the whole file is held in memory.
	 */
	byte[] getEmailTemplateObjectByteArray(String filePath) throws AppException;
}
