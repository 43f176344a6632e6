/*
 * Makes the Struts factory build MessageResourceProcessor bundles, using the enum's toString()
 * text as the file-suffix list.
 */
package com.evravan.core.util;

import com.evravan.core.constants.CoreConstants;
import com.evravan.core.enumeration.PropertyFileReadableTypeEnum;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.PropertyMessageResources;
import org.apache.struts.util.PropertyMessageResourcesFactory;

public final class MessageResourceProcessorFactory extends PropertyMessageResourcesFactory {
	private static final long serialVersionUID = 1L;
	/**
	 * The ALL default is always overwritten by the constructor.
	 */
	private Enum<PropertyFileReadableTypeEnum> readableType = PropertyFileReadableTypeEnum.ALL;


	public MessageResourceProcessorFactory(final PropertyFileReadableTypeEnum propertyFileReadableTypeEnum) {
		this.readableType = propertyFileReadableTypeEnum;
	}

	@Override
	public PropertyMessageResources createResources(final String folderPath) {
		final MessageResources resource = new MessageResourceProcessor(this, folderPath, readableType.toString());
		// Registers each new bundle in the shared CoreConstants map under one key, so a later call
		// replaces the bundle that MessageResourceProcessorUtil reads.
		CoreConstants.MESSAGE_RESOURCE_BUNDLE.put(CoreConstants.MESSAGE_KEYS_BUNDLE, resource);
		return (PropertyMessageResources) resource;
	}

}
