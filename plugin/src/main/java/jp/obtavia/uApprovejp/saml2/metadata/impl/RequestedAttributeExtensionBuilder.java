/*
 * Creates RequestedAttributeExtensionImpl objects, named by default with the uApprove-jp metadata
 * namespace, element local name and prefix.
 */
package jp.obtavia.uApprovejp.saml2.metadata.impl;

import jp.obtavia.uApprovejp.saml2.metadata.RequestedAttributeExtension;
import jp.obtavia.uApprovejp.saml2.metadata.UApprovejpMetadata;

import org.opensaml.common.impl.AbstractSAMLObjectBuilder;

/**
 * Builder of {@link RequestedAttributeExtension}.
 */
public class RequestedAttributeExtensionBuilder extends AbstractSAMLObjectBuilder<RequestedAttributeExtension> {
	/** {@inheritDoc} */
	public RequestedAttributeExtension buildObject() {
		// Delegates to the three-argument form, so both paths produce the same implementation
		// class.
		return buildObject(UApprovejpMetadata.NAMESPACE, RequestedAttributeExtension.DEFAULT_ELEMENT_LOCAL_NAME,
				UApprovejpMetadata.PREFIX);
	}

	/** {@inheritDoc} */
	public RequestedAttributeExtension buildObject(String namespaceURI, String localName, String namespacePrefix) {
		return new RequestedAttributeExtensionImpl(namespaceURI, localName, namespacePrefix);
	}
}
