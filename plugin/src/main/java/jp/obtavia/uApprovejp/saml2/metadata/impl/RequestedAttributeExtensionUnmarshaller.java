/*
 * Reads a RequestedAttributeExtension element on top of the SAML Attribute unmarshaller.
 * Description children go into the description list and a FriendlyName attribute is set directly.
 * Every other child or attribute is passed to the superclass's Attribute handling.
 */
package jp.obtavia.uApprovejp.saml2.metadata.impl;

import jp.obtavia.uApprovejp.saml2.metadata.Description;
import jp.obtavia.uApprovejp.saml2.metadata.RequestedAttributeExtension;

import org.opensaml.saml2.core.impl.AttributeUnmarshaller;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.UnmarshallingException;
import org.w3c.dom.Attr;

/**
 * Unmarshaller for {@link RequestedAttributeExtension}.
 **/
public class RequestedAttributeExtensionUnmarshaller extends AttributeUnmarshaller {
	/** {@inheritDoc} */
	protected void processChildElement(XMLObject parentSAMLObject, XMLObject childSAMLObject)
			throws UnmarshallingException {
		RequestedAttributeExtension requestedAttributeExtension = (RequestedAttributeExtension) parentSAMLObject;

        // Each Description is appended as it is read, so the list keeps document order.
        if (childSAMLObject instanceof Description) {
            requestedAttributeExtension.getDescriptions().add((Description) childSAMLObject);
        } else {
            super.processChildElement(parentSAMLObject, childSAMLObject);
        }
	}

	/** {@inheritDoc} */
	protected void processAttribute(XMLObject samlObject, Attr attribute) throws UnmarshallingException {
		RequestedAttributeExtension requestedAttributeExtension = (RequestedAttributeExtension) samlObject;

        // Matched on local name alone, so any namespace on the attribute is ignored.
        if (attribute.getLocalName().equals(RequestedAttributeExtension.FRIENDLY_NAME_ATTRIB_NAME)) {
        	requestedAttributeExtension.setFriendlyName(attribute.getValue());
        } else {
            super.processAttribute(samlObject, attribute);
        }
	}
}
