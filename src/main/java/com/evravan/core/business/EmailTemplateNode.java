package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.contract.EmailTemplateNodeContract;

import java.io.File;
import java.nio.file.Files;

/**
 * Node side of the e-mail templates: reads the content of a seeded template's file. A relative
 * path is read under the node install path.
 */
public final class EmailTemplateNode implements EmailTemplateNodeContract {

	@Override
	public byte[] getEmailTemplateObjectByteArray(String filePath) throws AppException {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.isAbsolute()) {
				// A relative path is taken under NODE_INSTALL_PATH, not the working directory. An
				// absolute path is used as it is.
				file = new File(BaseConstants.NODE_INSTALL_PATH, filePath);
			}
			return Files.readAllBytes(file.toPath());
		} catch (Exception exception) {
			throw new AppException("EmailTemplateNode", "getEmailTemplateObjectByteArray", exception.getMessage(),
					exception);
		}
	}
}
