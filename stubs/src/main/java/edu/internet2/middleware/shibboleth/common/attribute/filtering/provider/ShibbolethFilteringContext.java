/*
 * Stand-in for the Shibboleth IdP 2's attribute filtering context: the attribute request, whose
 * peer entity metadata is the SP's EntityDescriptor.
 */
package edu.internet2.middleware.shibboleth.common.attribute.filtering.provider;

import org.opensaml.common.binding.SAMLMessageContext;

public class ShibbolethFilteringContext {

    private final SAMLMessageContext<?, ?, ?> attributeRequestContext;

    public ShibbolethFilteringContext(SAMLMessageContext<?, ?, ?> attributeRequestContext) {
        this.attributeRequestContext = attributeRequestContext;
    }

    public SAMLMessageContext<?, ?, ?> getAttributeRequestContext() {
        return attributeRequestContext;
    }
}
