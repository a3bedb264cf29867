/*
 * Answers SAML 2 attribute queries, releasing attributes only as far as the user's service access
 * data for the querying relying party allows. processRequest decodes the query and resolves the
 * principal. It then lets the per-request context read the NameID format and, on first use, the
 * service access data and consent mode, each cached so it is fetched once. For non-transient
 * subjects it records back-channel access before choosing between an empty response and one with
 * an attribute statement filtered by stored per-attribute consents. A ProfileException at any step
 * becomes an error response, which is still encoded and audited.
 */
package jp.obtavia.shibboleth.idp.profile.saml2;

import ch.SWITCH.aai.uApprove.ar.AttributeReleaseConsent;
import ch.SWITCH.aai.uApprove.ar.AttributeReleaseHelper;
import ch.SWITCH.aai.uApprove.ar.AttributeReleaseModule;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;
import edu.internet2.middleware.shibboleth.common.profile.ProfileException;
import edu.internet2.middleware.shibboleth.idp.profile.saml2.AttributeQueryProfileHandler;
import edu.internet2.middleware.shibboleth.idp.session.AuthenticationMethodInformation;
import edu.internet2.middleware.shibboleth.idp.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.obtavia.uApprovejp.consent.ConsentMode;
import jp.obtavia.uApprovejp.sad.ServiceAccessData;
import jp.obtavia.uApprovejp.sad.ServiceAccessDataModule;

import org.apache.commons.lang.Validate;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Statement;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.ws.transport.http.HTTPInTransport;
import org.opensaml.ws.transport.http.HTTPOutTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SAML2 AttributeQuery Profile
 */
public class ApprovedAttributeQueryProfileHandler extends AttributeQueryProfileHandler {

	private final Logger log = LoggerFactory.getLogger(ApprovedAttributeQueryProfileHandler.class);

	/**
	 * Supplies stored per-attribute consents for the THIS_SERVICE case; set through its setter and
	 * checked by initialize.
	 */
	private AttributeReleaseModule attributeReleaseModule = null;

	/**
	 * Source and store of service access data: the context reads from it lazily, and
	 * updateServiceAccessData writes changes back through it.
	 */
	private ServiceAccessDataModule serviceAccessDataModule = null;

	public void setAttributeReleaseModule(AttributeReleaseModule attributeReleaseModule) {
		this.attributeReleaseModule = attributeReleaseModule;
	}

	public void setServiceAccessDataModule(ServiceAccessDataModule serviceAccessDataModule) {
		this.serviceAccessDataModule = serviceAccessDataModule;
	}

	/**
	 * Run as the bean's init method; without both modules every request would fail later.
	 */
	public void initialize() {
		log.debug("Initializing.");
		Validate.notNull(attributeReleaseModule, "attributeReleaseModule is not set.");
		Validate.notNull(serviceAccessDataModule, "serviceAccessDataModule is not set.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processRequest(HTTPInTransport inTransport, HTTPOutTransport outTransport) throws ProfileException {
		// A fresh context per request keeps the cached format, service access data and consent
		// mode from carrying over between requests.
		AttributeQueryUApproveContext requestContext = new AttributeQueryUApproveContext();

		Response samlResponse;
		try {
			// Must run first, since the lines after it read the profile configuration and the
			// inbound issuer from the context.
			decodeRequest(requestContext, inTransport, outTransport);

			// A relying party without this profile gets a Responder/RequestDenied error response,
			// and nothing is resolved or updated for it.
			if (requestContext.getProfileConfiguration() == null) {
				log.error("SAML 2 Attribute Query profile is not configured for relying party " + requestContext.getInboundMessageIssuer());
				requestContext.setFailureStatus(buildStatus(StatusCode.RESPONDER_URI, StatusCode.REQUEST_DENIED_URI,
						"SAML 2 Attribute Query profile is not configured for relying party " + requestContext.getInboundMessageIssuer()));

				samlResponse = buildErrorResponse(requestContext);
			} else {
				// The principal name is needed by the session lookup and by the context's service
				// access data fetch, which is keyed by principal name and issuer.
				resolvePrincipal(requestContext);
				Session idpSession = getSessionManager().getSession(requestContext.getPrincipalName());
				if (idpSession != null) {
					requestContext.setUserSession(idpSession);
					// With no session, or no entry for this issuer, the authentication method
					// stays unset.
					AuthenticationMethodInformation authnInfo = idpSession.getAuthenticationMethods().get(
							requestContext.getInboundMessageIssuer());
					if (authnInfo != null) {
						requestContext.setPrincipalAuthenticationMethod(authnInfo.getAuthenticationMethod());
					}
				}

				// isTransient reads and caches the NameID format; with no NameID it sets a
				// RequestDenied status and throws into the catch below. Transient subjects skip
				// the update, so their access is not recorded here.
				if (requestContext.isTransient() == false) {
					updateServiceAccessData(requestContext);
				}

				ArrayList<Statement> statements = new ArrayList<Statement>();

				// For example, data that is consented and check-always but not generally consented
				// gives ONE_TIME, so a persistent subject gets an empty response, while a
				// transient subject with the same data gets attributes.
				if (requestContext.getConsentMode() == ConsentMode.NOT_CONSENT) {
					log.info("{} has not consented to {} .", requestContext.getPrincipalName(), requestContext.getInboundMessageIssuer());
				} else if (requestContext.isTransient() == false && requestContext.getConsentMode() == ConsentMode.ONE_TIME) {
					log.info("{}'s current consent mode for {} is \"check always\".", requestContext.getPrincipalName(), requestContext.getInboundMessageIssuer());
				} else {
					resolveAttributes(requestContext);
					AttributeStatement attributeStatement = buildAttributeStatement(requestContext);
					// The released set is the attribute map's key set after consent filtering,
					// recorded only when the parent built a statement, so an empty result leaves
					// the audit entry without released attributes.
					if (attributeStatement != null) {
						requestContext.setReleasedAttributes(requestContext.getAttributes().keySet());
						statements.add(attributeStatement);
					}
				}

				// In the no-consent cases the list is empty, and the answer is still built by
				// buildResponse with sender-vouches confirmation rather than as an error response.
				samlResponse = buildResponse(requestContext, SubjectConfirmation.METHOD_SENDER_VOUCHES, statements);
			}
		} catch (ProfileException e) {
			// Any failure status set before the throw, such as RequestDenied for a missing NameID,
			// is carried by this response.
			samlResponse = buildErrorResponse(requestContext);
		}

		// Reached after either branch, so encoding and the audit entry have an outbound message
		// whenever only ProfileException was thrown.
		requestContext.setOutboundSAMLMessage(samlResponse);
		requestContext.setOutboundSAMLMessageId(samlResponse.getID());
		requestContext.setOutboundSAMLMessageIssueInstant(samlResponse.getIssueInstant());

		encodeResponse(requestContext);

		writeAuditLogEntry(requestContext);
	}

	/**
	 * Only THIS_SERVICE and GENERAL record back-channel access.
	 */
	private void updateServiceAccessData(AttributeQueryUApproveContext requestContext) {
		ServiceAccessData serviceAccessData = requestContext.getServiceAccessData();
		// The mode is computed and cached before updateBackChannelAccess changes the object, so
		// that change cannot alter the mode used for this request.
		ConsentMode consentMode = requestContext.getConsentMode();
		if (consentMode == ConsentMode.THIS_SERVICE || consentMode == ConsentMode.GENERAL) {
			serviceAccessData.updateBackChannelAccess();
			// The changed object is the one cached on the context, written back keyed by the
			// principal name.
			serviceAccessDataModule.update(requestContext.getPrincipalName(), serviceAccessData);
		}
	}

	/**
	 * Stored per-attribute consents are applied only for THIS_SERVICE and non-transient subjects.
	 */
	protected void resolveAttributes(AttributeQueryUApproveContext requestContext) throws ProfileException {
		// The parent fills the context's attribute map; the helper below receives that same map
		// and works on it in place.
		super.resolveAttributes(requestContext);

		if (requestContext.isTransient() == false && requestContext.getConsentMode() == ConsentMode.THIS_SERVICE) {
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
		 * Stays null until isTransient first runs, and also when the NameID carries no format, in
		 * which case the next call reads it again.
		 */
		private String format;

		private ServiceAccessData serviceAccessData;

		/**
		 * Cached so the data is classified once; general consent is checked before check-always,
		 * so GENERAL wins even when the flag is set.
		 */
		private ConsentMode consentMode;

		/**
		 * Loaded once per request; needs the principal name and issuer already set.
		 */
		public ServiceAccessData getServiceAccessData() {
			if (serviceAccessData == null) {
				serviceAccessData = serviceAccessDataModule.getServiceAccessData(getPrincipalName(), getInboundMessageIssuer());
			}
			return serviceAccessData;
		}

		/**
		 * Compares against the SAML 2 transient format; persistent, unspecified or any other
		 * format counts as non-transient.
		 */
		public boolean isTransient() throws ProfileException {
			if (format == null) {
				format = getNameIDFormat();
				log.debug("NameID.getFormat()={}", format);
			}
			return NameID.TRANSIENT.equals(format);
		}

		/**
		 * Sets REQUEST_DENIED before throwing so the error response carries that status.
		 */
		private String getNameIDFormat() throws ProfileException {
			NameID nameID = getSubjectNameIdentifier();
			if (nameID == null) {
				setFailureStatus(buildStatus(StatusCode.RESPONDER_URI, StatusCode.REQUEST_DENIED_URI, "Cannot get NameID"));
				String errorMsg = "Cannot get NameID from SAML request from relying party.";
				log.warn(errorMsg);
				throw new ProfileException(errorMsg);
			}
			return nameID.getFormat();
		}

		public ConsentMode getConsentMode() {
			if (consentMode == null) {
				// getServiceAccessData fetches on demand, so the mode can be asked for before, or
				// without, updateServiceAccessData, as happens for transient subjects.
				consentMode = ConsentMode.getConsentMode(getServiceAccessData());
				log.info("consentMode={}", consentMode);
			}
			return consentMode;
		}
	}
}
