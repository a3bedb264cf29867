/*
 * Stand-in for the Shibboleth IdP 2's attribute filtering context: the attributes being filtered
 * and the attribute request, whose peer entity metadata is the SP's EntityDescriptor.
 */
package edu.internet2.middleware.shibboleth.common.attribute.filtering.provider;

import java.util.Map;

import org.opensaml.common.binding.SAMLMessageContext;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;

public class ShibbolethFilteringContext {

    private final Map<String, BaseAttribute> unfilteredAttributes;

    private final SAMLMessageContext<?, ?, ?> attributeRequestContext;

    public ShibbolethFilteringContext(Map<String, BaseAttribute> attributes,
            SAMLMessageContext<?, ?, ?> attributeRequestContext) {
        this.unfilteredAttributes = attributes;
        this.attributeRequestContext = attributeRequestContext;
    }

    public Map<String, BaseAttribute> getUnfilteredAttributes() {
        return unfilteredAttributes;
    }

    public SAMLMessageContext<?, ?, ?> getAttributeRequestContext() {
        return attributeRequestContext;
    }
}
