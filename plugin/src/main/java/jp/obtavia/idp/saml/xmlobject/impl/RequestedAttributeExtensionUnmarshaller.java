/*
 * Reads a RequestedAttributeExtension element back into its object by extending the SAML 2
 * Attribute unmarshaller: Description children go into the object's descriptions list and a
 * FriendlyName attribute becomes its friendly name, while any other child or attribute falls
 * through to the inherited Attribute handling.
 */
package jp.obtavia.idp.saml.xmlobject.impl;

import javax.annotation.concurrent.ThreadSafe;

import jp.obtavia.idp.saml.xmlobject.Description;
import jp.obtavia.idp.saml.xmlobject.RequestedAttributeExtension;

import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.io.UnmarshallingException;
import org.opensaml.saml.saml2.core.impl.AttributeUnmarshaller;
import org.w3c.dom.Attr;

/**
 * A thread-safe Unmarshaller to unmarshall uApprove-jp metadata content.
 * */
@ThreadSafe
public class RequestedAttributeExtensionUnmarshaller extends AttributeUnmarshaller {

	/** {@inheritDoc} */
	protected void processChildElement(final XMLObject parentSAMLObject, final XMLObject childSAMLObject)
			throws UnmarshallingException {

		// The parent must be a RequestedAttributeExtension; any other type throws
		// ClassCastException here.
		RequestedAttributeExtension requestedAttributeExtension = (RequestedAttributeExtension) parentSAMLObject;
		if (childSAMLObject instanceof Description) {
			requestedAttributeExtension.getDescriptions().add((Description) childSAMLObject);

		} else {
			super.processChildElement(parentSAMLObject, childSAMLObject);
		}
	}

	/** {@inheritDoc} */
	protected void processAttribute(final XMLObject samlObject, final Attr attribute) throws UnmarshallingException {
		RequestedAttributeExtension requestedAttributeExtension = (RequestedAttributeExtension) samlObject;
		// Matched by local name alone, so a prefixed FriendlyName attribute in any namespace is
		// also taken here.
		if (attribute.getLocalName().equals(RequestedAttributeExtension.FRIENDLY_NAME_ATTRIB_NAME)) {
			requestedAttributeExtension.setFriendlyName(attribute.getValue());
		} else {
			super.processAttribute(samlObject, attribute);
		}
	}

}
