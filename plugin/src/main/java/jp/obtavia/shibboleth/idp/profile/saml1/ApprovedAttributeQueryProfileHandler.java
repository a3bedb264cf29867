/*
 * Answers SAML 1 attribute queries while honouring the user's uApprove consent choices.
 * processRequest decodes the query and resolves the principal, then asks the inner request context
 * for the consent mode and NameIdentifier format, which the context computes lazily and caches.
 * Those two values decide whether service access data is updated and whether an attribute
 * statement is built and filtered. The two modules are injected by setter and checked by
 * initialize, which the bean parsers name as the init method. A ProfileException, including one
 * for a missing NameIdentifier, produces an error response that is still encoded and audit-logged.
 */
package jp.obtavia.shibboleth.idp.profile.saml1;

import ch.SWITCH.aai.uApprove.ar.AttributeReleaseConsent;
import ch.SWITCH.aai.uApprove.ar.AttributeReleaseHelper;
import ch.SWITCH.aai.uApprove.ar.AttributeReleaseModule;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;
import edu.internet2.middleware.shibboleth.common.profile.ProfileException;
import edu.internet2.middleware.shibboleth.idp.profile.saml1.AttributeQueryProfileHandler;
import edu.internet2.middleware.shibboleth.idp.session.AuthenticationMethodInformation;
import edu.internet2.middleware.shibboleth.idp.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.obtavia.uApprovejp.consent.ConsentMode;
import jp.obtavia.uApprovejp.sad.ServiceAccessData;
import jp.obtavia.uApprovejp.sad.ServiceAccessDataModule;

import org.apache.commons.lang.Validate;
import org.opensaml.saml1.core.AttributeStatement;
import org.opensaml.saml1.core.NameIdentifier;
import org.opensaml.saml1.core.Response;
import org.opensaml.saml1.core.Statement;
import org.opensaml.saml1.core.StatusCode;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SAML1 AttributeQuery Profile
 */
public class ApprovedAttributeQueryProfileHandler extends AttributeQueryProfileHandler {

	private final Logger log = LoggerFactory.getLogger(ApprovedAttributeQueryProfileHandler.class);

	private AttributeReleaseModule attributeReleaseModule = null;

	private ServiceAccessDataModule serviceAccessDataModule = null;

	public void setAttributeReleaseModule(AttributeReleaseModule attributeReleaseModule) {
		this.attributeReleaseModule = attributeReleaseModule;
	}

	public void setServiceAccessDataModule(ServiceAccessDataModule serviceAccessDataModule) {
		this.serviceAccessDataModule = serviceAccessDataModule;
	}

	public void initialize() {
		log.debug("Initializing.");
		// Validate.notNull throws IllegalArgumentException, so a handler missing either module
		// fails at startup rather than on its first query.
		Validate.notNull(attributeReleaseModule, "attributeReleaseModule is not set.");
		Validate.notNull(serviceAccessDataModule, "serviceAccessDataModule is not set.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processRequest(HTTPInTransport inTransport, HTTPOutTransport outTransport) throws ProfileException {
		// A new context is made for each request, so its cached format, consent mode and access
		// data apply to this one query only.
		AttributeQueryUApproveContext requestContext = new AttributeQueryUApproveContext();

		Response samlResponse;
		try {
			decodeRequest(requestContext, inTransport, outTransport);

			// With no profile configuration for this issuer, a request-denied status is set and no
			// attributes are resolved.
			if (requestContext.getProfileConfiguration() == null) {
				log.error("SAML 1 Attribute Query profile is not configured for relying party " + requestContext.getInboundMessageIssuer());
				requestContext.setFailureStatus(buildStatus(StatusCode.RESPONDER, StatusCode.REQUEST_DENIED,
						"SAML 1 Attribute Query profile is not configured for relying party " + requestContext.getInboundMessageIssuer()));

				samlResponse = buildErrorResponse(requestContext);
			} else {
				// The principal is resolved first because the session lookup, the access data
				// lookup and the consent mode all key on the principal name.
				resolvePrincipal(requestContext);
				Session idpSession = getSessionManager().getSession(requestContext.getPrincipalName());
				if (idpSession != null) {
					requestContext.setUserSession(idpSession);
					AuthenticationMethodInformation authnInfo = idpSession.getAuthenticationMethods().get(
							requestContext.getInboundMessageIssuer());
					// The session may hold no authentication entry for this issuer, and the method
					// is then left unset.
					if (authnInfo != null) {
						requestContext.setPrincipalAuthenticationMethod(authnInfo.getAuthenticationMethod());
					}
				}

		        // Access data is only updated for non-transient identifiers. This check can throw
		        // ProfileException when the query carries no NameIdentifier.
		        if (requestContext.isTransient() == false) {
		            updateServiceAccessData(requestContext);
		        }

				 ArrayList<Statement> statements = new ArrayList<Statement>();

		        // NOT_CONSENT releases nothing. ONE_TIME with a non-transient identifier also
		        // releases nothing. Every other case resolves attributes; for example, a transient
		        // identifier with ONE_TIME reaches the last branch.
		        if (requestContext.getConsentMode() == ConsentMode.NOT_CONSENT) {
		            log.info("{} has not consented to {} .", requestContext.getPrincipalName(), requestContext.getInboundMessageIssuer());
		        } else if (requestContext.isTransient() == false && requestContext.getConsentMode() == ConsentMode.ONE_TIME) {
		            log.info("{}'s current consent mode for {} is \"check always\".", requestContext.getPrincipalName(), requestContext.getInboundMessageIssuer());
		        } else {
		            resolveAttributes(requestContext);
		            // A null statement leaves no attributes recorded as released, and the response
		            // then carries no statements.
		            AttributeStatement attributeStatement = buildAttributeStatement(requestContext, "urn:oasis:names:tc:SAML:1.0:cm:sender-vouches");
		            if (attributeStatement != null) {
		    			requestContext.setReleasedAttributes(requestContext.getAttributes().keySet());
		    			statements.add(attributeStatement);
		            }
		        }

				samlResponse = buildResponse(requestContext, statements);
			}
		} catch (ProfileException e) {
			// Profile failures become an error response instead of propagating, so the steps below
			// still run.
			samlResponse = buildErrorResponse(requestContext);
		}

		// Both the normal path and the ProfileException path reach here, so either kind of
		// response is stored, encoded and audit-logged.
		requestContext.setOutboundSAMLMessage(samlResponse);
		requestContext.setOutboundSAMLMessageId(samlResponse.getID());
		requestContext.setOutboundSAMLMessageIssueInstant(samlResponse.getIssueInstant());

		encodeResponse(requestContext);

		writeAuditLogEntry(requestContext);
	}

	/**
	 * Records a back-channel access in the stored access data and saves it, only for the
	 * THIS_SERVICE and GENERAL modes; other modes leave the store untouched.
	 */
	private void updateServiceAccessData(AttributeQueryUApproveContext requestContext) {
		ServiceAccessData serviceAccessData = requestContext.getServiceAccessData();
		ConsentMode consentMode = requestContext.getConsentMode();
        if (consentMode == ConsentMode.THIS_SERVICE
        		|| consentMode == ConsentMode.GENERAL) {
        	serviceAccessData.updateBackChannelAccess();
        	serviceAccessDataModule.update(requestContext.getPrincipalName(), serviceAccessData);
    	}
	}

    /**
     * Runs the standard resolution. Then, for a non-transient identifier under THIS_SERVICE, it
     * passes the resolved map to AttributeReleaseHelper along with the user's stored consents for
     * this relying party and the module's value-comparison setting.
     */
    protected void resolveAttributes(AttributeQueryUApproveContext requestContext)
            throws ProfileException {
        super.resolveAttributes(requestContext);
        
        // get attribute-release data
        if (requestContext.isTransient() == false 
                && requestContext.getConsentMode() == ConsentMode.THIS_SERVICE) {
        	String principalName = requestContext.getPrincipalName();
        	String relyingPartyId = requestContext.getInboundMessageIssuer();
        	List<AttributeReleaseConsent> attributeReleaseConsents = attributeReleaseModule.getAttributeReleaseConsents(principalName, relyingPartyId);
        	Map<String, BaseAttribute> attributes = requestContext.getAttributes();
        	AttributeReleaseHelper.resolveApprovedAttributes(attributes, attributeReleaseConsents, attributeReleaseModule.isCompareAttributeValues());
        }
    }

	/**
	 * Subclass of AttributeQueryContext
	 * for ObtaVia uApprove Profile
	 */
	protected class AttributeQueryUApproveContext extends AttributeQueryContext {
	    /**
	     * Format URN that isTransient treats as transient; any other format, or none, counts as
	     * non-transient.
	     */
	    private static final String TRANSIENT = "urn:mace:shibboleth:1.0:nameIdentifier";
	    private String format;

	    protected AttributeQueryUApproveContext() {
	    }

	    private ServiceAccessData serviceAccessData;

	    /**
	     * Fetched once per context from the module using the principal name and issuer, so it
	     * relies on the principal already being resolved.
	     */
	    public ServiceAccessData getServiceAccessData() {
	        if (serviceAccessData == null) {
	        	String principalName = getPrincipalName();
	        	String relyingPartyId = getInboundMessageIssuer();
	            log.info("principalName={} relyingPartyId={}", principalName, relyingPartyId);
				serviceAccessData = serviceAccessDataModule.getServiceAccessData(principalName, relyingPartyId);
	        }
	        return serviceAccessData;
	    }

		/**
		 * The format is cached after the first lookup. If the NameIdentifier has no format, the
		 * cache stays null, the lookup repeats on each call and the result is false.
		 */
		public boolean isTransient() throws ProfileException {
	        if (format == null) {
	            format = getNameIDFormat();
	            log.debug("NameIdentifier.getFormat()={}", format);
	        }
	        return TRANSIENT.equals(format);
	    }

	    /**
	     * Sets a request-denied failure status before throwing, so the context already holds that
	     * status when processRequest catches the exception.
	     */
	    private String getNameIDFormat() throws ProfileException {
	        NameIdentifier nameID = getSubjectNameIdentifier();
	        if (nameID == null) {
	            setFailureStatus(buildStatus(StatusCode.RESPONDER, StatusCode.REQUEST_DENIED, "Cannot get NameIdentifier"));
	            String errorMsg = "Cannot get NameIdentifier from SAML request from relying party.";
	            log.warn(errorMsg);
	            throw new ProfileException(errorMsg);
	        }
	        return nameID.getFormat();
	    }

	    private ConsentMode consentMode;

	    /**
	     * The consent mode is derived once from the access data, fetching that data first if
	     * needed, and then cached for the rest of the request.
	     */
	    public ConsentMode getConsentMode() {
	        if (consentMode != null) {
	            return consentMode;
	        }

	        if (serviceAccessData == null) {
	        	getServiceAccessData();
	        }
			consentMode = ConsentMode.getConsentMode(serviceAccessData);
	        log.info("consentMode={}", consentMode);
	        return consentMode;
	    }
	}
}
