package jp.obtavia.uApprovejp.saml2.metadata.impl;

import jp.obtavia.uApprovejp.saml2.metadata.RequestedAttributeExtension;

import org.opensaml.common.impl.AbstractSAMLObjectMarshaller;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.MarshallingException;
import org.w3c.dom.Element;

/**
 * Marshaller for {@link RequestedAttributeExtension}.
 **/
public class RequestedAttributeExtensionMarshaller extends AbstractSAMLObjectMarshaller {
	/** {@inheritDoc} */
	protected void marshallAttributes(XMLObject samlObject, Element domElement) throws MarshallingException {
		RequestedAttributeExtension requestedAttributeExtension = (RequestedAttributeExtension) samlObject;

		// FriendlyName is written with no namespace, the form the unmarshaller reads back, since
		// it matches on local name alone. An unset FriendlyName is left out.
		if (requestedAttributeExtension.getFriendlyName() != null) {
			domElement
					.setAttributeNS(null, RequestedAttributeExtension.FRIENDLY_NAME_ATTRIB_NAME,
							requestedAttributeExtension.getFriendlyName());
		}

		super.marshallAttributes(samlObject, domElement);
	}
}
