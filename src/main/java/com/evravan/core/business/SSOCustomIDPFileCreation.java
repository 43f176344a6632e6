/*
 * Builds a SAML 2.0 identity provider metadata document as text from one SSO definition: an
 * EntityDescriptor wrapping one IDPSSODescriptor that holds a signing key, the name ID formats and
 * up to three SingleSignOnService entries. generateXML appends fixed markup and field values to
 * one buffer in document order, and escapeXml is applied to the attribute values. Any exception
 * raised while building is wrapped in an AppException that names the method.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.SSODefinitionVO;

/**
 * 
 * Identity Provider metadata file creation: builds the SAML IdP metadata XML from the SSO definition details
 * 
 **/
public final class SSOCustomIDPFileCreation {

	/**
	 * Builds the metadata by plain string concatenation; entity ID and locations are XML-escaped,
	 * while certificate and name ID formats are inserted exactly as given.
	 */
	public String generateXML(final SSODefinitionVO ssoSetupVO) throws AppException {

		StringBuffer xmlContent = null;
		String authSigned = "";
		try {

			// Only the exact string "Y" gives "true"; null, "y", "yes", "N" or anything else gives
			// WantAuthnRequestsSigned="false".
			authSigned = (ssoSetupVO.getWantAuthenticationSigned() != null
					&& ssoSetupVO.getWantAuthenticationSigned().equals("Y")) ? "true"
							: "false";

			xmlContent = new StringBuffer();

			xmlContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

			xmlContent.append("<EntityDescriptor xmlns=\"urn:oasis:names:tc:SAML:2.0:metadata\" entityID=\""
					+ escapeXml(ssoSetupVO.getEntityId()) + "\">" + "\n");

			xmlContent.append("<IDPSSODescriptor WantAuthnRequestsSigned=\"" + authSigned
					+ "\" protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\">" + "\n");

			xmlContent.append("<KeyDescriptor use=\"signing\">" + "\n");

			xmlContent.append("<ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">" + "\n");

			xmlContent.append("<ds:X509Data>" + "\n");

			xmlContent.append("<ds:X509Certificate>" + ssoSetupVO.getCertificate() + "</ds:X509Certificate>" + "\n");

			xmlContent.append("</ds:X509Data>" + "\n");

			xmlContent.append("</ds:KeyInfo>" + "\n");

			xmlContent.append("</KeyDescriptor>" + "\n");

			/* NameIDFormat */
			if (ssoSetupVO.getNameIdFormatList() != null && ssoSetupVO.getNameIdFormatList().size() > 0) {
				// Each list entry becomes its own NameIDFormat element, in list order; a null or
				// empty list writes none.
				for (String nameIdFormat : ssoSetupVO.getNameIdFormatList()) {
					xmlContent.append("<NameIDFormat>" + nameIdFormat + "</NameIDFormat>" + "\n");
				}
			}

			// A binding is written only when its location is non-null and non-empty, always in the
			// order POST, Redirect, SOAP, so a definition with only a redirect URL yields a single
			// SingleSignOnService element.
			if ((ssoSetupVO.getPost() != null) && !ssoSetupVO.getPost().equals("")) {
				xmlContent
						.append("<SingleSignOnService " + "Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" "
								+ "Location=\"" + escapeXml(ssoSetupVO.getPost()) + "\"/>" + "\n");
			}
			if ((ssoSetupVO.getRedirect() != null) && !ssoSetupVO.getRedirect().equals("")) {
				xmlContent
						.append("<SingleSignOnService " + "Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect\" "
								+ "Location=\"" + escapeXml(ssoSetupVO.getRedirect()) + "\"/>" + "\n");
			}
			if ((ssoSetupVO.getSoap() != null) && !ssoSetupVO.getSoap().equals("")) {
				xmlContent
						.append("<SingleSignOnService " + "Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:SOAP\" "
								+ "Location=\"" + escapeXml(ssoSetupVO.getSoap()) + "\"/>" + "\n");
			}
			xmlContent.append("</IDPSSODescriptor>" + "\n");
			xmlContent.append("</EntityDescriptor>" + "\n");

		} catch (Exception exception) {
			// The wrapped AppException carries this class and method name along with the original
			// message and cause.
			throw new AppException("SSOCustomFileCreation", "generateXML", exception.getMessage(), exception);
		}
		return xmlContent.toString();
	}

	/**
	 * The ampersand is replaced first so the entities produced by the later replacements are not
	 * escaped a second time, e.g. a<b&c becomes a&lt;b&amp;c; a null value is returned unchanged
	 * as null.
	 */
	private static String escapeXml(final String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
