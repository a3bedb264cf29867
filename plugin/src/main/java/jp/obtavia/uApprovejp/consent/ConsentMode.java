package jp.obtavia.uApprovejp.consent;

import jp.obtavia.uApprovejp.sad.ServiceAccessData;

/**
 * The kind of consent that a user's service access data records.
 */
public enum ConsentMode {

    /** No consent date is recorded. */
    NOT_CONSENT("has not consented"),

    /** Consent is asked at every access (check-always flag). */
    ONE_TIME("consents one time at each access"),

    /** Consent to this service only. */
    THIS_SERVICE("has consented to this service"),

    /** General consent for every service (wildcard relying party id). */
    GENERAL("has consented to all services");

    /** Describes the mode in a status message. */
    private final String description;

    private ConsentMode(String description) {
        this.description = description;
    }

    /**
     * Determines the consent mode that the service access data records.
     * 
     * @param serviceAccessData
     *            the user's record for a service, or the general record
     * @return the consent mode
     */
    public static ConsentMode getConsentMode(ServiceAccessData serviceAccessData) {
        if (!serviceAccessData.isConsented()) {
            return NOT_CONSENT;
        } else if (serviceAccessData.isGeneralConsented()) {
            return GENERAL;
        } else if (serviceAccessData.isCheckAlways()) {
            return ONE_TIME;
        }
        return THIS_SERVICE;
    }

    /**
     * @param principalName
     *            user identifier
     * @return a sentence naming the user and this mode
     */
    public String getStatusMessage(String principalName) {
        return "User " + principalName + " " + description + " (" + name() + ").";
    }

}
