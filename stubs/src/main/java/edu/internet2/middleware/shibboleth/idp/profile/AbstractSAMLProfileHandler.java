/*
 * Stand-in for the Shibboleth IdP 2's profile handler base, shared by the SAML 1 and SAML 2
 * attribute query stand-ins: decoding and encoding through OpenSAML 2's SOAP bindings, the SP
 * from the host's metadata, the user's attributes from the host configuration less what the
 * configured filter rules deny, and the audit log.
 */
package edu.internet2.middleware.shibboleth.idp.profile;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.opensaml.Configuration;
import org.opensaml.common.IdentifierGenerator;
import org.opensaml.common.impl.RandomIdentifierGenerator;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.provider.MetadataProvider;
import org.opensaml.ws.message.decoder.MessageDecoder;
import org.opensaml.ws.message.encoder.MessageEncoder;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;
import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.ShibbolethFilteringContext;
import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.match.MatchFunctor;
import edu.internet2.middleware.shibboleth.common.profile.ProfileException;
import edu.internet2.middleware.shibboleth.idp.session.SessionManager;

public abstract class AbstractSAMLProfileHandler {

    private final Logger auditLog = LoggerFactory.getLogger("Shibboleth-Audit");

    private final IdentifierGenerator idGenerator = new RandomIdentifierGenerator();

    private final MessageDecoder decoder;

    private final MessageEncoder encoder;

    /** Protocol that the SP's SPSSODescriptor must support. */
    private final String protocol;

    private List<String> requestPaths;

    private String localEntityId;

    private MetadataProvider metadataProvider;

    private SessionManager sessionManager;

    /** Attribute values by attribute id, by principal name. */
    private Map<String, Map<String, List<Object>>> userAttributes;

    private List<MatchFunctor> filterRules;

    protected AbstractSAMLProfileHandler(MessageDecoder decoder, MessageEncoder encoder, String protocol) {
        this.decoder = decoder;
        this.encoder = encoder;
        this.protocol = protocol;
    }

    /** Answers one request. */
    public abstract void processRequest(HTTPInTransport inTransport, HTTPOutTransport outTransport)
            throws ProfileException;

    public List<String> getRequestPaths() {
        return requestPaths;
    }

    public void setRequestPaths(List<String> requestPaths) {
        this.requestPaths = requestPaths;
    }

    public String getLocalEntityId() {
        return localEntityId;
    }

    public void setLocalEntityId(String localEntityId) {
        this.localEntityId = localEntityId;
    }

    public void setMetadataProvider(MetadataProvider metadataProvider) {
        this.metadataProvider = metadataProvider;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void setUserAttributes(Map<String, Map<String, List<Object>>> userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void setFilterRules(List<MatchFunctor> filterRules) {
        this.filterRules = filterRules;
    }

    /** Decodes the request and looks the relying party up in the metadata. */
    protected void decode(BaseSAMLProfileRequestContext<?, ?, ?, ?> requestContext, HTTPInTransport inTransport,
            HTTPOutTransport outTransport) throws ProfileException {
        requestContext.setInboundMessageTransport(inTransport);
        requestContext.setOutboundMessageTransport(outTransport);
        try {
            // No security policy is set on the context before decoding, so the stub takes the
            // issuer the decoder reports without any checks. The IdP instead evaluates its
            // configured security policies here, such as message signatures and TLS client
            // authentication.
            decoder.decode(requestContext);
            String relyingPartyId = requestContext.getInboundMessageIssuer();
            if (relyingPartyId != null) {
                EntityDescriptor metadata = metadataProvider.getEntityDescriptor(relyingPartyId);
                requestContext.setPeerEntityMetadata(metadata);
                if (metadata != null) {
                    requestContext.setPeerEntityRoleMetadata(metadata.getSPSSODescriptor(protocol));
                }
            }
        } catch (Exception e) {
            throw new ProfileException("Unable to decode the request: " + e.getMessage(), e);
        }
    }

    /** The user's attributes, each value kept only where every filter rule permits it. */
    protected void resolveAttributes(BaseSAMLProfileRequestContext<?, ?, ?, ?> requestContext) throws ProfileException {
        // Values come from the fixed per-principal map in the host configuration. The IdP instead
        // resolves them through its attribute resolver and filtering engine.
        Map<String, BaseAttribute> attributes = new LinkedHashMap<String, BaseAttribute>();
        Map<String, List<Object>> values = userAttributes.get(requestContext.getPrincipalName());
        if (values != null) {
            for (Map.Entry<String, List<Object>> entry : values.entrySet()) {
                BaseAttribute attribute = new BaseAttribute(entry.getKey());
                attribute.getValues().addAll(entry.getValue());
                attributes.put(entry.getKey(), attribute);
            }
        }
        ShibbolethFilteringContext filterContext = new ShibbolethFilteringContext(requestContext);
        Iterator<BaseAttribute> attributeIterator = attributes.values().iterator();
        while (attributeIterator.hasNext()) {
            BaseAttribute attribute = attributeIterator.next();
            Iterator<Object> valueIterator = attribute.getValues().iterator();
            while (valueIterator.hasNext()) {
                Object value = valueIterator.next();
                for (MatchFunctor rule : filterRules) {
                    if (!rule.evaluatePermitValue(filterContext, attribute.getId(), value)) {
                        valueIterator.remove();
                        break;
                    }
                }
            }
            if (attribute.getValues().isEmpty()) {
                attributeIterator.remove();
            }
        }
        requestContext.setAttributes(attributes);
    }

    protected void encodeResponse(BaseSAMLProfileRequestContext<?, ?, ?, ?> requestContext) throws ProfileException {
        try {
            encoder.encode(requestContext);
        } catch (Exception e) {
            throw new ProfileException("Unable to encode the response: " + e.getMessage(), e);
        }
    }

    /** One line: relying party, principal and released attribute ids. */
    protected void writeAuditLogEntry(BaseSAMLProfileRequestContext<?, ?, ?, ?> requestContext) {
        // The entry holds only three fields, whereas the IdP's audit entry also records message
        // ids, binding, profile and more.
        auditLog.info("{}|{}|{}", new Object[] {requestContext.getInboundMessageIssuer(),
                requestContext.getPrincipalName(), requestContext.getReleasedAttributes()});
    }

    protected String generateId() {
        return idGenerator.generateIdentifier();
    }

    @SuppressWarnings("unchecked")
    protected <T extends XMLObject> T build(QName name) {
        return (T) Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
    }

    /** @return an attribute value element of type xs:string */
    protected XSString buildStringValue(QName elementName, Object value) {
        XSString stringValue = (XSString) Configuration.getBuilderFactory().getBuilder(XSString.TYPE_NAME)
                .buildObject(elementName, XSString.TYPE_NAME);
        stringValue.setValue(String.valueOf(value));
        return stringValue;
    }
}
