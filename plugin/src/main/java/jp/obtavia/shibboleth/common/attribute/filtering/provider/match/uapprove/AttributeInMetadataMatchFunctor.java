package jp.obtavia.shibboleth.common.attribute.filtering.provider.match.uapprove;

import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.ShibbolethFilteringContext;
import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.match.MatchFunctor;

import org.opensaml.saml2.metadata.AttributeConsumingService;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.RequestedAttribute;
import org.opensaml.saml2.metadata.RoleDescriptor;
import org.opensaml.saml2.metadata.SPSSODescriptor;

/**
 * Permits the values of an attribute that the SP's metadata requests: an AttributeConsumingService
 * of its SPSSODescriptor has a RequestedAttribute whose Name or FriendlyName is the attribute's id.
 */
public class AttributeInMetadataMatchFunctor implements MatchFunctor {

    /** As a policy requirement, this rule does not match. */
    public boolean evaluatePolicyRequirement(ShibbolethFilteringContext filterContext) {
        return false;
    }

    /** {@inheritDoc} */
    public boolean evaluatePermitValue(ShibbolethFilteringContext filterContext, String attributeId,
            Object attributeValue) {
        EntityDescriptor metadata = filterContext.getAttributeRequestContext().getPeerEntityMetadata();
        if (metadata == null) {
            return false;
        }
        for (RoleDescriptor role : metadata.getRoleDescriptors(SPSSODescriptor.DEFAULT_ELEMENT_NAME)) {
            for (AttributeConsumingService service : ((SPSSODescriptor) role).getAttributeConsumingServices()) {
                for (RequestedAttribute requested : service.getRequestAttributes()) {
                    if (attributeId.equals(requested.getName()) || attributeId.equals(requested.getFriendlyName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
