package jp.obtavia.uApprovejp.sad;

import java.io.Serializable;
import java.util.Locale;

import jp.obtavia.uApprovejp.lcsp.ServiceNames;

import org.joda.time.DateTime;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Compartment of service name and user's consent set.
 * This class contains only the fields which should be visible to users.
 */
public class LocalizedServiceAccessData implements Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = -8918472687014946314L;

    /** Identifier of relying party (SP). */
    private final String relyingPartyId;

    /** Skip flag. */
    private final boolean checkAlways;

    /** Service names. */
    private final String serviceNames;

    /**
     * Null means no consent is recorded; isConsented tests exactly this.
     */
    private final DateTime consentDate;

    /**
     * Null when no back channel access is recorded; shown as "N/A".
     */
    private final DateTime backChannelLastAccess;

    /**
     * Zero is shown as "N/A", the same as no recorded access.
     */
    private final int backChannelAccessCount;

    /**
     * Convert multilingual attribute value to localized string for user
     * preference view.
     */
    public LocalizedServiceAccessData(ServiceAccessData data, Locale locale) {
        relyingPartyId = data.getRelyingPartyId();
        checkAlways = data.isCheckAlways();
        String serviceNames = data.getServiceNames();
        // Null or empty service names skip JSON parsing and display as an empty string.
        if (serviceNames != null && !serviceNames.isEmpty()) {
            JSONObject serialized
            = (JSONObject) JSONValue.parse(serviceNames);
            ServiceNames instance = ServiceNames.createInstance(serialized);
            this.serviceNames = instance.getLocalizedServiceName(locale);
        } else {
            this.serviceNames = "";
        }
        consentDate = data.getConsentDate();
        backChannelLastAccess = data.getBackChannelLastAccess();
        backChannelAccessCount = data.getBackChannelAccessCount();
    }

    /**
     * @return the relyingPartyId
     */
    public String getRelyingPartyId() {
        return relyingPartyId;
    }

    /**
     * @return whether a consent date is set
     */
    public boolean isConsented() {
        return consentDate != null;
    }

    /**
     * @return the check always flag
     */
    public boolean isCheckAlways() {
        return checkAlways;
    }

    /**
     * @return the generalConsent
     */
    public boolean isGeneralConsented() {
        // A general consent is the record whose relying party id is the wildcard "*".
        return relyingPartyId.equals(ServiceAccessData.WILDCARD);
    }

    /**
     * @return the serviceNames
     */
    public String getServiceName() {
        return serviceNames;
    }

    public String getConsentDateString() {
        // Pattern gives day name, month name, day, time, zone and year, in the JVM default locale.
        return consentDate.toString("E MMM d HH:mm:ss z y");
    }

    public String getBackChannelLastAccessString() {
        if (backChannelLastAccess == null) return "N/A";
        else return backChannelLastAccess.toString("E MMM d HH:mm:ss z y");
    }

    public String getBackChannelAccessCountString() {
        if (backChannelAccessCount == 0) return "N/A";
        else return Integer.toString(backChannelAccessCount);
    }

}
