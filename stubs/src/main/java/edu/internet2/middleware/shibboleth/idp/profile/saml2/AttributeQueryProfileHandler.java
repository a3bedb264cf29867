/*
 * Stand-in for the Shibboleth IdP 2's SAML 2 attribute query profile handler: the members that the
 * plug-in's handler calls, on OpenSAML 2's SAML 2 SOAP binding.
 */
package edu.internet2.middleware.shibboleth.idp.profile.saml2;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.binding.decoding.HTTPSOAP11Decoder;
import org.opensaml.saml2.binding.encoding.HTTPSOAP11Encoder;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeQuery;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AttributeValue;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Statement;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.StatusMessage;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;
import edu.internet2.middleware.shibboleth.common.profile.ProfileException;
import edu.internet2.middleware.shibboleth.idp.profile.AbstractSAMLProfileHandler;
import edu.internet2.middleware.shibboleth.idp.profile.BaseSAMLProfileRequestContext;

public abstract class AttributeQueryProfileHandler extends AbstractSAMLProfileHandler {

    protected AttributeQueryProfileHandler() {
        super(new HTTPSOAP11Decoder(), new HTTPSOAP11Encoder(), SAMLConstants.SAML20P_NS);
    }

    /** Decodes the request; the relying party is the query's Issuer. */
    protected void decodeRequest(AttributeQueryContext requestContext, HTTPInTransport inTransport,
            HTTPOutTransport outTransport) throws ProfileException {
        decode(requestContext, inTransport, outTransport);
        SAMLObject message = requestContext.getInboundSAMLMessage();
        if (message instanceof AttributeQuery && ((AttributeQuery) message).getSubject() != null) {
            requestContext.setSubjectNameIdentifier(((AttributeQuery) message).getSubject().getNameID());
        }
    }

    /** The principal is the NameID's value. */
    protected void resolvePrincipal(AttributeQueryContext requestContext) throws ProfileException {
        NameID nameID = requestContext.getSubjectNameIdentifier();
        if (nameID != null) {
            requestContext.setPrincipalName(nameID.getValue());
        }
    }

    /** @return a statement of the context's attributes, null when there are none */
    protected AttributeStatement buildAttributeStatement(AttributeQueryContext requestContext) {
        Map<String, BaseAttribute> attributes = requestContext.getAttributes();
        if (attributes.isEmpty()) {
            return null;
        }
        AttributeStatement statement = build(AttributeStatement.DEFAULT_ELEMENT_NAME);
        for (BaseAttribute attribute : attributes.values()) {
            Attribute samlAttribute = build(Attribute.DEFAULT_ELEMENT_NAME);
            samlAttribute.setName(attribute.getId());
            samlAttribute.setNameFormat(Attribute.BASIC);
            for (Object value : attribute.getValues()) {
                // Every attribute uses the basic name format and xs:string values. The IdP instead
                // takes the name, format and value types from each attribute's configured SAML 2
                // encoder, and does not release an attribute that has no encoder.
                samlAttribute.getAttributeValues().add(buildStringValue(AttributeValue.DEFAULT_ELEMENT_NAME, value));
            }
            statement.getAttributes().add(samlAttribute);
        }
        return statement;
    }

    /**
     * @return a Success response, with one assertion about the query's subject holding the
     *         statements when there are any
     */
    protected Response buildResponse(AttributeQueryContext requestContext, String subjectConfirmationMethod,
            List<Statement> statements) {
        Response response = buildResponse(requestContext, buildStatus(StatusCode.SUCCESS_URI, null, null));
        if (!statements.isEmpty()) {
            NameID requested = requestContext.getSubjectNameIdentifier();
            NameID nameID = build(NameID.DEFAULT_ELEMENT_NAME);
            nameID.setValue(requested.getValue());
            nameID.setFormat(requested.getFormat());
            nameID.setNameQualifier(requested.getNameQualifier());
            nameID.setSPNameQualifier(requested.getSPNameQualifier());
            SubjectConfirmation subjectConfirmation = build(SubjectConfirmation.DEFAULT_ELEMENT_NAME);
            subjectConfirmation.setMethod(subjectConfirmationMethod);
            Subject subject = build(Subject.DEFAULT_ELEMENT_NAME);
            subject.setNameID(nameID);
            subject.getSubjectConfirmations().add(subjectConfirmation);

            // The assertion gets no Conditions, signature or encryption. The IdP adds validity and
            // audience conditions and signs or encrypts as the relying party's configuration asks.
            Assertion assertion = build(Assertion.DEFAULT_ELEMENT_NAME);
            assertion.setID(generateId());
            assertion.setIssueInstant(new DateTime());
            assertion.setIssuer(buildIssuer());
            assertion.setSubject(subject);
            assertion.getStatements().addAll(statements);
            response.getAssertions().add(assertion);
        }
        return response;
    }

    /** @return a response with the context's failure status, Responder when none is set */
    protected Response buildErrorResponse(AttributeQueryContext requestContext) {
        Status status = requestContext.getFailureStatus();
        return buildResponse(requestContext, status != null ? status : buildStatus(StatusCode.RESPONDER_URI, null, null));
    }

    private Response buildResponse(AttributeQueryContext requestContext, Status status) {
        Response response = build(Response.DEFAULT_ELEMENT_NAME);
        response.setID(generateId());
        response.setIssueInstant(new DateTime());
        response.setInResponseTo(requestContext.getInboundSAMLMessageId());
        response.setIssuer(buildIssuer());
        response.setStatus(status);
        return response;
    }

    private Issuer buildIssuer() {
        Issuer issuer = build(Issuer.DEFAULT_ELEMENT_NAME);
        issuer.setValue(getLocalEntityId());
        return issuer;
    }

    /** @return a status of the top level code, with the second level code and message where given */
    protected Status buildStatus(String topLevelCode, String secondLevelCode, String message) {
        StatusCode statusCode = build(StatusCode.DEFAULT_ELEMENT_NAME);
        statusCode.setValue(topLevelCode);
        if (secondLevelCode != null) {
            StatusCode secondLevel = build(StatusCode.DEFAULT_ELEMENT_NAME);
            secondLevel.setValue(secondLevelCode);
            statusCode.setStatusCode(secondLevel);
        }
        Status status = build(Status.DEFAULT_ELEMENT_NAME);
        status.setStatusCode(statusCode);
        if (message != null) {
            StatusMessage statusMessage = build(StatusMessage.DEFAULT_ELEMENT_NAME);
            statusMessage.setMessage(message);
            status.setStatusMessage(statusMessage);
        }
        return status;
    }

    /** Context of one SAML 2 attribute query. */
    public static class AttributeQueryContext extends
            BaseSAMLProfileRequestContext<SAMLObject, Response, NameID, Status> {
    }
}
