/*
 * Creates RequestedAttributeExtension objects for the OpenSAML builder framework; the no-argument
 * call fills in the uApprove-jp namespace, the RequestedAttributeExtension local name and the
 * uajpmd prefix, then delegates to the three-argument call, which constructs the implementation
 * object.
 */
package jp.obtavia.idp.saml.xmlobject.impl;

import javax.annotation.concurrent.ThreadSafe;

import jp.obtavia.idp.saml.xmlobject.RequestedAttributeExtension;
import jp.obtavia.idp.saml.xmlobject.UApproveJPMetadata;

import org.opensaml.saml.common.AbstractSAMLObjectBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class RequestedAttributeExtensionBuilder extends AbstractSAMLObjectBuilder<RequestedAttributeExtension> {

    private final Logger log = LoggerFactory.getLogger(RequestedAttributeExtensionBuilder.class);

    /** {@inheritDoc} */
	public RequestedAttributeExtension buildObject() {
		log.trace("RequestedAttributeExtensionBuilder buildObject.");
		return buildObject(UApproveJPMetadata.NAMESPACE, RequestedAttributeExtension.DEFAULT_ELEMENT_LOCAL_NAME,
				UApproveJPMetadata.PREFIX);
	}

    /** {@inheritDoc} */
    public RequestedAttributeExtension buildObject(String namespaceURI, String localName, String namespacePrefix) {
		log.trace("RequestedAttributeExtensionBuilder real buildObject.");
		// Namespace, name and prefix are passed through as given, so a caller can build the object
		// under a different element name.
		return new RequestedAttributeExtensionImpl(namespaceURI, localName, namespacePrefix);
	}

}
