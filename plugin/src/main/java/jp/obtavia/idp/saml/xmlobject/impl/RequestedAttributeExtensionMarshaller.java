/*
 * Writes a RequestedAttributeExtension's own attributes onto its DOM element during OpenSAML
 * marshalling, while child elements such as descriptions come from the object's ordered children
 * through the base marshaller.
 */
package jp.obtavia.idp.saml.xmlobject.impl;

import javax.annotation.concurrent.ThreadSafe;

import jp.obtavia.idp.saml.xmlobject.RequestedAttributeExtension;

import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.io.MarshallingException;
import org.opensaml.saml.common.AbstractSAMLObjectMarshaller;
import org.w3c.dom.Element;

/** A thread-safe Marshaller to marshall uApprove-jp metadata content. */
@ThreadSafe
public class RequestedAttributeExtensionMarshaller extends AbstractSAMLObjectMarshaller {

		/** {@inheritDoc} */
		protected void marshallAttributes(XMLObject samlObject, Element domElement) throws MarshallingException {
			RequestedAttributeExtension requestedAttributeExtension = (RequestedAttributeExtension) samlObject;

			// FriendlyName, left out when unset
			if (requestedAttributeExtension.getFriendlyName() != null) {
				// Set with a null namespace, so it appears as a plain unprefixed FriendlyName
				// attribute.
				domElement.setAttributeNS(null, RequestedAttributeExtension.FRIENDLY_NAME_ATTRIB_NAME,
						requestedAttributeExtension.getFriendlyName());
			}

			// Base attribute handling runs after FriendlyName has been written.
			super.marshallAttributes(samlObject, domElement);
		}
	
	}
