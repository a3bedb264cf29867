package jp.obtavia.uApprovejp.sad;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.obtavia.uApprovejp.consent.ConsentMode;
import jp.obtavia.uApprovejp.sad.storage.Storage;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handling user consent data.
 * This is database controller.
 */
public class ServiceAccessDataModule {

    private final Logger logger = LoggerFactory.getLogger(ServiceAccessDataModule.class);

    /** Enbling SAD? */
    private final boolean enabled;

    /** Audit logging? */
    private final boolean auditLogEnabled;

    /** Storage for SAD. */
    private Storage storage;

    /**
     * Call-able constructor with default settings.
     */
    public ServiceAccessDataModule() {
        // Storage stays null until setStorage is called, and every other method dereferences it.
        enabled = false;
        auditLogEnabled = false;
        storage = null;
    }

    /**
     * Storage injection method for Spring.
     * 
     * @param storage
     *            the storage to set
     */
    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    /**
     * Get ServiceAccessData with EntityID.
     * 
     * @param principalName
     *            user identifier
     * @param relyingPartyId
     *            service's EntityID
     * @return the general consent if present, otherwise ServiceAccessData
     *         with specified EntityID
     */
    public ServiceAccessData getServiceAccessData(String principalName,
            String relyingPartyId) {
        // General consent wins: the wildcard record is checked first, and the service's own record
        // only when it is absent.
        String entityID = ServiceAccessData.WILDCARD;
        if (!storage.containsServiceAccessData(principalName, entityID)) {
            entityID = relyingPartyId;
            // Neither record exists, so a fresh unconsented record is returned instead of null.
            if (!storage.containsServiceAccessData(principalName, entityID))
                return new ServiceAccessData(relyingPartyId);
        }
        return storage.readServiceAccessData(principalName, entityID);
    }

    /**
     * Returns all service access data of the user, localized.
     * 
     * @param principalName
     * @param locale
     *            for service name representation
     * @return
     */
    public List<LocalizedServiceAccessData> getServiceAccessDatas(
            String principalName, Locale locale) {
        // Each record's service names are parsed as JSON and localized while the list is built.
        List<ServiceAccessData> serviceAccessDatas
        = storage.readServiceAccessDatas(principalName);

        List<LocalizedServiceAccessData> result
        = new ArrayList<LocalizedServiceAccessData>();

        for (ServiceAccessData sad : serviceAccessDatas) {
            LocalizedServiceAccessData localizedServiceAccessData
            = new LocalizedServiceAccessData(sad, locale);
            result.add(localizedServiceAccessData);
        }
        return result;
    }

    /**
     * Clear general consent and the consent for the given service.
     *
     * @param principalName
     *            user identifier
     * @param relyingPartyId
     *            target service
     */
    public void clearServiceAccessData(String principalName,
            String relyingPartyId) {
        // Both the general consent and this service's consent go, so neither can still grant
        // access to this service.
        logger.info("Clear service access data for {}.", principalName);
        storage.deleteServiceAccessData(principalName, ServiceAccessData.WILDCARD);
        storage.deleteServiceAccessData(principalName, relyingPartyId);
    }

    /**
     * Clear the consent for the given service.
     * 
     * @param principalName
     * @param relyingPartyId
     */
    public void clearRelyingPartyConsent(String principalName, String relyingPartyId) {
        logger.info("Clear service access data for {}.", principalName);
        storage.deleteServiceAccessData(principalName, relyingPartyId);
    }

    /**
     * Clear general consent infomation.
     *
     * @param principalName
     *            user identifier
     */
    public void clearGeneralConsent(String principalName) {
        logger.info("Clear service access data for {}.", principalName);
        storage.deleteServiceAccessData(principalName,
                ServiceAccessData.WILDCARD);
    }

    /**
     * Determines the consent mode from the stored service access data.
     * 
     * @param principalName
     * @param relyingPartyId
     * @return
     */
    public ConsentMode getConsentMode(String principalName,
            String relyingPartyId) {
        ServiceAccessData serviceAccessData
        = getServiceAccessData(principalName, relyingPartyId);
        ConsentMode consentMode = ConsentMode.getConsentMode(serviceAccessData);
        logger.debug(consentMode.getStatusMessage(principalName));
        return consentMode;
    }

    /**
     * Apply user's intentional consent to storage.
     * 
     * @param principalName
     *            user identifier
     * @param relyingPartyId
     *            target service
     * @param serializedServiceName
     *            displaying service name
     * @param consentDate
     *            date user consent
     */
    public void consent(String principalName, String relyingPartyId,
            String serializedServiceName, DateTime consentDate) {
        // Creates the record when absent; otherwise overwrites names and date and clears the
        // one-time flag.
        ServiceAccessData serviceAccessData
        = storage.readServiceAccessData(principalName, relyingPartyId);
        if (serviceAccessData == null) {
            serviceAccessData = new ServiceAccessData(relyingPartyId,
                    false, serializedServiceName, consentDate);
            storage.createServiceAccessData(principalName, serviceAccessData);
        } else {
            storage.updateServiceAccessData(principalName, relyingPartyId,
                    serializedServiceName, consentDate, false);
        }
    }

    /**
     * Apply user's general consent for the whole of the federation.
     * This method does not apply service names.
     * 
     * @param principalName
     *            user identifier
     * @param consentDate
     *            date user consent
     */
    public void consentGeneral(String principalName, DateTime consentDate) {
        // All per-service records are removed first, so afterwards the wildcard record is the
        // user's only record.
        storage.clearServiceAccessData(principalName);
        ServiceAccessData serviceAccessData
        = new ServiceAccessData(ServiceAccessData.WILDCARD, false, null, consentDate);
        storage.createServiceAccessData(principalName, serviceAccessData);
    }

    /**
     * Apply user's onetime-consent.
     * 
     * @param principalName
     * @param relyingPartyId
     * @param consentDate
     *            date user consent
     */
    public void consentOnetime(String principalName, String relyingPartyId,
            DateTime consentDate) {
        // One-time consent stores no service names; an existing record is passed null names
        // through the reset statement.
        if (!storage.containsServiceAccessData(principalName, relyingPartyId)) {
            ServiceAccessData serviceAccessData = new ServiceAccessData(
                    relyingPartyId, true, null, consentDate);
            storage.createServiceAccessData(principalName, serviceAccessData);
        } else {
            storage.updateServiceAccessData(principalName, relyingPartyId,
                    null, consentDate, true);
        }
    }

    /**
     * Used to update SP's BackChannelAccess info.
     */
    public void update(String principalName, ServiceAccessData serviceAccessData) {
        // The record's back channel last access must be set, as by updateBackChannelAccess, before
        // it is written.
        storage.updateSADBackChannelAccess(principalName, serviceAccessData.getRelyingPartyId(), serviceAccessData);
    }

}
