/*
 * Creates Description objects, by default under the uApprove-jp namespace, prefix and description
 * local name, or under whatever name the caller passes.
 */
package jp.obtavia.uApprovejp.saml2.metadata.impl;

import jp.obtavia.uApprovejp.saml2.metadata.Description;
import jp.obtavia.uApprovejp.saml2.metadata.UApprovejpMetadata;

import org.opensaml.common.impl.AbstractSAMLObjectBuilder;

/**
 * Builder of {@link Description}.
 */
public class DescriptionBuilder extends AbstractSAMLObjectBuilder<Description> {
	/** {@inheritDoc} */
	public Description buildObject() {
		return buildObject(UApprovejpMetadata.NAMESPACE, UApprovejpMetadata.ATTRDESC_NAME.getLocalPart(),
				UApprovejpMetadata.PREFIX);
	}

	/** {@inheritDoc} */
	public Description buildObject(String namespaceURI, String localName, String namespacePrefix) {
		// Both overloads end here, so every Description built is a DescriptionImpl, whatever name
		// it carries.
		return new DescriptionImpl(namespaceURI, localName, namespacePrefix);
	}
}
