/*
 * Stand-in for the Shibboleth IdP 2's profile request context, shared by the SAML 1 and SAML 2
 * attribute query stand-ins: the OpenSAML message context plus the user, the attributes and the
 * failure status of one request.
 */
package edu.internet2.middleware.shibboleth.idp.profile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.saml2.metadata.RoleDescriptor;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;
import edu.internet2.middleware.shibboleth.idp.session.Session;

public class BaseSAMLProfileRequestContext<InboundMessageType extends SAMLObject, OutboundMessageType extends SAMLObject,
        NameIdentifierType extends SAMLObject, StatusType extends SAMLObject>
        extends BasicSAMLMessageContext<InboundMessageType, OutboundMessageType, NameIdentifierType> {

    private String principalName;

    private Session userSession;

    private String principalAuthenticationMethod;

    private Map<String, BaseAttribute> attributes = new LinkedHashMap<String, BaseAttribute>();

    private Collection<String> releasedAttributes = Collections.emptySet();

    private StatusType failureStatus;

    /**
     * In the IdP, the relying party's configuration of this profile; here the SP's role in the
     * host's metadata, null for an SP that the metadata does not know.
     */
    public RoleDescriptor getProfileConfiguration() {
        return getPeerEntityRoleMetadata();
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public void setUserSession(Session userSession) {
        this.userSession = userSession;
    }

    public void setPrincipalAuthenticationMethod(String principalAuthenticationMethod) {
        this.principalAuthenticationMethod = principalAuthenticationMethod;
    }

    public Map<String, BaseAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, BaseAttribute> attributes) {
        this.attributes = attributes;
    }

    public Collection<String> getReleasedAttributes() {
        return releasedAttributes;
    }

    public void setReleasedAttributes(Collection<String> releasedAttributes) {
        this.releasedAttributes = releasedAttributes;
    }

    public StatusType getFailureStatus() {
        return failureStatus;
    }

    public void setFailureStatus(StatusType failureStatus) {
        this.failureStatus = failureStatus;
    }
}
