/*
 * Stand-in for the Shibboleth IdP 2's SAML 1 attribute query profile handler: the members that the
 * plug-in's handler calls, on OpenSAML 2's SAML 1 SOAP binding.
 */
package edu.internet2.middleware.shibboleth.idp.profile.saml1;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml1.binding.decoding.HTTPSOAP11Decoder;
import org.opensaml.saml1.binding.encoding.HTTPSOAP11Encoder;
import org.opensaml.saml1.core.Assertion;
import org.opensaml.saml1.core.Attribute;
import org.opensaml.saml1.core.AttributeStatement;
import org.opensaml.saml1.core.AttributeValue;
import org.opensaml.saml1.core.ConfirmationMethod;
import org.opensaml.saml1.core.NameIdentifier;
import org.opensaml.saml1.core.Request;
import org.opensaml.saml1.core.Response;
import org.opensaml.saml1.core.Statement;
import org.opensaml.saml1.core.Status;
import org.opensaml.saml1.core.StatusCode;
import org.opensaml.saml1.core.StatusMessage;
import org.opensaml.saml1.core.Subject;
import org.opensaml.saml1.core.SubjectConfirmation;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;
import edu.internet2.middleware.shibboleth.common.profile.ProfileException;
import edu.internet2.middleware.shibboleth.idp.profile.AbstractSAMLProfileHandler;
import edu.internet2.middleware.shibboleth.idp.profile.BaseSAMLProfileRequestContext;

public abstract class AttributeQueryProfileHandler extends AbstractSAMLProfileHandler {

    private static final String ATTRIBUTE_NAMESPACE = "urn:mace:shibboleth:1.0:attributeNamespace:uri";

    protected AttributeQueryProfileHandler() {
        super(new HTTPSOAP11Decoder(), new HTTPSOAP11Encoder(), SAMLConstants.SAML11P_NS);
    }

    /** Decodes the request; the relying party is the query's Resource. */
    protected void decodeRequest(AttributeQueryContext requestContext, HTTPInTransport inTransport,
            HTTPOutTransport outTransport) throws ProfileException {
        decode(requestContext, inTransport, outTransport);
        SAMLObject message = requestContext.getInboundSAMLMessage();
        if (message instanceof Request && ((Request) message).getAttributeQuery() != null) {
            Subject subject = ((Request) message).getAttributeQuery().getSubject();
            if (subject != null) {
                requestContext.setSubjectNameIdentifier(subject.getNameIdentifier());
            }
        }
    }

    /** The principal is the NameIdentifier's value. */
    protected void resolvePrincipal(AttributeQueryContext requestContext) throws ProfileException {
        NameIdentifier nameIdentifier = requestContext.getSubjectNameIdentifier();
        if (nameIdentifier != null) {
            requestContext.setPrincipalName(nameIdentifier.getNameIdentifier());
        }
    }

    /** @return a statement of the context's attributes about the query's subject, null when there are none */
    protected AttributeStatement buildAttributeStatement(AttributeQueryContext requestContext,
            String subjectConfirmationMethod) {
        Map<String, BaseAttribute> attributes = requestContext.getAttributes();
        if (attributes.isEmpty()) {
            return null;
        }
        NameIdentifier requested = requestContext.getSubjectNameIdentifier();
        NameIdentifier nameIdentifier = build(NameIdentifier.DEFAULT_ELEMENT_NAME);
        nameIdentifier.setNameIdentifier(requested.getNameIdentifier());
        nameIdentifier.setFormat(requested.getFormat());
        nameIdentifier.setNameQualifier(requested.getNameQualifier());
        ConfirmationMethod confirmationMethod = build(ConfirmationMethod.DEFAULT_ELEMENT_NAME);
        confirmationMethod.setConfirmationMethod(subjectConfirmationMethod);
        SubjectConfirmation subjectConfirmation = build(SubjectConfirmation.DEFAULT_ELEMENT_NAME);
        subjectConfirmation.getConfirmationMethods().add(confirmationMethod);
        Subject subject = build(Subject.DEFAULT_ELEMENT_NAME);
        subject.setNameIdentifier(nameIdentifier);
        subject.setSubjectConfirmation(subjectConfirmation);

        AttributeStatement statement = build(AttributeStatement.DEFAULT_ELEMENT_NAME);
        statement.setSubject(subject);
        for (BaseAttribute attribute : attributes.values()) {
            Attribute samlAttribute = build(Attribute.DEFAULT_ELEMENT_NAME);
            samlAttribute.setAttributeName(attribute.getId());
            samlAttribute.setAttributeNamespace(ATTRIBUTE_NAMESPACE);
            for (Object value : attribute.getValues()) {
                // Every value is written as an xs:string of its String.valueOf form under one
                // fixed namespace. The IdP instead encodes each attribute through its configured
                // SAML 1 attribute encoder, and does not release an attribute that has no encoder.
                samlAttribute.getAttributeValues().add(buildStringValue(AttributeValue.DEFAULT_ELEMENT_NAME, value));
            }
            statement.getAttributes().add(samlAttribute);
        }
        return statement;
    }

    /** @return a Success response, with one assertion of the statements when there are any */
    protected Response buildResponse(AttributeQueryContext requestContext, List<Statement> statements) {
        Response response = buildResponse(requestContext, buildStatus(StatusCode.SUCCESS, null, null));
        if (!statements.isEmpty()) {
            // The assertion gets no Conditions and no signature. The IdP adds validity and
            // audience conditions and signs as the relying party's configuration asks.
            Assertion assertion = build(Assertion.DEFAULT_ELEMENT_NAME);
            assertion.setID(generateId());
            assertion.setIssueInstant(new DateTime());
            assertion.setIssuer(getLocalEntityId());
            assertion.getStatements().addAll(statements);
            response.getAssertions().add(assertion);
        }
        return response;
    }

    /** @return a response with the context's failure status, Responder when none is set */
    protected Response buildErrorResponse(AttributeQueryContext requestContext) {
        Status status = requestContext.getFailureStatus();
        return buildResponse(requestContext, status != null ? status : buildStatus(StatusCode.RESPONDER, null, null));
    }

    private Response buildResponse(AttributeQueryContext requestContext, Status status) {
        Response response = build(Response.DEFAULT_ELEMENT_NAME);
        response.setID(generateId());
        response.setIssueInstant(new DateTime());
        response.setInResponseTo(requestContext.getInboundSAMLMessageId());
        response.setStatus(status);
        return response;
    }

    /** @return a status of the top level code, with the second level code and message where given */
    protected Status buildStatus(QName topLevelCode, QName secondLevelCode, String message) {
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

    /** Context of one SAML 1 attribute query. */
    public static class AttributeQueryContext extends
            BaseSAMLProfileRequestContext<SAMLObject, Response, NameIdentifier, Status> {
    }
}
